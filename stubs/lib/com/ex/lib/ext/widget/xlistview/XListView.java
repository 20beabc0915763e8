// Replacement (helper library): XListView, written from the app's callers.
package com.ex.lib.ext.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one empty header row (so data positions start at 1) and a load-more footer.
 * Tapping the footer or scrolling to the last row calls onLoadMore() once until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TEXT_MORE = "查看更多";
    private static final String TEXT_NO_MORE = "没有更多了";

    private TextView footer;
    private IXListViewLoadMore loadMore;
    private OnScrollListener userScrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadEnabled;
    private boolean loading;
    private boolean noMore;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastFirstVisible = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footerBox = new LinearLayout(context);
        footerBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setText(TEXT_MORE);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerBox.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerBox, null, false);
        super.setOnScrollListener(this);
    }

    /** Turns pull-down refresh off (this list has none to offer). */
    public void disablePullRefreash() {
        pullRefreshEnabled = false;
    }

    /** Shows the footer and sends load-more requests to the listener. */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        loadMore = listener;
        loadEnabled = listener != null;
        footer.setVisibility(loadEnabled ? View.VISIBLE : View.GONE);
    }

    /** The requested page arrived (or failed): load-more may fire again. */
    public void stopLoadMore() {
        loading = false;
        if (!noMore) footer.setText(TEXT_MORE);
    }

    /** No further pages: show so and never fire again. */
    public void noMoreForShow() {
        noMore = true;
        loading = false;
        footer.setText(TEXT_NO_MORE);
    }

    private void startLoadMore() {
        if (!loadEnabled || loading || noMore || loadMore == null) return;
        loading = true;
        loadMore.onLoadMore();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only a real scroll counts (touch/fling, or the first visible row moved), not a plain layout pass.
        boolean scrolled = scrollState != SCROLL_STATE_IDLE
                || (lastFirstVisible >= 0 && firstVisibleItem != lastFirstVisible);
        lastFirstVisible = firstVisibleItem;
        boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (scrolled && hasData && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
