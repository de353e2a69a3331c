/*
 * 代替开源库 PullToRefresh（com.handmark.pulltorefresh.library）的 ILoadingLayout：
 * 下拉头部显示的几段文字。
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** 刚下拉时显示 */
	void setPullLabel(CharSequence pullLabel);

	/** 刷新时显示 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** 拉过一定距离、松手即刷新时显示 */
	void setReleaseLabel(CharSequence releaseLabel);
}
