/*
 * Backs a spinner-style dropdown list. refreshData swaps in a list and a selected position, and
 * getView renders each item's toString() into a recycled row whose background marks the selected
 * one. The popup windows attach the adapter to their ListView and report clicks through
 * IOnItemSelectListener. That listener carries only the position, so the caller maps it back to
 * its own list.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovia.secondwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表适配器：每行显示一项的 toString()，选中的一行加底色
 * 
 * @param <T>
 *            列表项的类型
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 选中某一项后的回调
	 */
	public static interface IOnItemSelectListener {
		/**
		 * Receives the clicked row's position, which is an index into the list last passed to
		 * refreshData.
		 */
		public void onItemClick(int pos);
	};

	private LayoutInflater mInflater;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 换上新的列表项，并标出选中的一项
	 * 
	 * @param objects
	 * @param selIndex
	 *            选中项的位置，超出范围时不标出
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// The list is kept by reference, not copied, so later changes to it show after the next
		// notifyDataSetChanged.
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.abstractspineradapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.abstractspineradapter_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTextView.setText(mObjects.get(pos).toString());
		// Both branches set the colour, because a recycled row may have been the selected one.
		if (pos == mSelectItem) {
			convertView.setBackgroundColor(0xFFEEEEEE);
		} else {
			convertView.setBackgroundColor(0xFFFFFFFF);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mTextView;
	}

}
