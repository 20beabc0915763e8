/*
 * Lists the user's bookmarked events, one page at a time, in a tab of the favourites screen.
 * exInitAfter resets paging and asks for page 0, and onStart builds each request from mPageIndex
 * and mPageSize. onSuccess reads PageCount and the BookMarkList page, and initListView hands the
 * page to an ActivityAdapter built on the first non-empty page. Load-more moves mPageIndex up, and
 * the failure paths move it back so a failed page is asked for again.
 */
package cn.obsaren.gaojin.ui.s.person;

import android.content.Intent;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultCollectEvent;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ActivityAdapter;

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
 * 收藏活动
 * @Package cn.obsaren.gaojin.ui.s.person
 * @see CollectActivityFragment
 */
public class CollectActivityFragment extends GJBaseFragment implements ExNetIble, ExReceiverIble{
    private static final String TAG = CollectActivityFragment.class.getSimpleName();

    /**
     * Request code passed to startTask and matched in onStart and onSuccess.
     */
    public static final int WHAT_NET_GET_COLLECT_LIST = 0;

    /**
     * Set to 0 before the first request and passed to ActivityAdapter when the adapter is created.
     */
    private int mType;
    @ViewInject(R.id.pub_lv_content)
    private XListView mLvContent;
    private ActivityAdapter mActivityAdapter;
    private int mPageIndex;
    private int mPageSize = 15;
    /**
     * Server page total. It stays 0 until a reply is parsed, so a load-more before then shows the
     * no-more footer.
     */
    private int mPageCount;


    @Override
    protected int exInitLayout() {
        return R.layout.public_list;
    }

    @Override
    protected void exInitBundle() {
        initIble(this, this);
    }

    @Override
    protected void exInitView(View view) {
        mLvContent.disablePullRefreash();
        mLvContent.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // The page index is raised before the request because onStart reads it. When it
                // reaches the server's PageCount (0 with no favourites), no request is sent and the
                // no-more footer is shown.
                mPageIndex ++;
                if (mPageIndex >= mPageCount){
                    mLvContent.noMoreForShow();
                }else{
                    startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_NET_GET_COLLECT_LIST, false, 102, false);
                }
            }
        });
    }

    @Override
    protected void exInitAfter() {
        mType = 0;
        // Paging starts again at page 0 each time this runs.
        mPageIndex = 0;
        startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_NET_GET_COLLECT_LIST, 102, false);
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
        HashMap<String, String> mapParam = null;

        switch (what){
            case WHAT_NET_GET_COLLECT_LIST:
                // The request is built when the task starts, from whatever mPageIndex holds at
                // that moment.
                mapParam = MgrNet.User().getBookMarkList(2, mPageIndex, mPageSize);
                break;
        }

        return mapParam;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {

        ResultNet resultNet = Ex.T().getString2Cls(result, ResultNet.class);
        if (resultNet.isSuccess && resultNet.resultCode == 0){
            switch (what){
                case WHAT_NET_GET_COLLECT_LIST:
                {
                    // The data field is serialized back to JSON and parsed again as
                    // ResultCollectEvent so PageCount and BookMarkList can be read.
                    ResultCollectEvent resultCollectEvent = Ex.T().getString2Cls(new Gson().toJson(resultNet.data), ResultCollectEvent.class);
                    mPageCount = resultCollectEvent.PageCount;
                    initListView(resultCollectEvent.BookMarkList);
                    break;
                }
            }
        }else{
            Ex.Toast(mContext).show(resultNet.message);
            // A rejected reply is handled like a network error: the footer stops and the page
            // index steps back, never below 0.
            mLvContent.stopLoadMore();
            if (mPageIndex > 0) mPageIndex--;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        Ex.Toast(mContext).show("Exception=e{" + e + "},mesaage{" + message + "},what{" + what + "}");
        // Load-more may fire again, and asks for the page that failed.
        mLvContent.stopLoadMore();
        if (mPageIndex > 0) mPageIndex--;
    }

    private void initListView(List list){
        // An empty page only clears the loading footer, so no adapter exists until some page holds
        // rows.
        if (list == null || list.size() == 0){
            mLvContent.stopLoadMore();
            return;
        }

        // The first non-empty page builds the adapter with mType; each later page goes through
        // setData on that adapter.
        if (mActivityAdapter == null){
            mActivityAdapter = new ActivityAdapter(mContext, list, mType);
            mLvContent.setAdapter(mActivityAdapter);
        }else{
            mLvContent.stopLoadMore();
            mActivityAdapter.setData(list);
            mActivityAdapter.notifyDataSetChanged();
        }
    }
}
