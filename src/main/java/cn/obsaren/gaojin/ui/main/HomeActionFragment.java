/*
 * Shows event listings in a fragment: a tab row built from fetched event types plus an appended
 * recent-review tab, above one pull-to-refresh list. The list shows either events of the selected
 * type or a paged news list, depending on isrecent. exInitView requests the types. Their arrival
 * builds the tabs and requests page 0 of the first type. Tab clicks and pulls set the page index,
 * type name and isrecent, and then start a request. onStart reads those fields when it builds the
 * parameters, so each one must be set before startTask. Replies go to setActionData or
 * setNewsData, which replace the adapter on page 0 and append rows on later pages.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.ActionListBean;
import cn.obsaren.gaojin.entry.ActionType;
import cn.obsaren.gaojin.entry.ActionTypeBean;
import cn.obsaren.gaojin.entry.BaseEvent;
import cn.obsaren.gaojin.entry.Credits;
import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.entry.NewsPopBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.ActivityAdapter;
import cn.obsaren.gaojin.ui.adapter.NewsAdapter;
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

public class HomeActionFragment extends GJBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {
    /**
     * getInstance creates this lazily and then returns the same object on every later call.
     */
    static HomeActionFragment instance;

    public static HomeActionFragment getInstance() {
        if (instance == null) {
            instance = new HomeActionFragment();
        }
        return instance;
    }

    /**
     * These codes tell onStart and onSuccess which request a callback belongs to.
     */
    private static final int WHAT_NET_ACTIONTYPE = 4;
    private static final int WHAT_NET_ACTION = 5;
    private static final int WHAT_NET_RECENT = 9;
    @ViewInject(R.id.action_tab)
    private LinearLayout action_tab;
    /**
     * The news list pages by pageIndex and pageSize, and the event list pages separately by
     * actionPageIndex and actionPageSize.
     */
    private int pageIndex = 0;
    private int pageSize = 6;
    private int actionPageIndex = 0;
    private int actionPageSize = 5;
    @ViewInject(R.id.aline)
    private View aline;
    @ViewInject(R.id.action_list)
    private PullToRefreshListView action_list;
    private NewsAdapter madapter;
    private List<News> poplist;

    @Override
    protected void exInitBundle() {
        initIble(this, this);
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.home_action_fragment;
    }

    @Override
    protected void exInitView(View root) {
        // Unspecified specs let a tab label be measured at its natural width, and that width sizes
        // its indicator line.
        widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Only the type list is requested here; the first event list is requested once the types
        // arrive.
        getActionType();
        // BOTH mode turns on pull-down, which reloads page 0, and pull-up, which loads the next
        // page.
        action_list.setMode(PullToRefreshBase.Mode.BOTH);
        action_list.setPullToRefreshOverScrollEnabled(false);
        action_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the index to 0 makes the setter replace the list and adapter instead
                // of appending.
                if (isrecent) {
                    pageIndex = 0;
                    getRecent(false);
                } else {
                    actionPageIndex = 0;
                    getActionList(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isrecent) {
                    // The index is advanced before the request, because onStart reads it when
                    // building the parameters. Until a first page is shown, it stays 0.
                    if (poplist != null) {
                        pageIndex++;
                    }
                    getRecent(false);
                } else {
                    if (actionlist != null) {
                        actionPageIndex++;
                    }
                    getActionList(false);
                }

            }
        });
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // An unknown what code returns a null map.
        Map<String, String> map = null;
        switch (what) {
            case WHAT_NET_ACTIONTYPE:
                map = MgrNet.Activity().GetEventsTypeList();
                break;
            case WHAT_NET_ACTION:
                // The selected tab's title goes along as the type name that filters the events.
                map = MgrNet.Activity().getRecentEventsList(actionPageIndex, actionPageSize, currentActionName);
                break;
            case WHAT_NET_RECENT:
                map = MgrNet.Activity().getReviewEventList(pageIndex, pageSize);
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
        // A reply counts as successful only when isSuccess is true and resultCode is 0; any other
        // reply takes the failure branch.
        ResultNet net = Ex.T().getString2Cls(result, ResultNet.class);
        if (net.isSuccess && net.resultCode == 0) {
            switch (what) {
                case WHAT_NET_ACTIONTYPE:
                    aline.setVisibility(View.VISIBLE);
                    // net.data is turned back into JSON and parsed again as the bean for this
                    // request.
                    String typeJson = gson.toJson(net.data);
                    ActionTypeBean atb = gson.fromJson(typeJson, ActionTypeBean.class);

                    // 每个tab由一个TextView和其下方的指示线组成
                    action_tab.removeAllViews();

                    // 最后追加“近期回顾”tab，点击时加载新闻列表
                    ActionType at = new ActionType();
                    // The click handler recognises this tab by its last position, not by this id.
                    at.EventTypeID = "aaa";
                    at.Title = "近期回顾";
                    atb.EventsTypeList.add(at);

                    // Each type gets an inflated base_view with weight 1, so all tabs share the
                    // row width equally.
                    for (int i = 0; i < atb.EventsTypeList.size(); i++) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.base_view, null);
                        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        textviewParams.weight = 1;
                        view.setLayoutParams(textviewParams);
                        final TextView base_tv = view.findViewById(R.id.base_tv);
                        final View viewLine = view.findViewById(R.id.base_view);
                        base_tv.setText(atb.EventsTypeList.get(i).Title);
                        // The tag holds the tab's index, which the click handler reads back to
                        // pick the type.
                        base_tv.setTag(i);
                        base_tv.measure(widthSpec, heightSpec);
                        // The indicator line is as wide as the measured label, 2 pixels high, and
                        // sits at the bottom center.
                        RelativeLayout.LayoutParams parr = new RelativeLayout.LayoutParams(base_tv.getMeasuredWidth(), 2);
                        parr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        parr.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        viewLine.setLayoutParams(parr);

                        // The first tab starts selected, and its page 0 is requested; isrecent
                        // keeps its default of false here.
                        if (i == 0) {
                            currentActionName = atb.EventsTypeList.get(i).Title;
                            actionPageIndex = 0;
                            getActionList();
                            base_tv.setTextColor(getResources().getColor(R.color.common_blue));
                            viewLine.setVisibility(View.VISIBLE);
                        } else {
                            base_tv.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
                            viewLine.setVisibility(View.INVISIBLE);
                        }
                        action_tab.addView(view);

                        base_tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Every tab is reset to black with a hidden line, and then the
                                // clicked tab's own captured line and label are highlighted.
                                for (int j = 0; j < action_tab.getChildCount(); j++) {
                                    View childView = action_tab.getChildAt(j);
                                    View viewLine = childView.findViewById(R.id.base_view);
                                    TextView t = childView.findViewById(R.id.base_tv);
                                    t.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
                                    viewLine.setVisibility(View.INVISIBLE);
                                }
                                base_tv.setTextColor(getResources().getColor(R.color.common_blue));
                                viewLine.setVisibility(View.VISIBLE);
                                // The rows shown are cleared before the new request, so the
                                // previous tab's events do not stay visible while it loads.
                                if (actionlist != null) {
                                    actionlist.clear();
                                    hAdapter.notifyDataSetChanged();
                                }
                                int position = (Integer) base_tv.getTag();
                                // For example, three server types give a size of 4, so position 3
                                // is the appended recent tab.
                                if (position == atb.EventsTypeList.size() - 1) {
                                    pageIndex = 0;
                                    isrecent = true;
                                    recentlist.clear();
                                    getRecent();
                                } else {
                                    currentActionName = atb.EventsTypeList.get(position).Title;
                                    isrecent = false;
                                    actionPageIndex = 0;
                                    getActionList();
                                }

                            }
                        });

                    }
                    break;
                case WHAT_NET_ACTION:
                    String uu = gson.toJson(net.data);
                    ActionListBean urb = gson.fromJson(uu, ActionListBean.class);
                    List<BaseEvent> pblist = urb.EventListByTypeName;
                    // A missing list is treated as empty: page 0 then shows an empty list, and a
                    // later page shows the no-more toast.
                    if (pblist == null) {
                        pblist = new ArrayList<>();
                    }
                    setActionData(pblist);
                    break;
                case WHAT_NET_RECENT:
                    String rec = gson.toJson(net.data);
                    NewsPopBean rnews = gson.fromJson(rec, NewsPopBean.class);
                    List<News> reclist = rnews.NewsList;
                    if (reclist == null) {
                        reclist = new ArrayList<>();
                    }
                    setNewsData(reclist);
                    break;
            }
        } else {
            // A server-side failure shows its message and rolls back the page index in the same
            // way as onError.
            Ex.Toast(mContext).show(net.message);
            action_list.onRefreshComplete();
            // For example, a failed pull-down at index 0 with 13 news rows shown gives (13 - 1) /
            // 6 = 2, so the next pull-up asks for 3. With no rows, (0 - 1) / 6 truncates to 0.
            if (what == WHAT_NET_RECENT && pageIndex > 0) pageIndex--;
            else if (what == WHAT_NET_RECENT && poplist != null) pageIndex = (poplist.size() - 1) / pageSize;
            if (what == WHAT_NET_ACTION && actionPageIndex > 0) actionPageIndex--;
            else if (what == WHAT_NET_ACTION && actionlist != null) actionPageIndex = (actionlist.size() - 1) / actionPageSize;
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        // The pull ends, and the next pull-up asks for the page that failed; after a failed
        // pull-down, for the page after the rows still shown.
        action_list.onRefreshComplete();
        if (what == WHAT_NET_RECENT && pageIndex > 0) pageIndex--;
        else if (what == WHAT_NET_RECENT && poplist != null) pageIndex = (poplist.size() - 1) / pageSize;
        // Events follow the same rule with a page size of 5; for example, 10 rows at index 0 give
        // (10 - 1) / 5 = 1.
        if (what == WHAT_NET_ACTION && actionPageIndex > 0) actionPageIndex--;
        else if (what == WHAT_NET_ACTION && actionlist != null) actionPageIndex = (actionlist.size() - 1) / actionPageSize;
    }

    @Override
    public void onClick(View v) {

    }

    int widthSpec;
    int heightSpec;

    /**
     * A single Gson instance handles every parse in this fragment.
     */
    Gson gson = new Gson();

    public void getActionType() {
        String aurl = "http://service.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx";
        // Parameters for this request come from onStart under WHAT_NET_ACTIONTYPE.
        startTask(aurl, WHAT_NET_ACTIONTYPE, 102, false);
    }

    private List<Credits> recentlist = new ArrayList<Credits>();
    private List<BaseEvent> actionlist;
    private ActivityAdapter hAdapter;
    private String currentActionName;

    /**
     * Tab selection uses the one-argument overload, and pulls use the two-argument overload with
     * false.
     */
    public void getActionList() {
        String purl = "http://service.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx";
        startTask(purl, WHAT_NET_ACTION, 102, false);
    }

    public void getActionList(boolean isShow) {
        String purl = "http://service.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx";
        startTask(purl, WHAT_NET_ACTION, isShow, 102, false);
    }

    /**
     * This flag makes the pull handlers page the news list when true and the event list when
     * false.
     */
    private boolean isrecent;

    void getRecent() {
        String rurl = "http://service.example/ApplicationInterface/NwNews/NwNewsGateway.ashx";
        startTask(rurl, WHAT_NET_RECENT, 102, false);
    }

    void getRecent(boolean isShow) {
        String rurl = "http://service.example/ApplicationInterface/NwNews/NwNewsGateway.ashx";
        startTask(rurl, WHAT_NET_RECENT, isShow, 102, false);
    }

    void setActionData(List<BaseEvent> list) {

        // Page 0 builds a new adapter, which also swaps out a news adapter left on the shared list
        // view.
        if (actionPageIndex == 0) {

            actionlist = list;

            hAdapter = new ActivityAdapter(getActivity(), actionlist, 0);

            action_list.setAdapter(hAdapter);
        } else {
            // An empty later page only shows a toast. The index goes back to the last page shown.
            if (list.size() == 0) {
                Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
                actionPageIndex--;
                action_list.onRefreshComplete();
                return;
            }
            // addAll grows the list held by the adapter, and notifyDataSetChanged then redraws the
            // rows.
            actionlist.addAll(list);

            hAdapter.notifyDataSetChanged();

        }
        action_list.onRefreshComplete();
    }

    public void setNewsData(List<News> list) {
        // The same paging rule applies as in setActionData: page 0 installs a NewsAdapter in place
        // of the event adapter.
        if (pageIndex == 0) {

            poplist = list;

            madapter = new NewsAdapter(getActivity(), poplist);

            action_list.setAdapter(madapter);
        } else {
            // An empty later page moves pageIndex back, so the next pull-up asks for the same
            // index again.
            if (list.size() == 0) {
                Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
                pageIndex--;
                action_list.onRefreshComplete();
                return;
            }
            poplist.addAll(list);

            madapter.notifyDataSetChanged();

        }
        action_list.onRefreshComplete();
    }
}
