/*
 * Shows a paged list of news items for one news type inside a fragment. The type id comes from the
 * fragment arguments, and the fragment registers itself as the network and receiver callback
 * before any request starts. Each request is started with a numeric what code. The library later
 * calls onStart to build that request's parameters from the current type id, page index and page
 * size, then delivers the reply to onSuccess or onError. List replies record the page count and
 * hand their items to the adapter, and scrolling to the end asks for the next page.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultNews;
import cn.obsaren.gaojin.entry.net.ResultNewsTop;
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

public class NewsFragment extends GJBaseFragment implements ExNetIble, ExReceiverIble {
    private static final String TAG = NewsFragment.class.getSimpleName();
    public static final String EXTRA_NEWS_TYPE_ID = "news_type_id";
    public static final int WHAT_NET_GET_NEWS_TOP_LIST = 0;
    public static final int WHAT_NET_GET_NEWS_LIST = 1;
    private int mImageNum;
    /**
     * Zero-based page to request next; onStart reads it when it builds the list parameters.
     */
    private int mPageIndex;
    /**
     * Total number of pages from the last list reply; load-more compares the page index against
     * it.
     */
    private int mPageCount;
    private int mPageSize=10;
    private int mCImagePosition;
    public Handler mhandler;
    private String mNewsTypeId;
    private boolean mIsRefresh;

    private NewsAdapter mNewsAdapter;
    @ViewInject(R.id.pub_lv_content)
    private XListView mLvContent;
    @Override
    protected int exInitLayout() {
        return R.layout.public_list;
    }

    @Override
    protected void exInitBundle() {
        // getArguments() must be non-null here. Without the key, mNewsTypeId stays null and is
        // passed as null to the request builders.
        if (getArguments().containsKey(EXTRA_NEWS_TYPE_ID)) {
            mNewsTypeId = getArguments().getString(EXTRA_NEWS_TYPE_ID);
            Ex.Log().e(TAG,"test ================ mNewsTypeId:{"+mNewsTypeId+"}");
        }
        // Registers this fragment for network and broadcast callbacks, which must happen before
        // the startTask calls in exInitAfter.
        initIble(this, this);
    }

    @Override
    protected void exInitView(View rootView) {
        // Paging is done only by load-more, so pull-to-refresh is turned off.
        mLvContent.disablePullRefreash();
        mLvContent.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                // Example: with PageCount 3, pages 0, 1 and 2 load. The next scroll makes the
                // index 3, which equals the count, so no request is sent and the list shows there
                // is nothing more.
                if (mPageIndex == mPageCount) {//加载到最后一页
                    mLvContent.noMoreForShow();
                } else {
                    startTask("http://gateway.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_NEWS_LIST, false, 102, false);
                }
            }
        });
    }

    @Override
    protected void exInitAfter() {
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Both requests below read this index when onStart builds their parameters, so it must be
        // set first; the list starts at page 0.
        mPageIndex = 0;
        startTask("http://gateway.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_NEWS_TOP_LIST, 102, false);
        startTask("http://gateway.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_NEWS_LIST, 102, false);
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsRefresh) {
            startTask("http://gateway.example/ApplicationInterface/NwNews/NwNewsGateway.ashx", WHAT_NET_GET_NEWS_LIST, 102, false);
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case WHAT_NET_GET_NEWS_TOP_LIST:
                map = MgrNet.News().getTopList(mNewsTypeId);
                break;
            case WHAT_NET_GET_NEWS_LIST:
                map = MgrNet.News().getNewsList(mNewsTypeId, mPageIndex, mPageSize);
                break;
            default:
                break;
        }
        return map;
    }
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        ResultNet<?> rn = Ex.T().getString2Cls(result, ResultNet.class);
        // A reply that the server marks as failed, or that has a non-zero result code, shows the
        // server message and is not parsed further.
        if(!rn.isSuccess||rn.resultCode!=0){
            Ex.Toast(mContext).show(rn.message);
            return;
        }
        switch (what) {
            case WHAT_NET_GET_NEWS_TOP_LIST:
                // rn was read without a concrete data type, so its data is turned back into JSON
                // and read again as the specific result class.
                ResultNewsTop rst = Ex.T().getString2Cls(new Gson().toJson(rn.data), ResultNewsTop.class);
                break;
            case WHAT_NET_GET_NEWS_LIST:
                ResultNews rsn = Ex.T().getString2Cls(new Gson().toJson(rn.data), ResultNews.class);
                // Kept so that load-more can tell when the last page has been reached.
                mPageCount=rsn.PageCount;
                initListView(rsn.NewsList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookie, boolean hashCache) {
    }

    @Override
    public void onError(int what, int statusCode, String message) {
        Ex.Toast(mContext).show("Exception=e{"+statusCode+"},mesaage{"+message+"},what{"+what+"}");
    }

    private void initListView(List<News> list) {
        // An empty or null page only ends the load-more spinner and leaves the current list as it
        // is.
        if (null == list || list.size() == 0) {
            mLvContent.stopLoadMore();
            return;
        }

        // The first non-empty reply creates and attaches the adapter. Later replies pass the new
        // page to setData and then refresh the view.
        if (null == mNewsAdapter) {
            mNewsAdapter = new NewsAdapter(mContext, list);
            mLvContent.setAdapter(mNewsAdapter);
        } else {
            mLvContent.stopLoadMore();
            mNewsAdapter.setData(list);
            mNewsAdapter.notifyDataSetChanged();
        }
    }
}
