/*
 * Shows the user's space as a paged list of events, five per page, and loads more when the list is
 * pulled up from its end. getInfo starts the WHAT_NET_SPACE request; onStart builds its parameters
 * from pageIndex, pageSize and status, and onSuccess passes the parsed page to setSpaceData. The
 * refresh listener, the request and the result handling all share pageIndex. It is raised before
 * each further page and lowered again on an error or a failed reply, so the next pull asks for the
 * same page.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.ActionListBean;
import cn.obsaren.gaojin.entry.BaseEvent;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ActivityAdapter;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;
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

public class SpaceActivity extends GJBaseActivity implements View.OnClickListener,
	ExNetIble, ExReceiverIble {
    private static final int WHAT_NET_SPACE = 0x01;
    private ActivityAdapter mdapter;
    private List<BaseEvent> spacelist;
    Gson gson = new Gson();
    @ViewInject(R.id.space_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.space_list)
    private PullToRefreshListView space_list;
    private int pageIndex = 0;
    private int pageSize = 5;
    /**
     * Sent unchanged with every page request.
     */
    private int status = 1111;

    @Override
    protected void exInitAfter() {
	super.exInitAfter();
    }

    @Override
    protected void exInitBundle() {
	initIble(this, this);
	super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
	return R.layout.activity_space;
    }

    @Override
    protected String[] exInitReceiver() {
	return super.exInitReceiver();
    }

    @Override
    protected void exInitView() {
	mTitleBar.setBack("", true);
	mTitleBar.setTitle(
		Ex.Android(mContext).string(R.string.my_space), true);
	getInfo();
	// Only pulling from the end is enabled, which is why onPullDownToRefresh is left empty.
	space_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	space_list.setPullToRefreshOverScrollEnabled(false);
	space_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request, because onStart reads pageIndex when it
		// builds the parameters.
		pageIndex++;
		getInfo();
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
	case WHAT_NET_SPACE:
	    params = MgrNet.Activity().getSpace(pageIndex, pageSize, status);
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
	if (net.isSuccess && net.resultCode == 0) {
	    switch (what) {
	    case WHAT_NET_SPACE:
		String json = gson.toJson(net.data);
		ActionListBean alb = gson.fromJson(json, ActionListBean.class);
		List<BaseEvent> pblist = alb.EventListByTypeName;
		// A missing list is treated as empty, giving an empty adapter on page 0 or the "no more"
		// toast on later pages.
		if (pblist == null) {
		    pblist = new ArrayList<BaseEvent>();
		}
	                setSpaceData(pblist);
		    break;
	    }
	} else {
	    Ex.Toast(mContext).show(net.message);
	    space_list.onRefreshComplete();
	    // Rolls back the page raised in onPullUpToRefresh so the same page is asked for again; the
	    // guard keeps page 0 from going negative.
	    if (pageIndex > 0) pageIndex--;
	}
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies,
	    boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
	space_list.onRefreshComplete();
	if (pageIndex > 0) pageIndex--;
    }

    @Override
    public void onClick(View v) {

    }
    void setSpaceData(List<BaseEvent> list) {
	 // Page 0 replaces the list and creates a new adapter; later pages add to the same list the
	 // adapter holds. For example, pages 0 and 1 with five items each give ten rows.
	 if (pageIndex == 0) {
	     spacelist = list;
	     mdapter = new ActivityAdapter(this, spacelist, 0);
	     space_list.setAdapter(mdapter);
	 } else {
	     // An empty later page shows the "no more" toast and stops the refresh indicator without
	     // changing the list.
	     if (list.size() == 0) {
	            Toast.makeText(this, "已没有更多", Toast.LENGTH_SHORT).show();
	            space_list.onRefreshComplete();
	            return;
	     }
	     spacelist.addAll(list);
	     mdapter.notifyDataSetChanged();
	 }
	 // Stops the pull indicator after either branch has updated the list.
	 space_list.onRefreshComplete();
    }
    void getInfo() {
	startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx",
		WHAT_NET_SPACE, 102, false);
    }
}
