package com.telnovia.secondwatch.util.PickerWidget;

/**
 * 滚轮滚动的监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel 滚动控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel 滚动控件
     */
    void onScrollingFinished(WheelView wheel);
}
