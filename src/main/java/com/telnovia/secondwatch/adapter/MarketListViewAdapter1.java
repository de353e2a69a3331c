/*
 * Binds market rows much like MarketListViewAdapter, with some differences. Brand and model go
 * into separate text views, and the thumbnail is 120 by 90 dp. Badge images load from the "test"
 * and "check" paths appended to a fixed host, and the price is shown as its raw "price" string.
 * Tapping a row's market layout opens the shop or user product screen, chosen by "productType",
 * and passes "id" as "productId".
 */
package com.telnovia.secondwatch.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.GoodShopActivity;
import com.telnovia.secondwatch.activity.GoodUserActivity;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.UnitUtils;

import java.util.List;
import java.util.Map;

public class MarketListViewAdapter1  extends BaseAdapter {
	private LayoutInflater inflater;
	private BaseActivity activity;
	private List<Map<String, String>> data;
	private int[] viewresId = new int[] { R.drawable.market_view_newold6,
			R.drawable.market_view_newold5, R.drawable.market_view_newold4,
			R.drawable.market_view_newold3, R.drawable.market_view_newold2,
			R.drawable.market_view_newold1 };
	/**
	 * Replaced on every bind. The click handler reads data.get(position) rather than this field,
	 * so it refers to its own row.
	 */
	private Map<String, String> map;
	
	class ViewHolder {
		private TextView tv_goodModel;
		private TextView tv_goodName;
		private TextView tv_goodPrice;
		private ImageView image;
		private ImageView image_sellout;
		private LinearLayout ll_shop,ll_market;
		private ImageView testimage;
		private ImageView checkimage;
	}

	public MarketListViewAdapter1(BaseActivity activity,
			List<Map<String, String>> data) {
		this.activity = activity;
		this.data = data;
		this.inflater = LayoutInflater.from(activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Uses the same row layout as MarketListViewAdapter; checkimage is bound to that
			// layout's business image view.
			convertView = inflater.inflate(R.layout.market_listview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image);
			viewHolder.image_sellout = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_sellout);
			viewHolder.testimage = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_test);
			viewHolder.checkimage = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_business);
			viewHolder.tv_goodName = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodName);
			viewHolder.tv_goodModel = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodModel);
			viewHolder.tv_goodPrice = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodPrice);
			convertView.setTag(viewHolder);
			viewHolder.ll_shop=(LinearLayout) convertView.findViewById(R.id.ll_isshop);
			viewHolder.ll_market=(LinearLayout) convertView.findViewById(R.id.ll_market);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		map = data.get(position);
		// "model" must be present because it is trimmed before display.
		viewHolder.tv_goodModel.setText(map.get("model").trim());
		viewHolder.tv_goodName.setText(map.get("logo"));
		// Centre-crops the thumbnail to 120 by 90 dp, converted to pixels with UnitUtils.dip2px.
		Picasso.with(activity)
				.load(map.get("listImg"))
				.config(Bitmap.Config.RGB_565)
				.resize(UnitUtils.dip2px(activity.getContext(),  120),
						UnitUtils.dip2px(activity.getContext(), 90)).centerCrop()
				.into(viewHolder.image);

		// "two" shows both the test and check badges. "one" shows only the test badge and hides
		// the check badge. "zero" hides the whole badge layout. Any other value leaves whatever
		// visibility the recycled row already had.
		if ("two".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.VISIBLE);
			viewHolder.testimage.setVisibility(View.VISIBLE);
			viewHolder.checkimage.setVisibility(View.VISIBLE);
			// The stored path is appended directly to the fixed host, with no separator added.
			Picasso.with(activity).load("http://app.shop.example" + map.get("test"))
			.config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
			Picasso.with(activity).load("http://app.shop.example" + map.get("check"))
					.config(Bitmap.Config.RGB_565).into(viewHolder.checkimage);
			
		} else if ("one".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.VISIBLE);
			viewHolder.testimage.setVisibility(View.VISIBLE);
			viewHolder.checkimage.setVisibility(View.GONE);
			Picasso.with(activity).load("http://app.shop.example" + map.get("test"))
			.config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
		}else if ("zero".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.GONE);
		
		}
		// Only the exact state "SELL" shows the sold-out marker; anything else hides it.
		if ("SELL".equals(data.get(position).get("productState"))) {
			viewHolder.image_sellout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image_sellout.setVisibility(View.GONE);
		}
		// Unlike MarketListViewAdapter, the price string is shown as stored, with no parsing or
		// truncation.
		viewHolder.tv_goodPrice.setText("售价 ￥" + map.get("price"));

		// The listener is set again on each bind so a recycled row opens its current item. Other
		// productType values do nothing.
		viewHolder.ll_market.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("shop".equals(data.get(position).get("productType"))) {
					Intent intent=new Intent(activity,GoodShopActivity.class);
					intent.putExtra("productId", data.get(position).get("id"));
					activity.startActivity(intent);
				} else if ("user".equals(data.get(position).get("productType"))) {
					Intent intent=new Intent(activity,GoodUserActivity.class);
					intent.putExtra("productId", data.get(position).get("id"));
					activity.startActivity(intent);
					
				}
			}
		});
		return convertView;
	}
	
	

}
