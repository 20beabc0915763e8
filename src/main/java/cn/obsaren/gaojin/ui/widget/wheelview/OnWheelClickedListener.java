package cn.obsaren.gaojin.ui.widget.wheelview;

/**
 * Reports which item index of the wheel was clicked.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前项被单击时调用的回调方法
     * @param wheel the wheel view 车轮视图
     * @param itemIndex the index of clicked item
     * 点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
