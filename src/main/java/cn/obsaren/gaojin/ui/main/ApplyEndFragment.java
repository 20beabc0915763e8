/*
 * Shows a paged list of applications for one PoineeringId taken from the fragment arguments. Each
 * load calls startTask with GET_APPLY_END; the base class asks onStart for parameters built from
 * poineeringId, pageIndex and pageSize, then passes the reply to onSuccess or onError. Pull-down
 * resets pageIndex to 0 and replaces the list, pull-up increments it and appends, and a failed
 * request moves pageIndex back.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.ApplyBean;
import cn.obsaren.gaojin.entry.ApplyListBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ApplyendAdapter;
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

public class ApplyEndFragment extends GJBaseFragment implements View.OnClickListener,
        ExNetIble, ExReceiverIble {
    private static final int GET_APPLY_END= 0;
    @ViewInject(R.id.end_listview)
    private PullToRefreshListView end_listview;
    /**
     * Zero-based page sent with each request; 0 rebuilds the list, anything higher appends to it.
     */
    int pageIndex=0;
    int pageSize=4;
    ApplyendAdapter adapter;
    /**
     * Rows shown by the adapter; replaced on page 0 and grown in place on later pages.
     */
    List<ApplyBean> ablist;
    String poineeringId;
    Gson gson=new Gson();
    @Override
    protected void exInitBundle() {
        initIble(this, this);
        super.exInitBundle();
    }
    @Override
    protected void exInitView(View rootView) {
        // Throws if the fragment was added without arguments; ApplyListActivity supplies a bundle
        // holding PoineeringId.
        poineeringId=getArguments().getString("PoineeringId");
        // Loads the first page before the refresh listeners are attached. onStart builds its
        // parameters from poineeringId and pageIndex.
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_APPLY_END, 102, false);
        end_listview.setMode(PullToRefreshBase.Mode.BOTH);
        end_listview.setPullToRefreshOverScrollEnabled(false);
        end_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
            	pageIndex=0;
            	startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_APPLY_END, 102, false);
            }

            @Override
            public void onPullUpToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
            	// Advanced before the request so onStart asks for the next page; onError and an
            	// unsuccessful reply undo it.
            	pageIndex++;
            	 startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_APPLY_END, 102, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_applyend;
    }

    @Override
    public Map<String, String> onStart(int what) {
        switch (what) {
        case GET_APPLY_END:
            return MgrNet.Prices().getApplyIng(poineeringId, "1", pageIndex, pageSize);
        default:
            break;
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        ResultNet net = Ex.T().getString2Cls(result, ResultNet.class);
        if (net.isSuccess && net.resultCode == 0) {
            switch (what) {
                case GET_APPLY_END:
                	// net.data is turned back into JSON and parsed again with Gson to get a typed
                	// ApplyListBean out of the generic result.
                	String str=gson.toJson(net.data);
                	ApplyListBean alist=gson.fromJson(str, ApplyListBean.class);
                	List<ApplyBean> list=alist.ApplicationList;
                	 // A missing ApplicationList counts as an empty page, which setList reports as
                	 // no more rows on pages after the first.
                	 if(list==null){
                     	list=new ArrayList<ApplyBean>();
                     }
                	setList(list);
                    break;
            }
        } else {
            end_listview.onRefreshComplete();
            // An increased index drops by one; on page 0 with rows shown it moves to the last page
            // those rows fill, e.g. 10 rows and pageSize 4 give (10 - 1) / 4 = 2, so the next
            // pull-up asks for page 3.
            if (pageIndex > 0) pageIndex--;
            else if (ablist != null) pageIndex = (ablist.size() - 1) / pageSize;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
            HashMap<String, String> headers, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        end_listview.onRefreshComplete();
        if (pageIndex > 0) pageIndex--;
        else if (ablist != null) pageIndex = (ablist.size() - 1) / pageSize;
    }

    @Override
    public void onReceiver(Intent intent) {

    }
    void setList(List<ApplyBean>  list) {
    	if(pageIndex==0){
    		ablist=list;
             adapter = new ApplyendAdapter(getActivity(),ablist);
             end_listview.setAdapter(adapter);
    	}else{
    		// An empty later page leaves the shown rows as they are and only reports that nothing
    		// more is left.
    		if(list.size()==0){
    			Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
    			end_listview.onRefreshComplete();
    			return;
    		}
    		 ablist.addAll(list);
    		 adapter.notifyDataSetChanged();
    	}
    	end_listview.onRefreshComplete();
    }
}
