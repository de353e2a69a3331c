/*
 * Fills a three-column grid of fans, each cell a round avatar loaded from the "file" URL and the
 * "name" text. The square size of each cell is worked out on every bind from the current window
 * width.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.view.RoundImageView;

import java.util.List;
import java.util.Map;

public class FansGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String,String>> fansdata;
	private Context context;
	/**
	 * context must be an Activity, because getView casts it to get the window width.
	 */
	public FansGridViewAdapter(Context context,List<Map<String,String>> fansdata){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fansdata = fansdata;
	}
	@Override
	public int getCount() {
		return fansdata.size();
	}

	@Override
	public Object getItem(int position) {
		return fansdata.get(position);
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
			convertView = inflater.inflate(R.layout.fans_gridview_item, null);
			viewHolder.image = (RoundImageView) convertView.findViewById(R.id.fans_gridview_item_image);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.fans_gridview_item_tv_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int width = ScreenUtil.getWindowWidth((Activity) context);
		// For example, with a window 1080 px wide and 90 dp at 270 px, each avatar is (1080 - 270)
		// / 3 = 270 px square.
		int wh = (width - UnitUtils.dip2px(context, 90)) / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
		viewHolder.image.setLayoutParams(layoutParams);
		// Picasso's centerCrop needs the target size that resize supplies here, and RGB_565 halves
		// each bitmap's memory compared with ARGB_8888.
		Picasso.with(context).load(fansdata.get(position).get("file")).config(Bitmap.Config.RGB_565).resize(wh, wh).centerCrop().into(viewHolder.image);
		viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Each map must hold a "name" entry for the label under the avatar.
		viewHolder.tv.setText(fansdata.get(position).get("name"));
		return convertView;
	}
	class ViewHolder{
		private ImageView image;
		private TextView tv;
	}

}
