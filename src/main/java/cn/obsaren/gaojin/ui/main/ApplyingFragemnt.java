/*
 * Shows a paged, pull-to-refresh list of applications for the poineering id passed in the fragment
 * arguments, and sends audit decisions for them. Every request goes through startTask with a
 * request code; onStart then builds its parameters from the current fields, and the reply comes
 * back to onSuccess or onError with the same code. A list load reports the unaudited and audited
 * counts to the host activity, and setList either replaces the rows (page 0) or appends them.
 * agree stores the applicant and type and posts an audit, and an audit result of 1 reloads page 0.
 * pageIndex is shared state: pulls change it before each request and failures step it back.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.ApplyBean;
import cn.obsaren.gaojin.entry.ApplyCheckBean;
import cn.obsaren.gaojin.entry.ApplyListBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ApplyingAdapter;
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
 * 申请审核列表
 */
public class ApplyingFragemnt extends GJBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    @ViewInject(R.id.ing_listview)
    private PullToRefreshListView ing_listview;

    /**
     * Read once from the "PoineeringId" argument in exInitView and sent with both the list request
     * and the audit request.
     */
    String poineeringId;
    /**
     * Request codes passed to startTask and matched again in onStart, onSuccess and onError.
     */
    private final static int GET_APPLY_INT = 0;
    private final static int GET_APPLY_CHECK = 1;
    OnApplyCountListener callback;
    /**
     * Zero-based page to request next: pull-down sets it to 0, pull-up adds 1, and failed list
     * loads step it back.
     */
    int pageIndex = 0;
    /**
     * Rows per page, also used to work out the last loaded page from the number of rows held.
     */
    int pageSize = 4;
    /**
     * Latest totals from a successful list reply, passed straight on to callback.
     */
    int auditedCount, unAuditedCount;


    ApplyingAdapter adapter;
    Gson gson = new Gson();
    /**
     * Rows on screen: set and handed to a new adapter on page 0; later pages are appended to it
     * before notifyDataSetChanged.
     */
    List<ApplyBean> ablist;
    /**
     * Set by agree and read by onStart when the audit request is built.
     */
    String auditVipId, auditType;

    @Override
    protected void exInitBundle() {
        initIble(this, this);
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_applying;
    }

    @Override
    protected void exInitView(View root) {
        poineeringId = getArguments().getString("PoineeringId");
        // The hosting activity must implement OnApplyCountListener, or this cast throws ClassCastException. It
        // gets the pending and audited counts after each list load.
        callback = (OnApplyCountListener) getActivity();
        // The first page is requested as soon as the view is ready; pageIndex is still 0 here.
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                GET_APPLY_INT, 102, false);
        // Both ends can be pulled: pulling down reloads from page 0, pulling up asks for the next
        // page.
        ing_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ing_listview.setPullToRefreshOverScrollEnabled(false);
        ing_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageIndex = 0;
                        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                                GET_APPLY_INT, 102, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // For example, after pages 0 and 1 are shown this asks for page 2.
                        pageIndex++;
                        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                                GET_APPLY_INT, 102, false);
                    }

                });
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onError(int what, int errorCode, String message) {
        // Only list loads touch paging; a failed audit leaves the list and pageIndex as they are.
        if (what == GET_APPLY_INT) {
            ing_listview.onRefreshComplete();
            // A failed pull-up to page 2 goes back to 1. A failed reload at page 0 instead derives
            // the last page from the rows held: 9 rows give (9 - 1) / 4 = 2, and an empty list
            // gives -1 / 4 = 0 by Java's truncation toward zero.
            if (pageIndex > 0) pageIndex--;
            else if (ablist != null) pageIndex = (ablist.size() - 1) / pageSize;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Parameters are read from fields when the request is built, so pageIndex, auditVipId and
        // auditType must be set before startTask.
        switch (what) {
            case GET_APPLY_INT:
                return MgrNet.Prices().getApplyIng(poineeringId, "0", pageIndex, pageSize);
            case GET_APPLY_CHECK:
                return MgrNet.Prices().getApplyCheck(poineeringId, auditVipId, auditType);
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
        // data is turned back into JSON and parsed a second time as the bean for the request code,
        // so each code decides the shape of data.
        ResultNet<ApplyBean> lbs = (ResultNet<ApplyBean>) Ex.T()
                .getString2Cls(result, ResultNet.class);
        // A reply with isSuccess false or a non-zero resultCode is handled like a failure for list
        // loads and ignored for audits.
        if (lbs.isSuccess && lbs.resultCode == 0) {

            switch (what) {
                case GET_APPLY_INT:
                    String json = gson.toJson(lbs.data);
                    ApplyListBean alist = gson.fromJson(json, ApplyListBean.class);
                    unAuditedCount = alist.UnAuditedCount;
                    auditedCount = alist.AuditedCount;
                    // The counts are reported on every successful page, before the rows are set
                    // and even when the page is empty.
                    callback.onApplyCount(unAuditedCount, auditedCount);
                    List<ApplyBean> list = alist.ApplicationList;
                    // A missing ApplicationList becomes an empty list: page 0 then shows no rows,
                    // and a later page takes the "no more" branch in setList.
                    if (list == null) {
                        list = new ArrayList<ApplyBean>();
                    }
                    setList(list);
                    break;
                case GET_APPLY_CHECK:
                    String checkJson = gson.toJson(lbs.data);
                    ApplyCheckBean acb = gson.fromJson(checkJson, ApplyCheckBean.class);
                    // 审核通过后刷新第一页
                    if (acb.AuditResult == 1) {
                        // Any other AuditResult leaves the list unchanged.
                        pageIndex = 0;
                        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                                GET_APPLY_INT, 102, false);
                    }
                    break;
            }

        } else if (what == GET_APPLY_INT) {
            // Same step-back as onError, for a reply the server marked as failed.
            ing_listview.onRefreshComplete();
            if (pageIndex > 0) pageIndex--;
            else if (ablist != null) pageIndex = (ablist.size() - 1) / pageSize;
        }

    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> cookies, boolean hashCache) {
    }

    /**
     * The host activity implements this and gets the unaudited count first, then the audited
     * count.
     */
    public interface OnApplyCountListener {
        void onApplyCount(int unAuditedCount, int auditedCount);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 给ListView设置adapter
     */
    void setList(List<ApplyBean> list) {
        // 请求第一页数据
        if (pageIndex == 0) {
            // A new adapter on page 0 drops every row from earlier pages.
            ablist = list;
            adapter = new ApplyingAdapter(this, ablist);
            ing_listview.setAdapter(adapter);
        } else {
            // An empty later page keeps the rows already shown; it only shows a toast and ends the
            // refresh.
            if (list.size() == 0) {
                //无更多数据
                Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
                ing_listview.onRefreshComplete();
                return;
            }
            // Append first, then notify, so the list redraws with the new rows.
            ablist.addAll(list);
            adapter.notifyDataSetChanged();
        }
        ing_listview.onRefreshComplete();
    }

    /**
     * Fields are stored before startTask because onStart reads them when the request is built; the
     * reply is handled in onSuccess under GET_APPLY_CHECK.
     */
    public void agree(String vipid, String type) {
        auditVipId = vipid;
        auditType = type;
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx",
                GET_APPLY_CHECK, 102, false);
    }

}
