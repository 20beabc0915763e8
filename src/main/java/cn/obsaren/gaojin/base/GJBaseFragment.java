/*
 * Mirrors GJBaseActivity's set-up for a fragment's view, reusing its inject and register helpers,
 * and ties the broadcast receiver to the view's lifetime by dropping it in onDestroyView. As
 * there, initIble has to be called from exInitBundle so the handlers exist before registration and
 * before startTask.
 */
package cn.obsaren.gaojin.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.net.ExNetTask;

/**
 * Base of the app's fragments, in the same order as GJBaseActivity: exInitBundle, the layout with
 * its @ViewInject fields, exInitView(root), the receivers and exInitAfter.
 */
public abstract class GJBaseFragment extends Fragment {
	protected FragmentActivity mActivity;
	protected Context mContext;
	private ExNetIble mNetIble;
	private ExReceiverIble mReceiverIble;
	private BroadcastReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mContext = mActivity;
		exInitBundle();
		// exInitLayout is abstract here, so a layout always exists; attachToRoot is false because
		// the fragment's container adds the returned view.
		View root = inflater.inflate(exInitLayout(), container, false);
		GJBaseActivity.inject(this, root);
		exInitView(root);
		// Registered on the host activity, so unregistering has to go through the same activity.
		mReceiver = GJBaseActivity.register(mActivity, exInitReceiver(), mReceiverIble);
		exInitAfter();
		return root;
	}

	@Override
	public void onDestroyView() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			// Cleared because the same fragment can create its view again and would otherwise
			// still hold a receiver already unregistered.
			mReceiver = null;
		}
		super.onDestroyView();
	}

	protected abstract int exInitLayout();

	protected void exInitBundle() {
	}

	protected void exInitView(View root) {
	}

	protected void exInitAfter() {
	}

	protected String[] exInitReceiver() {
		return null;
	}

	protected void initIble(ExNetIble netIble, ExReceiverIble receiverIble) {
		mNetIble = netIble;
		mReceiverIble = receiverIble;
	}

	/** support-v4 r7 has no nested fragments: a fragment's pages go to the host's manager. */
	protected FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	protected void startTask(String url, int what, int type, boolean cache) {
		startTask(url, what, false, type, cache);
	}

	protected void startTask(String url, int what, boolean showLoading, int type, boolean cache) {
		// Uses the activity stored in onCreateView, so a task started before the view exists gets
		// a null context.
		ExNetTask.execute(mActivity, url, what, mNetIble, showLoading);
	}
}
