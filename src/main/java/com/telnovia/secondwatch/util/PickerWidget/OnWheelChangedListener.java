package com.telnovia.secondwatch.util.PickerWidget;

/**
 * 滚轮的监听器
 */
public interface OnWheelChangedListener {
    /**
     * 当前元素改变时的回调
     * @param wheel 滚轮控件
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
