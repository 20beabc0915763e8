/*
 * Single-method callback through which a caller fills a given SwipeMenu.
 */
package cn.obsaren.gaojin.ui.widget.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
