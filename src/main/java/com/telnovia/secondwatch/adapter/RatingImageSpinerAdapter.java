/*
 * Supplies one image row per drawable in resId for a spinner-style list. The row whose position
 * equals pos is highlighted with a green background.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovia.secondwatch.R;

/**
 * 评分条适配器
 */
public class RatingImageSpinerAdapter extends BaseAdapter {
	private int[] resId;
	private int pos = 0;

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	};
	/**
	 * Holds each bound row's rating layout by position. The array is fixed at six entries, so
	 * resId can hold at most six drawables.
	 */
	private LinearLayout[] lls = new LinearLayout[6];
	private LayoutInflater mInflater;

	public RatingImageSpinerAdapter(Context context, int[] resId, int pos) {
		init(context);
		this.resId = resId;
		this.pos = pos;
	}

	private void init(Context context) {
		 mInflater = (LayoutInflater) context
		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return resId.length;
	}

	public Object getItem(int pos) {
		return resId[pos];
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so a row that is not
		// selected never carries a stale highlight.
		View view = mInflater.inflate(
				R.layout.rating_spiner_image_layout, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.llRating = (LinearLayout) view.findViewById(R.id.rating_ll);
		
		lls[position] = viewHolder.llRating;
		viewHolder.mImageView = (ImageView) view
				.findViewById(R.id.rating_imageView);
		view.setTag(viewHolder);
		// 高亮当前选中的项
		if (pos == position)
			lls[position].setBackgroundResource(R.color.green_dark);
		viewHolder.mImageView.setImageResource(resId[position]);

		return view;
	}

	class ViewHolder {
		private ImageView mImageView;
		private LinearLayout llRating;
	}
}
