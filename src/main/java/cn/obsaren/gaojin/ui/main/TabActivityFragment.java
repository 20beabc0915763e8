/*
 * Shows an activities screen whose tabs come from the server. exInitView starts a request under
 * WHAT_GET_TYPE, onStart supplies its parameters, and onSuccess reads the EventsTypeList array
 * into list_huodong. When that list has at least two entries, initActivity builds three tabs that
 * all host ActivityFragment: the first two are titled from the list and the third has a fixed
 * label. The title bar's extension button opens an action sheet whose single item starts
 * MeCollectActivity, with the collection type taken from the tab shown.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.Huodong;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.TabsAdapter;
import cn.obsaren.gaojin.ui.s.home.ActivityFragment;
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

public class TabActivityFragment extends GJBaseFragment implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	private static final String TAG = TabActivityFragment.class
			.getSimpleName();
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static TabActivityFragment instance;

	@ViewInject(R.id.pub_vp_content)
	private ViewPager mViewPager;
	private TabsAdapter mTabAdapter;
	@ViewInject(android.R.id.tabhost)
	private TabHost mTabHost;
	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;
	/**
	 * One slot per tab. The array goes to TabsAdapter before initActivity fills each slot ahead of
	 * its matching addTab.
	 */
	private View[] mTabIndicators = new View[3];
	@ViewInject(R.id.aa_tv_add_activity)
	private TextView mTvAddActivity;
	private List<Huodong> list_huodong;
	private static final int WHAT_GET_TYPE = 1;
	
	public static TabActivityFragment getInstance() {
		if (instance == null) {
			instance = new TabActivityFragment();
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
	protected void exInitView(View root) {
		mTitleBar.setBack("", false);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_activity),
				true);
		mTitleBar.setExt("", true, this);
 
		Drawable drawable = getResources().getDrawable(R.drawable.right);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds the arrow would not be drawn.
		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mTitleBar.getExt().setCompoundDrawables(null, null, drawable, null);
		
		// onStart and onSuccess both switch on WHAT_GET_TYPE. Tabs are added only from onSuccess,
		// so none exist until this request succeeds.
		startTask("http://app.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_GET_TYPE, true,
				102, false);
		

	}
	private void initActivity(){
		// A TabHost found by id must be set up before any tab is added.
		mTabHost.setup();
		
		mTabAdapter = new TabsAdapter(mActivity, mTabHost,
 				mViewPager,mTabIndicators, 0);
		/** tab1 **/
		mTabIndicators[0] = createTabView(list_huodong.get(1).getTitle().toString());
		// The first tab takes the title of entry 1 and the second the title of entry 0, and both
		// pass type 0. The third passes type 1 under a fixed label, and each bundle carries its
		// label under name.
		Bundle b1 = new Bundle();
		b1.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 0);
		b1.putString("name", list_huodong.get(1).getTitle().toString());
		mTabAdapter.addTab(
				mTabHost.newTabSpec("tab1").setIndicator(mTabIndicators[0]),
				ActivityFragment.class, b1);

		/** tab2 **/
		mTabIndicators[1] = createTabView(list_huodong.get(0).getTitle().toString());
		Bundle b2 = new Bundle();
		b2.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 0);
		b2.putString("name", list_huodong.get(0).getTitle().toString());
		mTabAdapter.addTab(
				mTabHost.newTabSpec("tab2").setIndicator(mTabIndicators[1]),
				ActivityFragment.class, b2);

		/** tab3 **/
		mTabIndicators[2] = createTabView("近期回顾");
		Bundle b3 = new Bundle();
		b3.putInt(ActivityFragment.EXTRA_ACTIVITY_TYPE, 1);
		b3.putString("name", "近期回顾");
		mTabAdapter.addTab(
				mTabHost.newTabSpec("tab3").setIndicator(mTabIndicators[2]),
				ActivityFragment.class, b3);

		
		// Opens on tab1 and applies the selected background to index 0 to match.
		mTabHost.setCurrentTabByTag("tab1");
		mTabAdapter.switchTabBackground(mTabHost, 0);
		
		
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
		Map<String, String> params = null;
		switch (what) {
		case WHAT_GET_TYPE:
			params = MgrNet.Activity().GetEventsTypeList();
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
		ResultNet<?> mResultNet = null;
		// The whole reply is parsed into ResultNet. Only isSuccess with resultCode 0 goes on;
		// anything else shows the server's message as a toast.
		mResultNet = Ex.T().getString2Cls(result, ResultNet.class);

		if (mResultNet.isSuccess && mResultNet.resultCode == 0) {
			switch (what) {
			case WHAT_GET_TYPE:
				try {
					
					// data is turned back into JSON text with Gson and reparsed. For example, data
					// {"EventsTypeList":[a,b]} yields a two-element array, then a two-entry list,
					// and therefore the three tabs.
					JSONArray array = new JSONObject(new Gson().toJson(
							mResultNet.data))
							.getJSONArray("EventsTypeList");

					// Empties the previous list before the reference is replaced by the new one.
					if (list_huodong != null) {
						list_huodong.clear();
					}

					list_huodong = Json2Bean.getList(array.toString(),
							Huodong.class);

					// initActivity reads entries 1 and 0; a shorter list builds no tabs.
					if (list_huodong.size() >= 2) {
						initActivity();
					}
					
				} catch (JSONException e) {
					// Thrown when data is not an object or has no EventsTypeList; the exception is
					// only printed and no tabs are built.
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		} else {
			Ex.Toast(mContext).show(mResultNet.message);
		}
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
		// Only the title bar's extension view, registered with this listener in exInitView, is
		// handled.
		switch (v.getId()) {
		case R.id.pub_tv_ext:
			// The sheet is built with both cancelling and dismissal by an outside touch turned
			// off.
			new ActionSheetDialog(mActivity)
            .builder().setCancelable(false).setCanceledOnTouchOutside(false)
            .addSheetItem("我的收藏", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                               	 // Defaults to type huodong; only tab3, the fixed-label tab, asks
                               	 // for news.
                               	 Bundle bundle = new Bundle();
									bundle.putString("type", "huodong");
									// 当是新闻时
									if("tab3".equals(mTabHost.getCurrentTabTag())){
										bundle.putString("type", "news");
									}
										
                               	 Ex.Activity(mActivity).start(
											MeCollectActivity.class, bundle);
                                	
                                }
                            }).show();
	
			break;
		default:
			break;
		}
	}
	


	/**
	 * Inflates one tab label with no parent, setting its text at 15sp with 8dp of top and bottom
	 * padding.
	 */
	private View createTabView(String tab) {
		View tabView = LayoutInflater.from(mContext).inflate(
				R.layout.public_tabs_item, null);

		TextView tv_tab = (TextView) tabView
				.findViewById(R.id.pub_tv_tab);
		tv_tab.setText(tab);
		tv_tab.setTextSize(15);
		int padding = dip2px(8);
		tv_tab.setPadding(0, padding, 0, padding);
		return tabView;
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 8dp
	 * at density 2.0 gives 16.5, cut to 16; at density 1.5 it gives 12.5, cut to 12.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
