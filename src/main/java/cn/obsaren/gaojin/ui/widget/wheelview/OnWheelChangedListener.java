package cn.obsaren.gaojin.ui.widget.wheelview;

/**
 * Gets both the previous and the new current-item value whenever a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 当前项改变时调用的回调方法
     * @param wheel the wheel view whose state has changed 已改变其状态的车轮视图
     * @param oldValue the old value of current item 当前项的旧值
     * @param newValue the new value of current item 当前项的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
