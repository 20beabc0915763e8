package cn.obsaren.gaojin.ui.widget.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills; nothing in the app fills one.
 */
public class SwipeMenu {
}
