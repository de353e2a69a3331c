/*
 * Lists rows pairing a drawable icon with a label, both taken from two parallel arrays at the same
 * position.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovia.secondwatch.R;

public class UserListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Kept alongside the inflater built from it; getView uses only the inflater.
	 */
	private Context context;
	/**
	 * Sets the row count; images must hold at least as many entries, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] strs;
	/**
	 * Drawable resource ids passed straight to setImageResource.
	 */
	private int[] images;

	public UserListViewAdapter(Context context, String[] strs, int[] images) {
		this.context = context;
		this.strs = strs;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 每次都重新创建条目视图，不复用 convertView
		if (true) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_listview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.user_listview_item_image);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.user_listview_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resource ids resolve locally, so no image loader is needed here, unlike the
		// network-backed adapters.
		viewHolder.image.setImageResource(images[position]);
		viewHolder.tv.setText(strs[position]);
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView tv;
	}
}
