/*
 * Fills a grid from fixed drawable ids, with num square cells per row and an optional label taken
 * from names at the same index. setWhite and showSex turn on white label text and the sex icon for
 * every cell, then redraw the grid. Both flags start off and nothing here turns them off again.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;

public class GoodGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] imageIds;
	private String[] names;
	private Context context;
	/**
	 * Divisor for the cell size, so it must not be 0.
	 */
	private int num;
	private boolean isWhite;
	private boolean isShowSex;
	/**
	 * context must be an Activity because getView casts it. names may be null; if it is not, it
	 * needs at least as many entries as imageIds.
	 */
	public GoodGridViewAdapter(Context context,int[] imageIds,String[] names,int num){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageIds = imageIds;
		this.names = names;
		this.num = num;
		isWhite = false;
		isShowSex = false;
	}
	/**
	 * 设置字体颜色为白色
	 */
	public void setWhite(){
		isWhite = true;
		// notifyDataSetChanged makes the grid rebind its cells, so the new colour is applied to
		// cells already on screen.
		notifyDataSetChanged();
	}
	/**
	 * 显示性别图标
	 */
	public void showSex(){
		isShowSex = true;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.good_gridview_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.good_gridview_item_image);
			viewHolder.image_sex = (ImageView) convertView.findViewById(R.id.good_gridview_item_image_sex);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.good_gridview_item_tv_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int width = ScreenUtil.getWindowWidth((Activity) context);
		// For example, with a width of 720 px, 90 dp at 180 px and num 4, each cell is (720 - 180)
		// / 4 = 135 px square.
		int wh = (width - UnitUtils.dip2px(context, 90)) / num;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh, wh);
		viewHolder.image.setLayoutParams(layoutParams);
		viewHolder.image.setImageResource(imageIds[position]);
		viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if(names != null){
			viewHolder.tv.setText(names[position]);
		}else{
			// With no names the label is hidden; it is not made visible again here, so this holds
			// for the whole adapter.
			viewHolder.tv.setVisibility(View.GONE);
		}
		Resources resources = context.getResources();
		// Colour and icon visibility are set on every bind, because a reused cell may still carry
		// the previous cell's state.
		if(isWhite){
			viewHolder.tv.setTextColor(resources.getColor(R.color.white));
		}else{
			viewHolder.tv.setTextColor(resources.getColor(R.color.gray_dark));
		}
		if(isShowSex){
			viewHolder.image_sex.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image_sex.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView image;
		private ImageView image_sex;
		private TextView tv;
	}

}
