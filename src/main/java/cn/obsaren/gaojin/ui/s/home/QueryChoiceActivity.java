/*
 * Shows one list of choices for the search form and returns the picked item to the caller. The
 * intent supplies a controllType code and, for some lists, a parentId or an OptionName. These
 * become the request parameters in onStart once exInitAfter starts the load. The reply is shown
 * through a QueryChoiceAdapter. A selection arrives as an EventBus event, which stores the
 * selected position in the "Selects" preferences, returns the item as the "item" extra with
 * RESULT_OK and closes the screen.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.core.EventCategory;
import cn.obsaren.gaojin.entry.QueryItem;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.net.ResultQuery;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.QueryChoiceAdapter;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryChoiceActivity extends GJBaseSwipeBackAcvitiy implements ExNetIble {
    public static final int WHAT_QUERY_LIST = 0;
    private static final String TAG = QueryChoiceActivity.class.getSimpleName();
    private String controllType = "";
    private String parentId = "";
    private String option = "";
    @ViewInject(R.id.pub_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.aqc_lv_choice_list)
    private ListView mLvContent;
    private QueryChoiceAdapter mAdapter;
    private SharedPreferences sPreferences;
    private List<QueryItem> mList;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_query_choice;
    }

    @Override
    protected void exInitBundle() {
        // getStringExtra gives null for an absent extra, so parentId or option replace their empty
        // defaults with null when the caller does not send them.
        controllType = getIntent().getStringExtra("controllType");
        parentId = getIntent().getStringExtra("parentId");
        option = getIntent().getStringExtra("OptionName");
        initIble(this, null);
        // Registered here and unregistered in onDestroy, so onEvent runs only while this screen
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void exInitView() {
        // This is the same "Selects" store that QueryActivity clears when the form is left.
        sPreferences = mActivity.getSharedPreferences("Selects", Context.MODE_PRIVATE);
        mTitleBar.setBack("", true);
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_query_choice), true);
        mTitleBar.getExt().setTextColor(mContext.getResources().getColor(R.color.gj_d0b888));
    }

    @Override
    protected void exInitAfter() {
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Module/CommonGateway.ashx", WHAT_QUERY_LIST, 102, false);
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case WHAT_QUERY_LIST:
                map = MgrNet.Query().getDataCollList(controllType, option, parentId);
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
        if (!rn.isSuccess || rn.resultCode != 0) {
            Ex.Toast(mContext).show(rn.message);
            return;
        }
        switch (what) {
            case WHAT_QUERY_LIST:
                // rn was read without a concrete data type, so its data is turned back into JSON
                // and read again as ResultQuery.
                ResultQuery rsq = Ex.T().getString2Cls(new Gson().toJson(rn.data), ResultQuery.class);
                mList = rsq.queryList;
                // The adapter tag follows controllType, except under code "6", where
                // optionspecialty maps to "6" and optioninterest maps to "7".
                if (controllType.equals("6")) {
                    if (option.equals("optionspecialty")) {
                        mAdapter = new QueryChoiceAdapter(mContext, mList, "6");
                    }
                    if (option.equals("optioninterest")) {
                        mAdapter = new QueryChoiceAdapter(mContext, mList, "7");
                    }
                    mLvContent.setAdapter(mAdapter);

                } else {
                    mAdapter = new QueryChoiceAdapter(mContext, mList, controllType);
                    mLvContent.setAdapter(mAdapter);
                }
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
        Ex.Toast(mContext).show("Exception=e{" + statusCode + "},mesaage{" + message + "},what{" + what + "}");
    }

    public void onEvent(EventCategory event) {
        // Only tag 0 counts as a choice. It reads the adapter's current selected position, so the
        // list must have loaded first.
        if (event.getTag() == 0) {
            QueryItem item = mList.get(mAdapter.getSelectedPos());
            SharedPreferences.Editor editor = sPreferences.edit(); //获取编辑器
            // One position is kept per adapter tag, so a new pick from the same list overwrites
            // the earlier one.
            editor.putInt(mAdapter.getStringTag(), mAdapter.getSelectedPos());
            // commit writes synchronously, before the screen finishes.
            editor.commit();
            Intent intent = new Intent();
            // QueryActivity reads this extra in onActivityResult and keeps the item's text and id.
            intent.putExtra("item", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
