/*
 * Renders an alphabetical index in which each row shows a letter heading and a nested GridView of
 * the entries under that letter. With flag 0 the grid lists city names fetched from CityManager
 * through the inner CityGridViewAdapter, and tapping a city stores its name in
 * MyApplication.selectCity and finishes the activity. With flag 1 the grid gets a
 * BrandGridViewAdapter built from BrandUtils.findByNameSort and the source string. In both modes a
 * fresh inner adapter is made on every bind, replacing whatever a recycled row's grid held.
 */
package com.telnovia.secondwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.CityManager;
import com.telnovia.secondwatch.model.BrandCnImage;
import com.telnovia.secondwatch.util.BrandUtils;

import java.util.List;

public class SortListViewAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private BaseActivity activity;

	/**
	 * Letter keys, one per row; each is passed to the lookup that fills that row's grid.
	 */
	private List<String> list;
	private CityManager citymanager;

	/** 标记：0 城市列表，1 品牌列表 */
	private int flag;

	/**
	 * Only forwarded to BrandGridViewAdapter in the brand mode.
	 */
	private String source;

	public SortListViewAdapter(BaseActivity activity, CityManager citymanager,
			List<String> list, int flag, String source) {
		this.activity = activity;
		this.citymanager = citymanager;
		inflater = LayoutInflater.from(activity);

		this.list = list;
		this.flag = flag;
		this.source = source;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = inflater.inflate(R.layout.sort_listview_item, null);
			viewHolder.tv_letter = (TextView) convertView
					.findViewById(R.id.sort_lv_item_tv_letter);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.sort_lv_item_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any flag other than 0 or 1 leaves the row untouched, so a recycled row keeps its
		// previous letter and grid.
		if (flag == 0) {
			List<String> data = citymanager.getCityNamesByNameSort(list
					.get(position));
			CityGridViewAdapter adapter = new CityGridViewAdapter(data);
			viewHolder.gridView.setAdapter(adapter);

			viewHolder.tv_letter.setText(list.get(position));
			// Grid clicks are handled by this outer adapter; the brand mode sets no click listener
			// here.
			viewHolder.gridView.setOnItemClickListener(this);
		} else if (flag == 1) {
			List<BrandCnImage> data = BrandUtils.findByNameSort(list
					.get(position));
			BrandGridViewAdapter intGridViewAdapter = new BrandGridViewAdapter(
					data, true, activity, source);
			viewHolder.gridView.setAdapter(intGridViewAdapter);
			viewHolder.tv_letter.setText(list.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_letter;
		private GridView gridView;
	}

	/**
	 * Declared as an inner class so it shares the outer inflater, activity and flag.
	 */
	class CityGridViewAdapter extends BaseAdapter {

		private List<String> data;

		public CityGridViewAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder2;
			if (convertView == null) {
				viewHolder2 = new ViewHolder2();
				convertView = inflater.inflate(
						R.layout.sort_listview_item_gridview_item, null);
				viewHolder2.tv_cName = (TextView) convertView
						.findViewById(R.id.sort_lv_item_gridview_tv_cName);
				viewHolder2.tv_eName = (TextView) convertView
						.findViewById(R.id.sort_lv_item_gridview_tv_eName);
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
			if (flag == 0) {
				// A city has only one name, so the English-name line is removed from the layout.
				viewHolder2.tv_eName.setVisibility(View.GONE);
				viewHolder2.tv_cName.setText(data.get(position));
				viewHolder2.tv_cName.setTextColor(activity.getResources()
						.getColor(R.color.gray));
			} else if (flag == 1) {
				viewHolder2.tv_eName.setVisibility(View.VISIBLE);
				String[] strs = data.get(position).split(",");
				viewHolder2.tv_cName.setText(strs[0]);
				viewHolder2.tv_eName.setText("(" + strs[1] + ")");
			}
			return convertView;
		}

		class ViewHolder2 {
			private TextView tv_cName;
			private TextView tv_eName;
		}

	}

	/**
	 * Reads the name back from the tapped cell's text rather than from adapter data, so the view
	 * must be a city grid cell holding that TextView; the result is left in a static field and the
	 * screen is closed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		TextView ctv = (TextView) view
				.findViewById(R.id.sort_lv_item_gridview_tv_cName);
		MyApplication.selectCity = ctv.getText().toString();
		activity.finish();
	}
}
