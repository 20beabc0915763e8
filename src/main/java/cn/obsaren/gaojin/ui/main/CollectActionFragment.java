/*
 * Lists BaseEvent items taken from the BookMarkList in each reply, page by page, and only pulling
 * up from the end of the list is enabled. The first page loads when the view is created; each
 * pull-up moves pageIndex on and calls startTask, and onStart reads pageIndex and a pageSize of 2
 * into the request. onSuccess pulls the list out of the reply's data and passes it to
 * setCollectActionData, which sets the first page on a new adapter or appends later ones. Errors,
 * replies marked as failed, a data block that is not a JSON object and an empty later page all end
 * the refresh and step pageIndex back.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.BaseEvent;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ActivityAdapter;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActionFragment extends GJBaseFragment implements View.OnClickListener,ExNetIble,ExReceiverIble {

	@ViewInject(R.id.collect_list)
	private PullToRefreshListView collect_list;

	/**
	 * The only request code, shared by startTask, onStart and onSuccess.
	 */
	private static final int COLLECT_ACTION = 0;
	/**
	 * Null until the first page arrives; onPullUpToRefresh uses that to decide whether to move
	 * pageIndex on.
	 */
	private List<BaseEvent> actionlist;
	private ActivityAdapter hAdapter;
	
	Gson gson = new Gson();

	/**
	 * Two items per page.
	 */
	private int pageIndex = 0, pageSize = 2;

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_collection_action;
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView(View root) {
		// The first page is requested with pageIndex 0.
		startTask("http://gateway.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", COLLECT_ACTION, 102, false);
		// Only pulling up from the end of the list is enabled; the pull-down handler is empty, so
		// there is no reload gesture.
		collect_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		collect_list.setPullToRefreshOverScrollEnabled(false);
		collect_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// This is incremented before startTask because onStart reads pageIndex. Each
				// request asks for pageSize items, so 2. Until a first page is shown, it stays 0.
				if (actionlist != null) pageIndex = pageIndex + 1;
				startTask("http://gateway.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", COLLECT_ACTION, 102, false);
			}

		});
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {

		switch (what) {		
		case COLLECT_ACTION:
			return MgrNet.Prices().getCollectAction("2",pageIndex, pageSize);
		}
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// data is turned back into JSON below so the BookMarkList array can be read out of it.
		ResultNet<BaseEvent> response = Ex.T().getString2Cls(result, ResultNet.class);
		if(response.isSuccess && response.resultCode==0) {
			switch (what) {
			case COLLECT_ACTION:
				try {
					ArrayList<BaseEvent> bookMarks = null;
					// optString returns a string even when BookMarkList is absent; a null parse
					// result is replaced by an empty list two lines down.
					String bookMarkJson = new JSONObject(gson.toJson(response.data)).optString("BookMarkList");
					bookMarks = gson.fromJson(bookMarkJson, new TypeToken<ArrayList<BaseEvent>>() {}.getType());
					if (bookMarks == null)bookMarks = new ArrayList<BaseEvent>();
					setCollectActionData(bookMarks);
				} catch (JSONException e) {
					e.printStackTrace();
					collect_list.onRefreshComplete();
					if (pageIndex > 0) pageIndex--;
				}				
				break;
			}	
		}else {
			// Shows the server's message, then undoes the paging step like onError.
			Ex.Toast(mContext).show(response.message);
			collect_list.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
		}
	}
	
	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {
	}

  
	@Override
	public void onError(int what, int errorCode, String message) {
		// The pull ends, and the next one asks for the page that failed.
		collect_list.onRefreshComplete();
		if (pageIndex > 0) pageIndex--;
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * @Title: setCollectActionData
	 * @Description: 给ListView设置adapter
	 * @return void
	 */
	void setCollectActionData(List<BaseEvent> list) {
		// 请求第一页数据
		if (pageIndex == 0) {
			// Page 0 replaces all rows through a new adapter.
			actionlist = list;
			hAdapter = new ActivityAdapter(getActivity(), actionlist,0);
			collect_list.setAdapter(hAdapter);
		} else {
			if (list.size() == 0) {
				// 无更多数据
				Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
				// pageIndex is at least 1 here because page 0 takes the other branch, so stepping
				// back makes the next pull ask for this page again: an empty page 3 goes back to
				// 2.
				pageIndex--;
				collect_list.onRefreshComplete();
				return;
			}
			// Append first, then notify, so the list redraws with the new rows.
			actionlist.addAll(list);
			hAdapter.notifyDataSetChanged();
		}
		collect_list.onRefreshComplete();
	}

}
