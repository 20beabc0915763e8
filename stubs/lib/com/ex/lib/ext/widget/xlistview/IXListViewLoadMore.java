// Stand-in for the helper library's IXListViewLoadMore, written from the app's callers (the original is not available).
package com.ex.lib.ext.widget.xlistview;

/** Called when the XListView wants the next page. */
public interface IXListViewLoadMore {
    void onLoadMore();
}
