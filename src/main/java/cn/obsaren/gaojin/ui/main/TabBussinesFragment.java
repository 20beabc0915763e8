/*
 * Serves as a menu of entry points. exInitView sets the title, sizes the banner and registers
 * every tappable view with this fragment, and onClick routes each view id to its screen. Most
 * entries start a native activity. The fundraising and investor entries instead open
 * BaseWebViewActivity with a page address that includes the current user id. The network and
 * receiver callbacks do nothing.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.ui.s.home.QueryActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TabBussinesFragment extends GJBaseFragment implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	@ViewInject(R.id.bussines_title_bar)
	private GJTtitleBar mTitleBar;

	@ViewInject(R.id.hall_layout)
	private RelativeLayout hall_layout;
	@ViewInject(R.id.entrepreneurs)
	private TextView entrepreneurs;
	@ViewInject(R.id.flashProject)
	private TextView flashProject;
	@ViewInject(R.id.invect_layout)
	private RelativeLayout invect_layout;
	@ViewInject(R.id.space_layout)
	private RelativeLayout space_layout;
	@ViewInject(R.id.yue_layout)
	private RelativeLayout yue_layout;
	@ViewInject(R.id.find_layout)
	private RelativeLayout find_layout;

	@ViewInject(R.id.hall)
	private ImageView hall;

	@Override
	protected int exInitLayout() {
		return R.layout.tab_layout;
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected void exInitBundle() {
		super.exInitBundle();
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView(View root) {

		mTitleBar.setBack("", false);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_find),
				true);

		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size; getActivity is dereferenced here, so the
		// fragment must be attached.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenHeight;

		// The banner gets a fifth of the screen height: a display 1920 pixels tall gives 384. The
		// height is read once, when the view is built.
		mScreenHeight = (int) (dm.heightPixels * 0.20);
		// LinearLayout params are used, so hall_layout has to sit directly inside a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mScreenHeight);
		hall_layout.setLayoutParams(params);

		entrepreneurs.setOnClickListener(this);
		flashProject.setOnClickListener(this);
		invect_layout.setOnClickListener(this);
		space_layout.setOnClickListener(this);
		yue_layout.setOnClickListener(this);
		find_layout.setOnClickListener(this);
		hall.setOnClickListener(this);
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, String> onStart(int what) {
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {

	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {

	}

	@Override
	public void onClick(View v) {
		// Each case matches one view registered in exInitView; any other id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.hall:
			Ex.Activity(getActivity()).start(HallActivity.class);

			break;
		case R.id.entrepreneurs:
			Ex.Activity(getActivity()).start(EntrepreneursActivity.class);
			break;
		case R.id.flashProject:
			Bundle bundle = new Bundle();
			// The user id is read at tap time, so each tap uses whoever is signed in then. The
			// raise type id is fixed in the query.
			String fundListUrl = "http://app.example/HtmlApps/html/public/fundraisingZone/pubFundAllList.html?customerId=YOUR_CUSTOMER_ID"
					+ "&userId=" + GJApplication.newInstance().getUserId_2()
					+ "&raiseTypeId=a741369b-a40c-4b14-af6c-c1a2d830b622";
			// The address reaches BaseWebViewActivity under the key urlStr.
			bundle.putString("urlStr", fundListUrl);
			Ex.Activity(getActivity()).start(BaseWebViewActivity.class, bundle);
			break;

		case R.id.invect_layout:
		
			Bundle bun = new Bundle();
			// Built like the fundraising entry but without a raise type, for the investor list.
			String investorListUrl = "http://app.example/HtmlApps/html/public/pubEclubAuth/InvestorList.html?customerId=YOUR_CUSTOMER_ID"
			+ "&userId=" + GJApplication.newInstance().getUserId_2();
			bun.putString("urlStr", investorListUrl);
			Ex.Activity(getActivity()).start(BaseWebViewActivity.class, bun);
			
			
			break;
		case R.id.space_layout:
			Ex.Activity(getActivity()).start(SpaceActivity.class);
			break;
		case R.id.yue_layout:
			Ex.Activity(getActivity()).start(MyProjectActivity.class);
			break;
		case R.id.find_layout:
			Ex.Activity(getActivity()).start(QueryActivity.class);
			break;
		default:
			break;
		}
	}

}
