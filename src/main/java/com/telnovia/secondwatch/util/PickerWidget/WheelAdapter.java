package com.telnovia.secondwatch.util.PickerWidget;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {

    /**
     * 获得文本的最大长度
     * @return 文本长度
     */
    int getMaximumLength();

    /**
     * 获得数据的数目
     * @return 数目
     */
    int getItemsCount();

    /**
     * 获得指定位置的数据项
     * @param index 数据项的索引
     * @return 指定位置的数据项
     */
    String getItem(int index);
}
