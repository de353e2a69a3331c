/*
 * Supplies a grid of round thumbnails from relative image paths, capped at six cells, where the
 * sixth cell shows a fixed "more" drawable instead of an image. Each getView builds a new
 * RoundImageView sized to a square cell and lets Picasso load, resize and center-crop the image
 * from the server prefix into it.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.view.RoundImageView;

public class RoundImageGridViewAdapter extends BaseAdapter {
	private String[] images;
	private Context context;

	public RoundImageGridViewAdapter(Context context, String[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// Any length above five gives 6 cells, with position 5 as the "more" image; five or fewer
		// paths pass through unchanged.
		return images.length > 5 ? 6 : images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoundImageView mImageView = new RoundImageView(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		int width = ScreenUtil.getWindowWidth((Activity) context);
		// With a 1080px window and dip2px returning 270, (1080 - 270) / 6 = 135px per square cell.
		int wh = (width - UnitUtils.dip2px(context, 90)) / 6;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wh, wh);
		mImageView.setLayoutParams(layoutParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (position == 5) {
			mImageView.setImageResource(R.drawable.fans_more);
		} else {
			Picasso.with(context).load("http://app.watchshop.example" + images[position])
					.resize(wh, wh).centerCrop().into(mImageView);
		}
		return mImageView;
	}
}
