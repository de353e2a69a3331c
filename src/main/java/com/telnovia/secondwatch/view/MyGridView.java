/*
 * Grows a GridView to the full height of all its rows, so an outer scrolling container does the
 * scrolling.
 */
package com.telnovia.secondwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView或列表行里的GridView：高度撑开到全部行的高度，由外层负责滚动。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 与 MyListView 一样，用 AT_MOST 的最大高度让 GridView 量出全部的行
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
