/*
 * Shows a fixed array of caller-built image views as pager pages, one per element. Each page
 * object is the view itself. It is added to the pager when the page is created and removed when
 * the page is destroyed, so it can be added again when the page returns.
 */
package com.telnovia.secondwatch.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 商品图片翻页：每页是调用者准备好的一张图片（图片已由调用者加载），页数等于图片个数。
 */
public class GoodViewPagerAdapter extends PagerAdapter {

	private ImageView[] imageViews;

	public GoodViewPagerAdapter(ImageView[] imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews == null ? 0 : imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageViews[position]);
		return imageViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
