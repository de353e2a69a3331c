package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.util.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * 首页顶部焦点图轮播：页数近乎无限，第position页显示views中第position % size张，
 * 向左向右都能一直翻下去。focusData的第i项的"img"是第i张的图片地址。
 */
public class GoodViewPagerAdapter2 extends PagerAdapter {

	private Context context;
	private List<ImageView> views;
	private List<Map<String, String>> focusData;

	public GoodViewPagerAdapter2(Context context, List<ImageView> views, List<Map<String, String>> focusData) {
		this.context = context;
		this.views = views;
		this.focusData = focusData;
	}

	@Override
	public int getCount() {
		// The pager starts in the middle of this range, so it never reaches either end in use.
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % views.size();
		ImageView imageView = views.get(index);
		// With three views and one page kept on each side, the view for this page may still sit
		// in the pager as the page that is leaving, so it is moved rather than added twice.
		ViewParent parent = imageView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(imageView);
		}
		// A slide whose picture has not arrived yet loads it from focusData, sized like the
		// pager: screen width by half of it.
		if (imageView.getDrawable() == null && index < focusData.size()) {
			int width = ScreenUtil.getWindowWidth((Activity) context);
			Picasso.with(context).load(focusData.get(index).get("img")).resize(width, width / 2).centerCrop()
					.config(Bitmap.Config.RGB_565).into(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is removed here: the same few views serve every page, and instantiateItem
		// moves a view when its next page needs it.
	}
}
