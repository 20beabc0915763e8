// Replacement (helper library): IXListViewLoadMore, written from the app's callers.
package com.ex.lib.ext.widget.xlistview;

/** Called when the XListView wants the next page. */
public interface IXListViewLoadMore {
    void onLoadMore();
}
