/*
 * Shows road shows in a pull-to-refresh list that is paged four items at a time. Creation requests
 * page 0. Pull-down resets pageIndex to 0 and pull-up raises it, and each then repeats the
 * request; onStart builds the parameters from pageIndex and pageSize when the request runs. Each
 * reply goes to setNowLoadShow, which replaces the list on page 0 and appends later pages. Failed
 * replies and errors roll pageIndex back.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.LoadShowBean;
import cn.obsaren.gaojin.entry.LoadShowList;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.NowLoadShowAdapter;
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
 * 功能简介：正在路演 
 */

public class NowHallFragment extends GJBaseFragment implements View.OnClickListener,ExNetIble, ExReceiverIble {
	/**
	 * The only request code, which onStart and onSuccess branch on.
	 */
	private static final int LOAD_SHOW = 0;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	NowLoadShowAdapter adapter;
	/**
	 * Rows shown in the list, held by the adapter as well. It stays null until the first page 0
	 * reply arrives.
	 */
	List<LoadShowBean> slist;
	
	int pageIndex=0;
	int pageSize=4;
	

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.now_hall_fragment;
	}

	@Override
	protected void exInitView(View parentView) {
		// The first request starts before the pull listener is set; its reply arrives through
		// onSuccess.
		this.startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", LOAD_SHOW, 102, false);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		//关闭默认的顶部和底部滑动效果
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {//下拉刷新 从头开始
				pageIndex=0;
				startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", LOAD_SHOW, 102, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {//上拉加载 下一页
				// Raised even before any page has loaded, so that first pull asks for page 1.
				pageIndex++;
				startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", LOAD_SHOW, 102, false);
			}
			
			
		}); 
	}

	@Override
	public void onReceiver(Intent intent) {

	}
	Gson gson=new Gson();
	@Override
	public Map<String, String> onStart(int what) {
		HashMap<String, String> params = null;
		switch (what) {
		case LOAD_SHOW: {

			// pageIndex is read here, when the request starts, so the pull handlers change it
			// before they start the task.
			params = MgrNet.Prices().getLoadShow(pageIndex, pageSize, "1");
		}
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
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		// A failure or a non-zero result code shows no message and leaves the list as it was; it
		// ends the pull and takes back the page a pull-up asked for.
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case LOAD_SHOW: {
				String str = gson.toJson(net.data);
				LoadShowList bean = gson.fromJson(str, LoadShowList.class);
				// A missing list becomes an empty one: on page 0 this shows an empty list, and on
				// later pages it shows the no-more toast.
				List<LoadShowBean> list = bean.RoadShowList;
				if (list == null) {
					list = new ArrayList<LoadShowBean>();
				}
				setNowLoadShow(list);
			}
				break;

			default:
				break;
			}
		} else {
			listview.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
			else if (slist != null) pageIndex = (slist.size() - 1) / pageSize;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {
		listview.onRefreshComplete();
		// For example, if a pull-down fails while 9 rows are shown, pageIndex becomes (9 - 1) / 4
		// = 2, so the next pull-up asks for page 3, the page after the rows shown.
		if (pageIndex > 0) pageIndex--;
		else if (slist != null) pageIndex = (slist.size() - 1) / pageSize;
	}

	@Override
	public void onClick(View v) {

	}
	void setNowLoadShow(List<LoadShowBean> list) {
		if (pageIndex == 0) {
			// Page 0 always replaces the list, even when it is empty. The adapter is built on the
			// same list object, so later addAll calls show up after notifyDataSetChanged.
			slist = list;
			adapter = new NowLoadShowAdapter(getActivity(),slist);
			listview.setAdapter(adapter);
		} else {
			// An empty later page shows the no-more toast, and pageIndex keeps that page's number,
			// so the next pull-up asks for the page after it.
			if (list.size() == 0) {
				Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
				return ;
			} else {
				slist.addAll(list);
				adapter.notifyDataSetChanged();
			}

		}
		listview.onRefreshComplete();

	}

}
