/*
 * Shows an activities screen. At view setup it requests the list of event types, and when the
 * reply succeeds it builds three tabs in a TabHost backed by a ViewPager, each hosting an
 * ActivityFragment. The request goes through startTask with WHAT_GET_TYPE: onStart supplies its
 * parameters, and onSuccess parses the reply and calls initActivity. The first two tabs take their
 * titles from the fetched type list, and the third is a fixed recent-review tab. The title bar's
 * extra button opens an action sheet leading to the favorites screen, whose collection type
 * depends on the selected tab.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.entry.Huodong;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.TabsAdapter;
import cn.obsaren.gaojin.ui.s.person.MeCollectActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.Json2Bean;
import com.ex.lib.ext.widget.ActionSheetDialog;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动Activity
 * 
 * @类名：ActivityActivity
 */
public class ActivityActivity extends GJBaseSwipeBackAcvitiy implements View.OnClickListener,
	ExNetIble, ExReceiverIble {

	private static final String TAG = ActivityActivity.class.getSimpleName();

	/**
	 * Request code passed to startTask and matched again in onStart and onSuccess to identify the
	 * event-type list request.
	 */
	private static final int WHAT_GET_TYPE = 1;

	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;

	@ViewInject(android.R.id.tabhost)
	private TabHost mTabHost;

	@ViewInject(R.id.pub_vp_content)
	private ViewPager mViewPager;

	@ViewInject(R.id.aa_tv_add_activity)
	private TextView mTvAddActivity;

	private TabsAdapter mTabAdapter;

	/**
	 * One indicator view per tab; the size of three matches the three tabs that initActivity adds.
	 */
	private View[] mTabIndicators = new View[3];

	/**
	 * Event types parsed from the reply; initActivity reads entries 1 and 0, so the list needs at
	 * least two entries.
	 */
	private List<Huodong> list_huodong;

	private static ActivityActivity instance;

	public static ActivityActivity getInstance() {
		if (null == instance) {
			instance = new ActivityActivity();
		}
		return instance;
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_activity;
	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_activity), true);
		// Registers this activity as the extra button's click listener, handled in onClick under
		// pub_tv_ext.
		mTitleBar.setExt("", true, this);
		Drawable drawable= getResources().getDrawable(R.drawable.right);  
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
		// minimum size before it is attached to the right side of the extra button.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());   
		mTitleBar.getExt().setCompoundDrawables(null, null, drawable, null);
		// Starts the type-list request at view setup; its parameters come from onStart for
		// WHAT_GET_TYPE and the reply arrives in onSuccess.
		startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_GET_TYPE, true, 102, false);
	}

	@Override
	protected void exInitAfter() {

	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		// Stays null for any request code other than WHAT_GET_TYPE.
		Map<String, String> params = null;
		switch (what) {
		case WHAT_GET_TYPE:
			params = MgrNet.Activity().GetEventsTypeList();
			break;

		default:
			break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		ResultNet<?> resultNet = Ex.T().getString2Cls(result, ResultNet.class);
		// A reply is processed only when isSuccess is set and resultCode is 0; any other reply
		// shows its message as a toast and leaves the tabs unbuilt.
		if (resultNet.isSuccess && 0 == resultNet.resultCode) {
			switch (what) {
			case WHAT_GET_TYPE:
				try {
					// data has already been deserialized into a generic object, so it is turned
					// back into JSON text to read the EventsTypeList array with org.json.
					JSONArray jsonArr = new JSONObject(new Gson().toJson(resultNet.data))
						.getJSONArray("EventsTypeList");
					// The previous list is emptied before the field is replaced by the newly
					// parsed list.
					if (null != list_huodong) {
						list_huodong.clear();
					}
					list_huodong = Json2Bean.getList(jsonArr.toString(), Huodong.class);
					// Tabs are built only after the type list is available, because the first two
					// tab titles come from it.
					initActivity();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else {
			Ex.Toast(mContext).show(resultNet.message);
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> cookies,
		boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_tv_ext:
			new ActionSheetDialog(mActivity).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("我的收藏",
					ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							Bundle bundle = new Bundle();
							bundle.putString("type", "huodong");
							// Defaults to the activity collection, but when tab3 (the
							// recent-review tab) is selected, the favorites screen opens for news
							// instead.
							if (mTabHost.getCurrentTabTag()
								.equals("tab3")) {
								bundle.putString("type", "news");
							}
							Ex.Activity(mActivity)
								.start(MeCollectActivity.class, bundle);
						}
					})
				.show();
			break;

		default:
			break;
		}
	}

	private void initActivity() {
		// A TabHost obtained by id rather than through a TabActivity must be set up before tabs
		// are added.
		mTabHost.setup();
		// The indicator array is handed over before its slots are set; they are filled below on
		// this same array object.
		mTabAdapter = new TabsAdapter(mActivity, mTabHost, mViewPager, mTabIndicators, 0);
		// tab1 shows the second fetched type and tab2 the first; both pass fragment type 0, so
		// ActivityFragment sends the given name with its event-list request.
		mTabIndicators[0] = createTabView(list_huodong.get(1).getTitle().toString());
		Bundle bundle1 = new Bundle();
		bundle1.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 0);
		bundle1.putString("name", list_huodong.get(1).getTitle().toString());
		mTabAdapter
			.addTab(mTabHost.newTabSpec("tab1").setIndicator(mTabIndicators[0]), ActivityFragment.class,
				bundle1);
		mTabIndicators[1] = createTabView(list_huodong.get(0).getTitle().toString());
		Bundle bundle2 = new Bundle();
		bundle2.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 0);
		bundle2.putString("name", list_huodong.get(0).getTitle().toString());
		mTabAdapter
			.addTab(mTabHost.newTabSpec("tab2").setIndicator(mTabIndicators[1]), ActivityFragment.class,
				bundle2);
		mTabIndicators[2] = createTabView("近期回顾");
		Bundle bundle3 = new Bundle();
		// Type 1 makes ActivityFragment load the review list, whose request sends no name.
		bundle3.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 1);
		bundle3.putString("name", "近期回顾");
		mTabAdapter
			.addTab(mTabHost.newTabSpec("tab3").setIndicator(mTabIndicators[2]), ActivityFragment.class,
				bundle3);
		// Starts on tab1 and highlights index 0 so that the selected tab and its background agree.
		mTabHost.setCurrentTabByTag("tab1");
		mTabAdapter.switchTabBackground(mTabHost, 0);
	}

	private View createTabView(String tab) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.public_tabs_item, null);
		TextView tvTab = view.findViewById(R.id.pub_tv_tab);
		tvTab.setText(tab);
		tvTab.setTextSize(15);
		// 8 dp is converted to pixels for the top and bottom padding of the tab label.
		int padding = dip2px(8f);
		tvTab.setPadding(0, padding, 0, padding);
		return view;
	}

	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.33, 8 dp gives
		// 10.64 + 0.5 = 11.14, cast to 11 instead of 10.
		return (int) (dpValue * scale + 0.5f);
	}
}
