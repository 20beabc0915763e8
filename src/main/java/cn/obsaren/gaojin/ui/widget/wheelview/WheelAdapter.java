package cn.obsaren.gaojin.ui.widget.wheelview;

/**
 * Text-only adapter: items are plain strings, and getItem may return null when an index has no
 * text.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * 获取项目数
     * @return the count of wheel items 车轮件的数量
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 通过索引获取车轮项目
     * @param index the item index 项目索引
     * @return the wheel item text or null 车轮项目文本或null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width. 
     * If -1 is returned there will be used the default wheel width.
     * 获取最大项目长度。它用于确定车轮的宽度。如果返回 -1表示使用默认的车轮宽度。
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
