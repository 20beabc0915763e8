package cn.obsaren.gaojin.ui.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based adapter contract. Item views are requested by index and may reuse a previously
 * returned view. getEmptyItem supplies views for positions without data. Registered observers get
 * notified when the adapter's data changes. Unlike WheelAdapter, it returns views rather than
 * strings.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * 获取项目数
     * @return the count of wheel items 车轮件的数量
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item view
     * 获得一个轮子的项目视图
     * @param index the item index 项目索引
     * @param convertView the old view to reuse if possible 旧视图的重用如果可能的话
     * @param parent the parent that this view will eventually be attached to
     * 父,它最终将该视图所依附
     * @return the wheel item view 这个轮子 项目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets a empty item view
     * 获得一个空的项目视图
     * @param convertView the old view to reuse if possible
     * 旧视图的重用如果可能的话
     * @param parent the parent that this view will eventually be attached to
     * 父,它最终将该视图所依附
     * @return the empty item view 空的项目视图
     */
    
    public View getEmptyItem(View convertView, ViewGroup parent);
    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     * 注册项时调用的观察者 更改发生由该适配器使用的数据。
     * @param observer the observer to be added. 添加的观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregisters an observer from receiving notifications about changes in the data set used by
     * this adapter.
     * 取消该适配器使用的数据集的变化接收通知的观察者
     * @param observer the observer to be removed. 移除的观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
