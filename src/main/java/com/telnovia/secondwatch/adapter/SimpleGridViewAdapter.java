/*
 * Lays out images as square cells, with num cells sharing the window width less a 40dp margin.
 * Each getView creates a new ImageView and has Picasso decode the image in RGB_565, resize it to
 * the cell and center-crop it, so the bitmap already matches the cell before CENTER_INSIDE
 * applies.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;

public class SimpleGridViewAdapter extends BaseAdapter {

	private Context context;
	private String[] imagePaths;
	/**
	 * Cells per row, used as a divisor, so it must be non-zero.
	 */
	private int num;

	public SimpleGridViewAdapter(Context context, String[] imagePaths, int num) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.num = num;
	}

	@Override
	public int getCount() {
		return imagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return imagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView = new ImageView(context);
		int width = ScreenUtil.getWindowWidth((Activity) context);
		int wh = (width - UnitUtils.dip2px(context, 40)) / num;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wh, wh);
		mImageView.setLayoutParams(layoutParams);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Paths are loaded exactly as given, with no server prefix, unlike the other grid adapters
		// here.
		Picasso.with(context).load(imagePaths[position])
				.config(Bitmap.Config.RGB_565).resize(wh, wh).centerCrop()
				.into(mImageView);
		return mImageView;
	}
}
