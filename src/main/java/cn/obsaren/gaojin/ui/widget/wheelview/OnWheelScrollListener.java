package cn.obsaren.gaojin.ui.widget.wheelview;

/**
 * Paired callbacks that mark the start and end of a wheel's scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started
     * 当滚动开始时调用的回调方法
     * @param wheel the wheel view whose state has changed 已改变其状态的车轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended
     * 滚动结束时调用的回调方法
     * @param wheel the wheel view whose state has changed 已改变其状态的车轮视图 
     */
    void onScrollingFinished(WheelView wheel);
}
