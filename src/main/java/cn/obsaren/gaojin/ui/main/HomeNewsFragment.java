/*
 * Shows news as a row of type tabs above a pull-to-refresh list that is paged six items at a time.
 * Creation requests the type list, and its response builds one tab per type, selects the first tab
 * and requests page 0 of that type. Tab clicks and pulls set currentNewsStatus and pageIndex
 * before they start a list request, because onStart builds the request parameters from those
 * fields. Each list response goes to setNewsData, which either replaces the list and adapter or
 * appends to them. Failed replies and errors roll pageIndex back.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.entry.NewsPopBean;
import cn.obsaren.gaojin.entry.NewsTypeBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.NewsAdapter;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能简介：新闻动态
 */
@SuppressWarnings("unused")
public class HomeNewsFragment extends GJBaseFragment implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	/**
	 * Shared instance returned by getInstance. It is created on the first call and reused by every
	 * later call.
	 */
	static HomeNewsFragment instance;

	public static HomeNewsFragment getInstance() {
		if (instance == null) {
			instance = new HomeNewsFragment();
		}
		return instance;
	}

	/**
	 * Measure specs in UNSPECIFIED mode, so measuring a tab title gives its natural width, which
	 * then sizes that tab's underline.
	 */
	int widthSpec, heightSpec;
	@ViewInject(R.id.news_tab)
	private LinearLayout news_tab;
	@ViewInject(R.id.line)
	private View line;
	private final static int WHAT_NET_NEWSTYPE = 1;
	private final static int WHAT_NET_POP = 2;
	@ViewInject(R.id.news_list)
	private PullToRefreshListView news_list;
	/**
	 * Rows shown in the list, held by the adapter as well. It stays null until the first page 0
	 * response arrives.
	 */
	private List<News> poplist;
	private NewsAdapter madapter;
	/**
	 * Type id sent with every list request. It is set from the first tab when the types load, and
	 * again on each tab click.
	 */
	private String currentNewsStatus;
	Gson gson = new Gson();
	
	/**
	 * Zero-based page number sent with the next list request; 0 makes the response replace the
	 * list rather than append to it.
	 */
	private int pageIndex=0;
	private int pageSize = 6;

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.home_news_fragment;
	}

	@Override
	protected void exInitView(View parentView) {
		widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The type request starts here, and its response triggers the first list load, so no list
		// request is made before the types arrive.
		getNewsType();
		
		// BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
		news_list.setMode(PullToRefreshBase.Mode.BOTH);
		//关闭默认的顶部和底部滑动效果
		news_list.setPullToRefreshOverScrollEnabled(false);
		news_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {//下拉刷新 从头开始
				// Reset to 0 so that setNewsData replaces the list instead of appending to it.
				pageIndex = 0;
				getNeswList(false);

			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {//上拉加载 下一页
				// The index is raised before the request, because onStart reads pageIndex when the
				// task starts. Until a first page is shown, the pull asks for page 0 again.
				if (poplist != null) {
					pageIndex++;
				}
				getNeswList(false);
			}
		});

	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		HashMap<String, String> params = null;
		switch (what) {
		case WHAT_NET_NEWSTYPE:
			params=MgrNet.News().getNewsTypeList();
			break;
		case WHAT_NET_POP:
		{
			params=MgrNet.News().getNewsList(currentNewsStatus, pageIndex, pageSize);
			break;
		}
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
		// The reply is first parsed as a generic ResultNet. Its data part is then written back to
		// JSON and parsed again into the bean that matches the request code.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_NET_NEWSTYPE:
				line.setVisibility(View.VISIBLE);
				String s=gson.toJson(net.data);
				final NewsTypeBean ntb=gson.fromJson(s, NewsTypeBean.class);
				
				// Old tabs are removed so that a repeated type response does not add a second set
				// of tabs.
				news_tab.removeAllViews();
				for (int i = 0; i < ntb.NewsTypeList.size(); i++) {
					LayoutInflater mInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = mInflater
							.inflate(R.layout.base_view, null);
					// MATCH_PARENT width with weight 1 makes the tabs share the row width equally.
					LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textviewParams.weight = 1;
					view.setLayoutParams(textviewParams);
					final TextView news_tv = (TextView) view
							.findViewById(R.id.base_tv);
					final View viewNews = view.findViewById(R.id.base_view);
					news_tv.setText(ntb.NewsTypeList.get(i).NewsTypeName);
					// The tag keeps the tab's position, which the click handler uses to find this
					// tab's type in ntb.
					news_tv.setTag(i);
					news_tv.measure(widthSpec, heightSpec);
					// The underline is exactly as wide as the measured title and 2 pixels high,
					// placed at the bottom center of the tab.
					RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
							news_tv.getMeasuredWidth(), 2);
					par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					par.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					viewNews.setLayoutParams(par);
					// The first tab starts selected: its type becomes current, and page 0 of that
					// type is requested here.
					if (i == 0) {
						currentNewsStatus = ntb.NewsTypeList.get(i).NewsTypeId;
						pageIndex=0;
						getNewsList();
						news_tv.setTextColor(getResources().getColor(R.color.common_blue));
						viewNews.setVisibility(View.VISIBLE);

					} else {
						news_tv.setTextColor(getResources().getColor(
								com.ex.lib.R.color.black));
						viewNews.setVisibility(View.INVISIBLE);
					}
					news_tab.addView(view);
					news_tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Every tab is reset to black with its underline hidden, and then only
							// the clicked tab is highlighted below.
							for (int k = 0; k < news_tab
									.getChildCount() ; k++) {

								View child = news_tab.getChildAt(k);
								View viewLine1 = child.findViewById(R.id.base_view);
								TextView text = (TextView) child
										.findViewById(R.id.base_tv);
								viewLine1.setVisibility(View.INVISIBLE);
								text.setTextColor(getResources().getColor(
										com.ex.lib.R.color.black));
							}
							viewNews.setVisibility(View.VISIBLE);
							news_tv.setTextColor(getResources().getColor(R.color.common_blue));
							// The old items are dropped; the page 0 response then installs a new
							// list and adapter. Before the first page there are none.
							if (poplist != null) {
								poplist.clear();
								madapter.notifyDataSetChanged();
							}
							// The type comes from the ntb of the response that built this tab,
							// found through the tag.
							currentNewsStatus = ntb.NewsTypeList.get((Integer) news_tv.getTag()).NewsTypeId;
							pageIndex=0;
							getNewsList();
						}
					});
				}
				
				break;
			case WHAT_NET_POP: {
				String ss=gson.toJson(net.data);
				final NewsPopBean npb=gson.fromJson(ss, NewsPopBean.class);
				// A missing list becomes an empty one so that setNewsData can read its size; on
				// page 0 this shows an empty list.
				List<News> templist = npb.NewsList;
				if (templist==null) {
					templist = new ArrayList<News>();
				}
				setNewsData(templist);

			}

			default:
				break;
			}
		} else {
			// A failed reply for either request code shows the server message, ends the pull and
			// rolls the page back. For example, if a pull-down fails while 12 rows are shown,
			// pageIndex becomes (12 - 1) / 6 = 1, so the next pull-up asks for page 2.
			Ex.Toast(mContext).show(net.message);
			news_list.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
			else if (poplist != null) pageIndex = (poplist.size() - 1) / pageSize;

		}

	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {
	}

	@Override
	public void onError(int what, int e, String message) {
		// The pull ends, and the next pull-up asks for the page that failed; after a failed
		// pull-down, for the page after the rows still shown.
		news_list.onRefreshComplete();
		// With an empty list, (0 - 1) / 6 is 0 in Java integer division, so the next pull-up asks
		// for page 1.
		if (pageIndex > 0) pageIndex--;
		else if (poplist != null) pageIndex = (poplist.size() - 1) / pageSize;
	}

	

	@Override
	public void onClick(View v) {

	}

	/**
	 * 新闻动态分类
	 */

	public void getNewsType() {
		String url="http://service.example/ApplicationInterface/NwNews/NwNewsGateway.ashx";
		// Request code WHAT_NET_NEWSTYPE routes both onStart and onSuccess to the type branch.
		this.startTask(url, WHAT_NET_NEWSTYPE, 102, false);
	}

	/**
	 * 新闻动态列表
	 */
	public void getNewsList() {
		String iurl = "http://service.example/ApplicationInterface/NwNews/NwNewsGateway.ashx";
		// Uses the four-argument startTask for the first load and for tab clicks; the pulls go
		// through getNeswList instead.
		this.startTask(iurl, WHAT_NET_POP, 102, false);
	}
	
	/**
	 * 新闻动态列表
	 */
	public void getNeswList(boolean isShow){
		String iurl = "http://service.example/ApplicationInterface/NwNews/NwNewsGateway.ashx";
		// Passes isShow on to the five-argument startTask; both pull handlers pass false.
		this.startTask(iurl, WHAT_NET_POP, isShow, 102, false);
	}

	public void setNewsData(List<News> list) {
		// Page 0 replaces the list and adapter, even when the page is empty. Later pages append;
		// an empty later page only shows the no-more toast and takes back the index.
		if (pageIndex==0) {
			poplist = list;
			// The new adapter is built on the same list object, so later addAll calls show up
			// after notifyDataSetChanged.
			madapter = new NewsAdapter(getActivity(), poplist);
			news_list.setAdapter(madapter);
		} else {
			if (list.size() == 0) {
				Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
				pageIndex--;
				news_list.onRefreshComplete();
				return ;
			} else {
				poplist.addAll(list);
				madapter.notifyDataSetChanged();
			}

		}		
		// Ends the pull spinner on both the replace path and the append path.
		news_list.onRefreshComplete();
	}

}
