/*
 * 代替开源库 PullToRefresh（com.handmark.pulltorefresh.library）的 PullToRefreshScrollView：
 * 包着一个平台 ScrollView，布局里写在它里面的那一个子控件放进 ScrollView。
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The inner ScrollView gets no id here; the library gives it an id of its own.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
