/*
 * Binds a payment summary list in which each row shows a label from strs and a value from
 * strs_content at the same index. Each label goes through StringUtils.splitSpace, gets a
 * full-width colon appended, and is rendered as HTML. The unit-price and payment-amount rows are
 * drawn larger and in red; all other rows are smaller and dark yellow.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.StringUtils;

/**
 * 付款页面listview适配器
 */
public class PayListViewAdapter extends BaseAdapter {
	private String[] strs;
	private String[] strs_content;
	private LayoutInflater inflater;
	private Context context;

	public PayListViewAdapter(Context context, String[] strs,
			String[] strs_content) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.strs = strs;
		this.strs_content = strs_content;
	}

	class ViewHolder {
		private TextView tv;
		private TextView tv_content;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw label string as stored in strs.
		return strs[position];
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
			convertView = inflater.inflate(R.layout.pay_listview_item, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.pay_listview_item_tv);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.pay_listview_item_tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String label = new StringBuilder(String.valueOf(StringUtils.splitSpace(strs[position]))).
				append("：").toString();
		viewHolder.tv.setText(Html.fromHtml(label));
		System.out.println(Html.fromHtml(label)+"："+"==================");
		// Compares the raw strs entry, not the built label, so the two highlighted labels must
		// appear in strs exactly as written here, colon included. Both branches set size and
		// colour so a recycled row never keeps the other style.
		if (strs[position].equals("单价：") || strs[position].equals("付款金额：")) {
			viewHolder.tv_content.setTextSize(18);
			viewHolder.tv_content.setTextColor(Color.RED);
		} else {
			viewHolder.tv_content.setTextSize(15);
			viewHolder.tv_content.setTextColor(context.getResources().getColor(
					R.color.yellow_dark));
		}
		viewHolder.tv_content.setText(strs_content[position]);

		return convertView;
	}
}
