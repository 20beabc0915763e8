/*
 * Shows past road shows in a paged list with pull-down reload and pull-up for the next page. Each
 * load is started with the Before_LOAD_SHOW code; onStart builds the request from pageIndex and
 * pageSize, and onSuccess takes the RoadShowList out of the reply and passes it to
 * setBeforeLoadShow, which replaces the rows on page 0 and appends them otherwise. Errors and
 * replies marked as failed end the refresh and move pageIndex back, so a later pull asks for that
 * page again.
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
 * 往期路演列表
 */
public class BeforeHallFragment extends GJBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    @ViewInject(R.id.before_listview)
    private PullToRefreshListView before_listview;
    Gson gson = new Gson();
    /**
     * The only request code, used by startTask and onStart.
     */
    private final static int Before_LOAD_SHOW = 0;
    /**
     * Zero-based page to request next; onStart reads it, so it is changed before each startTask.
     */
    int pageIndex = 0;
    /**
     * Rows per page, also used to work out the last loaded page from the rows held.
     */
    int pageSize = 4;
    /**
     * Rows on screen: set and handed to a new adapter on page 0, appended to on later pages.
     */
    List<LoadShowBean> slist;
    NowLoadShowAdapter adapter;


    @Override
    protected void exInitBundle() {
        initIble(this, this);
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.before_hall_fragment;
    }

    @Override
    protected void exInitView(View root) {
        // The first page is requested when the view is set up, with pageIndex still 0.
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                Before_LOAD_SHOW, 102, false);
        before_listview.setMode(PullToRefreshBase.Mode.BOTH);
        before_listview.setPullToRefreshOverScrollEnabled(false);
        before_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reset before startTask because onStart reads pageIndex when it builds
                        // the request.
                        pageIndex = 0;
                        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                                Before_LOAD_SHOW, 102, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // For example, with pages 0 and 1 shown this asks for page 2.
                        pageIndex++;
                        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                                Before_LOAD_SHOW, 102, false);
                    }

                });
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onError(int what, int errorCode, String message) {
        // There is one request type, so any error ends the refresh and undoes the paging step.
        before_listview.onRefreshComplete();
        // A failed pull-up to page 3 goes back to 2. At page 0, 5 rows held give (5 - 1) / 4 = 1,
        // so the next pull-up asks for page 2; no rows give -1 / 4 = 0.
        if (pageIndex > 0) pageIndex--;
        else if (slist != null) pageIndex = (slist.size() - 1) / pageSize;
    }

    @Override
    public Map<String, String> onStart(int what) {
        switch (what) {
            case Before_LOAD_SHOW:
                return MgrNet.Prices().getLoadShow(pageIndex, pageSize, "2");
        }

        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // file参数
        return null;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        // data is turned back into JSON and parsed again as LoadShowList to reach RoadShowList.
        ResultNet<LoadShowBean> lbs = (ResultNet<LoadShowBean>) Ex.T()
                .getString2Cls(result, ResultNet.class);
        if (lbs.isSuccess && lbs.resultCode == 0) {

            switch (what) {
                case Before_LOAD_SHOW:
                    String json = gson.toJson(lbs.data);
                    LoadShowList showList = gson.fromJson(json, LoadShowList.class);
                    List<LoadShowBean> alist = showList.RoadShowList;
                    // A missing RoadShowList becomes an empty list, which shows no rows on page 0
                    // and the "no more" toast on later pages.
                    if (alist == null) {
                        alist = new ArrayList<LoadShowBean>();
                    }
                    setBeforeLoadShow(alist);
                    break;
            }
        } else {
            // A reply the server marked as failed is handled the same way as onError.
            before_listview.onRefreshComplete();
            if (pageIndex > 0) pageIndex--;
            else if (slist != null) pageIndex = (slist.size() - 1) / pageSize;
        }
    }


    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> cookies, boolean hashCache) {
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 给ListView设置adapter
     */
    void setBeforeLoadShow(List<LoadShowBean> list) {
        // 请求第一页数据
        if (pageIndex == 0) {
            // Page 0 replaces all rows through a new adapter.
            slist = list;
            adapter = new NowLoadShowAdapter(getActivity(), slist);
            before_listview.setAdapter(adapter);
        } else {
            // An empty later page leaves the rows as they are; it only shows a toast and ends the
            // refresh.
            if (list.size() == 0) {
                //无更多数据
                Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
                before_listview.onRefreshComplete();
                return;
            }
            // Append first, then notify, so the list redraws with the new rows.
            slist.addAll(list);
            adapter.notifyDataSetChanged();
        }
        before_listview.onRefreshComplete();
    }

}
