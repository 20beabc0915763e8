/*
 * Shows a news screen whose tabs are created at runtime from a news-type list. exInitAfter starts
 * the type request, onStart supplies its parameters, and onSuccess parses the reply into
 * ResultNewsType and passes its NewsTypeList to initTab. initTab adds one NewsFragment tab per
 * type, tagged tab1 to tabN, and gives each fragment its type id in the arguments. The title bar's
 * extra button opens the favorites screen for news.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.entry.NewsType;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultNewsType;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.TabsAdapter;
import cn.obsaren.gaojin.ui.s.person.MeCollectActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯Activity
 * 
 * @类名：NewsActivity
 */
public class NewsActivity extends GJBaseSwipeBackAcvitiy implements View.OnClickListener,
	ExNetIble, ExReceiverIble {

	private static final String TAG = NewsActivity.class.getSimpleName();

	/**
	 * Request code for the news-type list, matched in onStart and onSuccess.
	 */
	public static final int WHAT_NET_GET_NEWS_TYPE = 0;

	@ViewInject(R.id.pub_title_bar)
	private GJTtitleBar mTitleBar;

	@ViewInject(android.R.id.tabhost)
	private TabHost mTabHost;

	@ViewInject(R.id.pub_vp_content)
	private ViewPager mViewPager;

	private TabsAdapter mTabAdapter;

	/**
	 * Sized in initTab to the number of news types, with one indicator per tab.
	 */
	private View[] mTabIndicators;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_news;
	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext)
			.string(R.string.title_web_news), true);
		// This activity handles the extra button's click in onClick under pub_tv_ext.
		mTitleBar.setExt("我的收藏", true, this);
	}

	@Override
	protected void exInitAfter() {
		// The type request starts after initialization, and tabs appear only when its reply
		// succeeds.
		startTask("http://api.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_NEWS_TYPE, 102, false);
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
		case WHAT_NET_GET_NEWS_TYPE:
			// 获取资讯类型
			params = MgrNet.News().getNewsTypeList();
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
		// Tabs are built only when isSuccess is set and resultCode is 0; otherwise the reply's
		// message is shown as a toast.
		if (resultNet.isSuccess && 0 == resultNet.resultCode) {
			switch (what) {
			case WHAT_NET_GET_NEWS_TYPE:
				ResultNewsType data = Ex.T().getString2Cls(new Gson().toJson(resultNet.data),
					ResultNewsType.class);
				initTab(data.NewsTypeList);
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
		Ex.Toast(mContext).show("Exception=e{" + e + "}," + "mesaage{" + message + "},what{" + what + "}");
	}

	private void initTab(List<NewsType> data) {
		// With no types, no tabs are added and the TabHost is left without setup.
		if (null == data || 0 == data.size()) {
			return;
		} else {
			mTabHost.setup();
			// The array is sized and handed to TabsAdapter before the loop fills each slot on this
			// same array object.
			mTabIndicators = new View[data.size()];
			mTabAdapter = new TabsAdapter(mActivity, mTabHost, mViewPager, mTabIndicators, 0);
			NewsType newsType = null;
			for (int i = 0; i < data.size(); i++) {
				newsType = data.get(i);
				mTabIndicators[i] = createTabView(newsType.NewsTypeName);
				Bundle bundle = new Bundle();
				bundle.putString(NewsFragment.EXTRA_NEWS_TYPE_ID, newsType.NewsTypeId);
				// Tags are one-based, so three types give tab1, tab2 and tab3, and tab1 exists
				// whenever the loop runs at least once.
				mTabAdapter.addTab(mTabHost.newTabSpec("tab" + (i + 1)).setIndicator(mTabIndicators[i]),
					NewsFragment.class, bundle);
			}
			// Selects the first tab and highlights index 0 to match it.
			mTabHost.setCurrentTabByTag("tab1");
			mTabAdapter.switchTabBackground(mTabHost, 0);
		}

	}

	private View createTabView(String tab) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.public_tabs_item, null);
		TextView tvTab = view.findViewById(R.id.pub_tv_tab);
		tvTab.setText(tab);
		tvTab.setTextSize(15);
		int padding = dip2px(8f);
		tvTab.setPadding(0, padding, 0, padding);
		return view;
	}

	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.33, 8 dp gives 10.64 + 0.5 = 11.14, cast to
		// 11.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_tv_ext:
			// 我的收藏
			Bundle bundle = new Bundle();
			// The favorites screen is always opened with the news type from here.
			bundle.putString("type", "news");
			Ex.Activity(mActivity)
				.start(MeCollectActivity.class, bundle);
			break;

		default:
			break;
		}
	}
}
