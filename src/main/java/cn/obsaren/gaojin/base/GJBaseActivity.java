/*
 * Runs a fixed set-up sequence in onCreate whose hooks subclasses override, and undoes its
 * broadcast registration in onDestroy. A subclass hands over its network and broadcast handlers
 * through initIble. It must call initIble from exInitBundle or exInitView, so that the receiver
 * set-up and later startTask calls see them. The static inject and register helpers are shared
 * with GJBaseFragment.
 */
package cn.obsaren.gaojin.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.net.ExNetTask;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Base of the app's screens: exInitBundle, then the layout with its @ViewInject fields, exInitView,
 * the receivers of exInitReceiver and exInitAfter; startTask posts a gateway request through the
 * ExNetIble handed to initIble.
 */
public abstract class GJBaseActivity extends FragmentActivity {
	protected Activity mActivity;
	protected Context mContext;
	private ExNetIble mNetIble;
	private ExReceiverIble mReceiverIble;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		Ex.Activity(this).add(this);
		exInitBundle();
		int layout = exInitLayout();
		// With the default layout of 0 nothing is set or injected, so @ViewInject fields stay
		// null.
		if (layout != 0) {
			setContentView(layout);
			// Injection uses the decor view, so any view of the window can be bound, and it runs
			// after setContentView, before which the ids are not in the hierarchy.
			inject(this, getWindow().getDecorView());
		}
		exInitView();
		// No actions or a null mReceiverIble makes register return null, and onDestroy then skips
		// unregistering.
		mReceiver = register(this, exInitReceiver(), mReceiverIble);
		exInitAfter();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		Ex.Activity(this).remove(this);
		super.onDestroy();
	}

	protected int exInitLayout() {
		return 0;
	}

	protected void exInitBundle() {
	}

	protected void exInitView() {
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

	protected void startTask(String url, int what, int type, boolean cache) {
		startTask(url, what, false, type, cache);
	}

	protected void startTask(String url, int what, boolean showLoading, int type, boolean cache) {
		// mNetIble is null unless initIble ran before this call.
		ExNetTask.execute(this, url, what, mNetIble, showLoading);
	}

	/** Sets every @ViewInject field of target, its superclasses' included, from root. */
	static void inject(Object target, View root) {
		// Walks from the concrete class up to, but not including, Object, so fields of
		// intermediate base classes are bound too; getDeclaredFields plus setAccessible reaches
		// private fields.
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						// findViewById gives null for an id not under root, leaving the field
						// null; a view whose type does not fit the field makes Field.set throw
						// IllegalArgumentException, which is not caught here.
						field.set(target, root.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Routes the broadcasts named by actions to receiverIble; null when there are none. */
	static BroadcastReceiver register(Context context, String[] actions, final ExReceiverIble receiverIble) {
		if (actions == null || actions.length == 0 || receiverIble == null) {
			return null;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiverIble.onReceiver(intent);
			}
		};
		// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
		// from reaching the handler.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		return receiver;
	}
}
