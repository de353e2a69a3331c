/*
 * Feeds a popup ListView with one image row per drawable id in the array. Each row view is
 * inflated once, and its ImageView is kept as the view's tag so recycled rows skip findViewById.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnovia.secondwatch.R;

/**
 * 菜单下拉框的适配器：每行一张图片
 */
public class ImageSpinerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * 每行显示的图片，行数即数组长度
	 */
	private int[] resId;

	public ImageSpinerAdapter(Context context, int[] resId) {
		mInflater = LayoutInflater.from(context);
		this.resId = resId;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the drawable resource id boxed as an Integer, not a view or a bitmap.
		return resId[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.imagespineradapter, null);
			imageView = (ImageView) convertView
					.findViewById(R.id.imagespineradapter_img);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// Every call sets the image, because a recycled row still shows the previous position's
		// picture.
		imageView.setImageResource(resId[pos]);
		return convertView;
	}

}
