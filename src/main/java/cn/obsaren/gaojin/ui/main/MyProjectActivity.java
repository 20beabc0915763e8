/*
 * Lists the user's projects in a pull-to-refresh list that is paged ten at a time, with a back
 * button, a create button and a road-apply request. The first page is requested on creation. Pulls
 * set pageIndex and repeat the same request, whose parameters onStart builds from pageIndex and
 * pageSize. Responses go to setMyProData, which shows a placeholder for an empty first page,
 * replaces the list on any other first page and appends later pages. roadApplying stores a name
 * and a time that onStart sends when the apply request runs.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.CompanyInfoBean;
import cn.obsaren.gaojin.entry.EntreBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.MyProjectAdapter;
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
 * 功能简介：跃迁平台 我的项目 可申请入驻
 */

public class MyProjectActivity extends GJBaseActivity implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	@ViewInject(R.id.my_back)
	private ImageView my_back;
	@ViewInject(R.id.create)
	private ImageView create;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.nothing)
	private RelativeLayout nothing;
	private MyProjectAdapter adapter;
	/**
	 * Rows shown in the list, held by the adapter as well. It stays null until a non-empty first
	 * page arrives.
	 */
	private List<CompanyInfoBean> clist;
	/**
	 * Set by roadApplying and read by onStart for the apply request. Both are null until
	 * roadApplying runs.
	 */
	private String startname,starttime;

	/**
	 * Request codes that onStart, onSuccess and onError branch on.
	 */
	private static final int WHAT_ROAD_APPLYING = 2;
	private static final int WHAT_MY_PROJECT = 1;

	private int pageIndex = 0;
	private int pageSize = 10;
	Gson gson = new Gson();

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_my_project;
	}

	@Override
	protected void exInitView() {
		my_back.setOnClickListener(this);
		create.setOnClickListener(this);
		this.startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_MY_PROJECT, 102, false);
		
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		//关闭默认的顶部和底部滑动效果
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {//下拉刷新 从头开始
				pageIndex=0;
				startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_MY_PROJECT, 102, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {//上拉加载 下一页
				// Raised before the request so that onStart reads the new page number; onError and
				// failed replies take it back.
				pageIndex++;
				startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_MY_PROJECT, 102, false);
				
			}
			
		});
		
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	public Map<String, String> onStart(int what) {
		HashMap<String, String> params = null;
		switch (what) {
		case WHAT_MY_PROJECT: {

			// pageIndex and pageSize are read when the request starts, which is why the pull
			// handlers set pageIndex first.
			params = MgrNet.Prices().getMyProject(pageIndex, pageSize);
		}
			break;
			case WHAT_ROAD_APPLYING:{
				params=MgrNet.Prices().getRoadApply(startname, starttime);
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
		// A failure or a non-zero result code shows no message; a failed list ends the pull, and
		// the next pull-up asks for the same page again, or after a failed pull-down, for the page
		// after the rows still shown.
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_MY_PROJECT: {
				String str = gson.toJson(net.data);
				final EntreBean bean = gson.fromJson(str, EntreBean.class);
				// A missing list becomes an empty one, so page 0 shows the placeholder and later
				// pages show the no-more toast.
				List<CompanyInfoBean> list = bean.poineeringList;
				if (list == null) {
					list = new ArrayList<CompanyInfoBean>();
				}
				setMyProData(list);
			}
				break;
			case WHAT_ROAD_APPLYING:
				// Shows only a success toast; the list is not reloaded.
				Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		} else if (what == WHAT_MY_PROJECT) {
			listview.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
			else if (clist != null) pageIndex = (clist.size() - 1) / pageSize;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}
	
	@Override
	public void onError(int what, int e, String message) {
		if (what == WHAT_MY_PROJECT) {
			listview.onRefreshComplete();
			// Only list requests roll the page back; a failed apply request does nothing here. For
			// example, if a pull-down fails while 25 rows are shown, pageIndex becomes (25 - 1) /
			// 10 = 2, so the next pull-up asks for page 3.
			if (pageIndex > 0) pageIndex--;
			else if (clist != null) pageIndex = (clist.size() - 1) / pageSize;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_btn: {
			// Sends startname and starttime as last stored by roadApplying; before any such call,
			// both are null.
			startTask("http://service.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_ROAD_APPLYING, 102, false);
		}
			break;
		case R.id.my_back:
			finish();
			break;
		case R.id.create:
			// Opens the create screen on top of this activity, which stays open.
			Ex.Activity(this).start(CreateProjectActivity.class);
			break;

		default:
			break;
		}

	}

	void setMyProData(List<CompanyInfoBean> list) {
		if (pageIndex == 0) {
			// An empty first page only shows the placeholder; clist and the adapter keep whatever
			// they held before.
			if (list.size()==0) {
				nothing.setVisibility(View.VISIBLE);
				listview.onRefreshComplete();
				return ;
			}else {
				nothing.setVisibility(View.GONE);
				clist = list;
				adapter = new MyProjectAdapter(this, clist);
				listview.setAdapter(adapter);
			}

		} else {
			// After the no-more toast, pageIndex keeps the empty page's number, so the next
			// pull-up asks for the page after it.
			if (list.size() == 0) {
				Toast.makeText(this, "已没有更多", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
				return ;
			} else {
				clist.addAll(list);
				adapter.notifyDataSetChanged();
			}

		}
		listview.onRefreshComplete();
	}

	/**
	 * Stores the name and time for a later apply request and opens ApplyRoadActivity with them
	 * under the keys "name" and "time". It does not start the request itself.
	 */
	public void roadApplying(String name,String time) {
		startname=name;
		starttime=time;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("time", starttime);
		Ex.Activity(mActivity).start(ApplyRoadActivity.class, bundle);
	}

}
