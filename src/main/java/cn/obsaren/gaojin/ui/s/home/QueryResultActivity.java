/*
 * Shows a paged list of people matched by search criteria passed in from the previous screen. The
 * criteria list arrives in the launching intent and is sent with every page request built in
 * onStart. onSuccess parses each reply, updates the match-count tip and feeds the page to the
 * adapter, while list_data keeps every loaded row so a click on an item can open a WebActivity for
 * that row's VIPID. Load-more raises mPageIndex before it asks, and onError steps it back. Back,
 * from either the title bar or the hardware key, starts QueryActivity again before this screen
 * finishes.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.entry.QueryInfo;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.Things;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.QueryResultAdapter;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.ex.lib.ext.widget.xlistview.XListView;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果
 * @Package cn.obsaren.gaojin.ui.s.home
 * @see QueryResultActivity
 */
public class QueryResultActivity extends GJBaseSwipeBackAcvitiy implements ExNetIble, ExReceiverIble{

    private static final String TAG = QueryResultActivity.class.getSimpleName();
    private static final int WHAT_GET_QUERY = 1;

    @ViewInject(R.id.pub_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.aqr_lv_query_result)
    private XListView mLvContent;
    @ViewInject(R.id.aqr_tv_query_tip)
    private TextView mTvTip;

    private QueryResultAdapter adapter;
    private List<QueryInfo> list;
    /**
     * Every row loaded so far, page after page in order; list only holds the latest page. Item
     * clicks index into this list.
     */
    private List<QueryInfo> list_data;

    private HashMap<String, List<Things>> map = new HashMap<>();
    private List<Things> list_param = new ArrayList<>();
    private List<Things> list_chuandi;

    /**
     * Zero-based page sent by onStart, so the first request asks for page 0.
     */
    private int mPageIndex;
    private int mPageSize = 15;
    /**
     * Page total the server reports as PageCount; it stays 0 until the first reply is parsed.
     */
    private int mPageCount;


    @Override
    protected int exInitLayout() {
        return R.layout.activity_query_result;
    }

    @Override
    protected void exInitBundle() {
        initIble(this, this);
        // Requires the launching intent to carry extras with a serializable "param" list, since a
        // null getExtras() would throw here. The same list is sent unchanged with every page
        // request.
        list_chuandi = (List<Things>)getIntent().getExtras().getSerializable("param");
    }

    @Override
    protected void exInitView() {
        list = new ArrayList<>();
        list_data = new ArrayList<>();

        mTitleBar.setBack("", true);
        mTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the query screen again before finishing, the same path that onKeyDown
                // takes for the back key.
                Ex.Activity(mActivity).start(QueryActivity.class, null);
                mActivity.finish();
            }
        });
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_query_result), true);

        mTvTip.setText("查询到0人符合相关条件");


        mLvContent.disablePullRefreash();
        mLvContent.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Example: with PageCount 3, pages 0, 1 and 2 are fetched, and the call that
                // raises the index to 3 shows the no-more footer instead of sending a request.
                mPageIndex ++;
                if (mPageIndex == mPageCount){
                    mLvContent.noMoreForShow();
                }else{
                    startTask("http://api.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx", WHAT_GET_QUERY, true, 102, false);
                }
            }
        });
    }

    @Override
    protected void exInitAfter() {
        startTask("http://api.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx", WHAT_GET_QUERY, true, 102, false);

        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The click position is one more than the row's index in list_data, so position 1
                // opens the first loaded row.
                intent.putExtra("web_id", list_data.get(position - 1).getVIPID());
                intent.putExtra("web_type", 3);
                Ex.Activity(mContext).start(intent);
            }
        });

    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    private void initResult() {

    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> mapParam = null;

        switch (what){
            case WHAT_GET_QUERY:
                // Reads mPageIndex when the request is built, which is why load-more raises it
                // before calling startTask.
                mapParam = MgrNet.Query().getSchoolFriendsByChioce(mPageIndex, mPageSize, list_chuandi);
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
        // Only a reply with isSuccess set and resultCode 0 is parsed; any other reply just shows
        // the server message.
        if (resultNet.isSuccess && resultNet.resultCode == 0){
            try {
                // The data field is turned back into JSON text with Gson so that org.json can read
                // named keys from it.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(resultNet.data));
                Boolean isSerach = jsonObject.getBoolean("IsSearch");
                // When IsSearch is false, the tip is reset to zero matches, the server message is
                // shown and the page is not read. If IsSearch is missing, the JSONException is
                // printed and parsing goes on.
                if (!isSerach){
                    mTvTip.setText("查询到0人符合相关条件");
                    Ex.Toast(mContext).show(resultNet.message);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (what){
                case WHAT_GET_QUERY:
                    try {
                        list = Ex.T().getString2List(new JSONObject(new Gson().toJson(resultNet.data)).getJSONArray("AlumniList").toString(), QueryInfo.class);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(resultNet.data));
                        // rowCount is the total number of matches, not the size of this page, so
                        // the tip shows the overall figure.
                        int rowCount = jsonObject.getInt("rowCount");
                        mTvTip.setText("查询到" + rowCount + "人符合相关条件");
                        mPageCount = new JSONObject(new Gson().toJson(resultNet.data)).getInt("PageCount");
                        if (list != null) {
                            // A null page is skipped here but still passed on, and initListView
                            // then only stops the footer.
                            list_data.addAll(list);
                        }
                        initListView(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }else{
            Ex.Toast(mContext).show(resultNet.message);
        }

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        Ex.Toast(mContext).show("Exception=e{" + e + "},mesaage{" + message + "},what{" + what + "}");
        mLvContent.stopLoadMore();
        // Stepping back lets the next load-more ask again for the page that failed; at 0 nothing
        // is undone.
        if (mPageIndex > 0) mPageIndex--;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    private void initListView(List list){
        // A null or empty page only ends the loading footer, so no adapter is created until some
        // page has rows.
        if (list == null || list.size() == 0){
            mLvContent.stopLoadMore();
            return;
        }
        if (adapter == null){
            adapter = new QueryResultAdapter(mContext, list);
            mLvContent.setAdapter(adapter);
        }else{
            // Later pages go through setData on the existing adapter, and the footer is stopped
            // before the list is redrawn.
            mLvContent.stopLoadMore();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back_lock = false;

        // Only the first press of back is handled, so repeats from a held key go to the
        // superclass. Returning true keeps the superclass from also acting on the press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Ex.Activity(mActivity).start(QueryActivity.class, null);
            mActivity.finish();
            back_lock = true;
        }

        if (!back_lock) {
            back_lock = super.onKeyDown(keyCode, event);
        }
        return back_lock;
    }
}
