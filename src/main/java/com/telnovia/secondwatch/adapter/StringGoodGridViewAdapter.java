/*
 * Shows a grid of image-and-name cards from two parallel arrays, with num cards sharing the window
 * width less a 90dp margin. Views are recycled through a ViewHolder. Each bind reapplies size,
 * image, name, text color and sex-icon visibility, so the two display switches reach every visible
 * card once notifyDataSetChanged redraws them.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;

public class StringGoodGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private String[] imageIds;
	private String[] names;
	/**
	 * Columns per row, used as a divisor, so it must be non-zero.
	 */
	private int num;
	/**
	 * Chooses white over dark gray name text; starts false and can only be turned on.
	 */
	private boolean isWhite;

	/** 显示性别 */
	private boolean isShowSex;

	public StringGoodGridViewAdapter(Context context, String[] imageIds,
			String[] names, int num) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageIds = imageIds;
		this.names = names;
		this.num = num;

		isWhite = false;
		isShowSex = false;
	}

	/**
	 * Both switches are one-way, since there is no call to turn either flag off, and each triggers
	 * a redraw so existing cards pick up the change.
	 */
	public void setWhite() {
		isWhite = true;
		notifyDataSetChanged();
	}

	public void showSex() {
		isShowSex = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// names must be at least as long as imageIds, since both are read at the same position.
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.good_gridview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.good_gridview_item_image);
			viewHolder.image_sex = (ImageView) convertView
					.findViewById(R.id.good_gridview_item_image_sex);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.good_gridview_item_tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int width = ScreenUtil.getWindowWidth((Activity)context);
		// For a 1080px window with a 270px margin and num 3, each card is (1080 - 270) / 3 = 270px
		// square.
		int wh = (int) ((width - UnitUtils.dip2px(context, 90)) / num);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				wh, wh);

		viewHolder.image.setLayoutParams(layoutParams);
		Picasso.with(context).load("http://app.watchshop.example" + imageIds[position])
				.resize(wh, wh).centerCrop().config(Bitmap.Config.RGB_565)
				.into(viewHolder.image);

		viewHolder.tv.setText(names[position]);

		Resources resources = context.getResources();
		if (isWhite) {
			viewHolder.tv.setTextColor(resources.getColor(R.color.white));
		} else {
			viewHolder.tv.setTextColor(resources.getColor(R.color.gray_dark));
		}
		if (isShowSex) {
			viewHolder.image_sex.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image_sex.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private ImageView image_sex;
		private TextView tv;
	}

}
