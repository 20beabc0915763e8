/*
 * Shows one paged list inside a tab. Type 0 loads the latest events with the name passed in the
 * arguments, and any other type loads the review news list. Arguments are read in exInitBundle,
 * exInitAfter sets mIsRefresh so that onResume issues a request, and the load-more callback
 * increments mPageIndex before each further request. onStart builds the parameters from
 * mPageIndex, mPageSize and name at request time, and onSuccess records PageCount and hands the
 * items to the adapter that matches the request code.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Intent;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.Credits;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultRecentEvent;
import cn.obsaren.gaojin.entry.net.ResultReviewEvent;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ActivityAdapter;
import cn.obsaren.gaojin.ui.adapter.RecentLookAdapter;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.ex.lib.ext.widget.xlistview.XListView;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动Fragment
 * 
 * @类名：ActivityFragment
 */
public class ActivityFragment extends GJBaseFragment implements ExNetIble, ExReceiverIble {

	private static final String TAG = ActivityFragment.class.getSimpleName();

	/**
	 * Argument key: 0 selects the latest-event list and any other value selects the review list.
	 */
	public static final String EXTRA_ACTIVITY_TYPE = "activity_type";

	public static final int WHAT_NET_GET_NEW_LIST = 0;
	
	public static final int WHAT_NET_GET_OLD_LIST = 1;

	@ViewInject(R.id.pub_lv_content)
	private XListView mLvContent;

	private ActivityAdapter mActivityAdapter;

	/**
	 * Page count from the last successful reply; it stays 0 until the first reply arrives.
	 */
	private int mPageCount;

	/**
	 * Zero-based page index, read by onStart when each request is built.
	 */
	private int mPageIndex;

	private int mPageSize = 15;

	private int mType;
	
	private String name;

	private boolean mIsRefresh;
	
	private RecentLookAdapter recentLookAdapter;
	
	private List<Credits> list_cCredits;

	@Override
	protected int exInitLayout() {
		return R.layout.public_list;
	}

	@Override
	protected void exInitBundle() {
		// getArguments must be non-null; without this key mType stays 0 and name stays null.
		if (getArguments().containsKey(EXTRA_ACTIVITY_TYPE)) {
			mType = getArguments().getInt(EXTRA_ACTIVITY_TYPE, 0);
			Ex.Log().e(TAG, "test ================ mType:{" + mType + "}");
			name=getArguments().getString("name");
		}
		initIble(this, this);
	}

	@Override
	protected void exInitView(View root) {
		mLvContent.disablePullRefreash();
		mLvContent.setPullLoadEnable(new IXListViewLoadMore() {

			@Override
			public void onLoadMore() {
				// The index is advanced before the check, so with PageCount 3 the load-more calls
				// request pages 1 and 2, and the third call reaches 3 and only shows the no-more
				// footer.
				mPageIndex += 1;
				if (mPageIndex == mPageCount) {
					mLvContent.noMoreForShow();
				} else {
					if (0 == mType) {
						// 最新活动
						startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx",
							WHAT_NET_GET_NEW_LIST, false, 102, false);
					} else {
						// 近期回顾
						startTask("http://api.example/ApplicationInterface/NwNews/NwNewsGateway.ashx",
							WHAT_NET_GET_OLD_LIST, false, 102, false);
					}
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set in exInitAfter and not cleared here, so every resume after that repeats
		// the request for the current mPageIndex.
		if (mIsRefresh) {
			// 需要重新刷新
			if (0 == mType) {
				// 最新活动
				startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_NET_GET_NEW_LIST, false, 102, false);
			} else {
				// 近期回顾
				startTask("http://api.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_OLD_LIST, false, 102, false);
			}

		}
	}

	@Override
	protected void exInitAfter() {
		mIsRefresh = true;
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
			case WHAT_NET_GET_NEW_LIST:
				// 获取最新活动列表
				params = MgrNet.Activity().getRecentEventsList(mPageIndex, mPageSize, name);
				break;
			
			case WHAT_NET_GET_OLD_LIST:
                // 获取往期回顾列表
				params = MgrNet.Activity().getReviewEventList(mPageIndex, mPageSize);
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
		if (resultNet.isSuccess && 0 == resultNet.resultCode) {
			switch (what) {
				case WHAT_NET_GET_NEW_LIST:
					// data is re-serialized to JSON text so that it can be parsed into the typed
					// reply class.
					ResultRecentEvent recentEvent = Ex.T().getString2Cls(
						new Gson().toJson(resultNet.data), ResultRecentEvent.class);
					// Stored for the load-more check set up in exInitView.
					mPageCount = recentEvent.PageCount;
					initListView(recentEvent.EventListByTypeName);
					break;
				
				case WHAT_NET_GET_OLD_LIST:
                    ResultReviewEvent reviewEvent = Ex.T().getString2Cls(new Gson().toJson(resultNet.data), ResultReviewEvent.class);
                    mPageCount = reviewEvent.PageCount;
                    list_cCredits = reviewEvent.NewsList;
                    initReviewListView(list_cCredits);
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
		// Any failed request shows its error code, message and request code in a toast.
		Ex.Toast(mContext).show("Exception=e{" + e + "}," + "mesaage{" + message + "},what{" + what + "}");
	}

	private void initListView(List list) {
		// An empty or missing page only stops the load-more footer, and the rows already shown
		// stay.
		if (null == list || 0 == list.size()) {
			mLvContent.stopLoadMore();
		} else {
			if (null == mActivityAdapter) {
				// The first non-empty page creates the adapter with mType and attaches it to the
				// list; later pages go through setData on that same adapter.
				mActivityAdapter = new ActivityAdapter(mActivity, list, mType);
				mLvContent.setAdapter(mActivityAdapter);
			} else {
				mLvContent.stopLoadMore();
				mActivityAdapter.setData(list);
				mActivityAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initReviewListView(List<Credits> list) {
		// Follows the same flow as initListView, but uses RecentLookAdapter for the review list.
		if (null == list || 0 == list.size()) {
			mLvContent.stopLoadMore();
		} else {
			if (null == recentLookAdapter) {
				recentLookAdapter = new RecentLookAdapter(mActivity, list);
				mLvContent.setAdapter(recentLookAdapter);
			} else {
				mLvContent.stopLoadMore();
				recentLookAdapter.setData(list);
				recentLookAdapter.notifyDataSetChanged();
			}
		}
	}
}
