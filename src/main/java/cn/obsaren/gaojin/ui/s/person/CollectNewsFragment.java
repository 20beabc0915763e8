/*
 * Lists the user's bookmarked news items, ten per page, as the second tab of the favourites
 * screen. exInitAfter resets paging to page 0 and starts the request, and onStart builds its
 * parameters from mPageIndex and mPageSize. onSuccess reads PageCount and NewsList from the reply,
 * and initListView shows the items through a NewsAdapter. Load-more raises the index before it
 * asks, and a rejected reply or a network error lowers it again so the same page can be retried.
 */
package cn.obsaren.gaojin.ui.s.person;

import android.content.Intent;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultCollectNews;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.NewsAdapter;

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
 * 收藏新闻
 * @Package cn.obsaren.gaojin.ui.s.person
 * @see CollectNewsFragment
 */
public class CollectNewsFragment extends GJBaseFragment implements ExNetIble, ExReceiverIble{

    private static final String TAG = CollectNewsFragment.class.getSimpleName();

    public static final int WHAT_NET_GET_COLLECT_NEWS_LIST = 0;

    @ViewInject(R.id.pub_lv_content)
    private XListView mLvContent;
    private NewsAdapter mNewsAdapter;
    private int mPageIndex;
    /**
     * Ten items per page, where the events tab uses fifteen.
     */
    private int mPageSize = 10;
    /**
     * Overwritten from PageCount on each successful reply, so the load-more limit follows the
     * latest server figure; it is 0 before the first reply.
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
                // The index is raised before the request because onStart reads it. When it reaches
                // the server's PageCount (0 with no favourites), nothing is fetched and the no-more
                // footer is shown.
                mPageIndex ++;
                if (mPageIndex >= mPageCount){
                    mLvContent.noMoreForShow();
                }else{
                    startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_NET_GET_COLLECT_NEWS_LIST, false, 102, false);
                }
            }
        });
    }

    @Override
    protected void exInitAfter() {
        // Each run starts paging again from page 0.
        mPageIndex = 0;
        startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx", WHAT_NET_GET_COLLECT_NEWS_LIST, 102, false);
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
            case WHAT_NET_GET_COLLECT_NEWS_LIST:
                // Called when the task starts, so the page sent is whatever mPageIndex holds at
                // that time.
                mapParam = MgrNet.User().getBookMarkList(3, mPageIndex, mPageSize);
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
                case WHAT_NET_GET_COLLECT_NEWS_LIST:
                    // The reply's data object is turned back into JSON and parsed as
                    // ResultCollectNews.
                    ResultCollectNews resultCollectNews = Ex.T().getString2Cls(new Gson().toJson(resultNet.data), ResultCollectNews.class);
                    mPageCount = resultCollectNews.PageCount;
                    initListView(resultCollectNews.NewsList);
                    break;
            }
        }else{
            Ex.Toast(mContext).show(resultNet.message);
            // Same recovery as onError: the footer stops and the index returns to the failed page,
            // never below 0.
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

    private void initListView(List<News> list){
        // Null or empty pages never create the adapter; they only end the loading footer.
        if (list == null || list.size() == 0){
            mLvContent.stopLoadMore();
            return;
        }

        if (mNewsAdapter == null){
            mNewsAdapter = new NewsAdapter(mContext, list);
            mLvContent.setAdapter(mNewsAdapter);
        }else{
            // Later pages go to the existing adapter through setData, and the list is then
            // redrawn.
            mLvContent.stopLoadMore();
            mNewsAdapter.setData(list);
            mNewsAdapter.notifyDataSetChanged();
        }
    }
}
