/*
 * Binds a market listing in which each row is a map of string fields. A row shows brand plus
 * model, a 100 dp square thumbnail loaded with Picasso, info text, badge images controlled by
 * "have", a sold-out marker, a condition image chosen by "nao", and a struck-through original
 * price beside the current price. Tapping the row's market layout opens the shop or user product
 * screen, depending on "productType", and passes the row's "id" as "productId".
 */
package com.telnovia.secondwatch.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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

public class MarketListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private BaseActivity activity;
	private List<Map<String, String>> data;
	/**
	 * Condition badge drawables, read in reverse: getView picks index 5 minus the "nao" value.
	 */
	private int[] viewresId = new int[] { R.drawable.market_view_newold6,
			R.drawable.market_view_newold5, R.drawable.market_view_newold4,
			R.drawable.market_view_newold3, R.drawable.market_view_newold2,
			R.drawable.market_view_newold1 };
	/**
	 * Overwritten on every getView call, so it holds only the last row bound. The click handler
	 * reads data.get(position) instead, so it always uses its own row.
	 */
	private Map<String, String> map;

	class ViewHolder {
		private TextView tv_goodModel;
		private TextView tv_goodName;
		private TextView tv_goodPrice;
		private TextView tv_goodInfo;
		private TextView tv_goodOriginalPrice;
		private ImageView image;
		private ImageView image_sellout;
		private ImageView img_goodNewOld;
		private LinearLayout ll_shop, ll_market;
		private ImageView testimage;
		private ImageView bussinessimage;
		private ImageView quanxin;
	}

	public MarketListViewAdapter(BaseActivity activity,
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
		// Views are looked up once per inflated row and kept in the holder. Recycled rows get the
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.market_listview_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image);
			viewHolder.image_sellout = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_sellout);
			viewHolder.testimage = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_test);
			viewHolder.bussinessimage = (ImageView) convertView
					.findViewById(R.id.market_lv_item_image_business);
			viewHolder.img_goodNewOld = (ImageView) convertView
					.findViewById(R.id.market_lv_item_img_goodnewold);
			viewHolder.tv_goodInfo = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodinfo);
			viewHolder.tv_goodName = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodName);
			viewHolder.tv_goodPrice = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_goodPrice);
			viewHolder.tv_goodOriginalPrice = (TextView) convertView
					.findViewById(R.id.market_lv_item_tv_originalPrice);
			convertView.setTag(viewHolder);
			viewHolder.ll_shop = (LinearLayout) convertView
					.findViewById(R.id.ll_isshop);
			viewHolder.ll_market = (LinearLayout) convertView
					.findViewById(R.id.ll_market);
			viewHolder.quanxin=(ImageView) convertView
					.findViewById(R.id.market_lv_item_image_quanxin);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		map = data.get(position);
		// String.valueOf turns a missing "logo" into the text "null". "model" must be present
		// because it is trimmed.
		viewHolder.tv_goodName.setText(new StringBuilder(String.valueOf(map.get("logo"))).append(" ").append(map.get("model").trim()).toString());
		Picasso.with(activity)
				.load(map.get("listImg"))
				.config(Bitmap.Config.RGB_565)
				.resize(UnitUtils.dip2px(activity.getContext(), 100),
						UnitUtils.dip2px(activity.getContext(), 100))
				.centerCrop().into(viewHolder.image);

		viewHolder.tv_goodInfo.setText(map.get("info"));
		// "two" shows both badges, from "two1" and "two2". "one" shows only the "two1" badge.
		// "zero" hides the whole badge layout. Any other value leaves whatever visibility the
		// recycled row already had.
		if ("two".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(map.get("two1"))
					.config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
			Picasso.with(activity).load(map.get("two2"))
					.config(Bitmap.Config.RGB_565)
					.into(viewHolder.bussinessimage);
			viewHolder.testimage.setVisibility(View.VISIBLE);
			viewHolder.bussinessimage.setVisibility(View.VISIBLE);
		} else if ("one".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.VISIBLE);
			viewHolder.testimage.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(map.get("two1"))
					.config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
			viewHolder.bussinessimage.setVisibility(View.GONE);
		} else if ("zero".equals(map.get("have"))) {
			viewHolder.ll_shop.setVisibility(View.GONE);

		}
		// Only the exact state "SELL" shows the sold-out marker; any other value, or a missing
		// key, hides it.
		if ("SELL".equals(data.get(position).get("productState"))) {
			viewHolder.image_sellout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image_sellout.setVisibility(View.GONE);
		}
		// "nao" must parse as an integer. Values 0 to 5 pick viewresId[5] down to viewresId[0];
		// for example, 2 picks viewresId[3]. Only 5 shows the quanxin image. The other values in
		// range hide it but keep its space, and values outside 0 to 5 change neither view.
		switch (Integer.valueOf(data.get(position).get("nao"))) {
		case 0:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[5]);
			viewHolder.quanxin.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[4]);
			viewHolder.quanxin.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[3]);
			viewHolder.quanxin.setVisibility(View.INVISIBLE);
			break;
		case 3:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[2]);
			viewHolder.quanxin.setVisibility(View.INVISIBLE);
			break;
		case 4:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[1]);
			viewHolder.quanxin.setVisibility(View.INVISIBLE);
			break;
		case 5:
			viewHolder.img_goodNewOld.setBackgroundResource(viewresId[0]);
			viewHolder.quanxin.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// setFlags replaces all of the paint's flags with strike-through alone.
		viewHolder.tv_goodOriginalPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices are parsed as doubles and truncated to whole units by longValue, so "1999.9"
		// is displayed as 1999.
		viewHolder.tv_goodOriginalPrice
				.setText("市场价￥"
						+ new Double(Double.valueOf(map.get("originalPrice")))
								.longValue());
		viewHolder.tv_goodPrice
				.setText("￥"
						+ new Double(Double.valueOf(map.get("price")))
								.longValue());
		// A new listener is set on every bind so a recycled row opens its current item. A
		// productType other than "shop" or "user" does nothing.
		viewHolder.ll_market.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("shop".equals(data.get(position).get("productType"))) {
					Intent intent = new Intent(activity,
							GoodShopActivity.class);
					intent.putExtra("productId", data.get(position).get("id"));
					activity.startActivity(intent);
				} else if ("user".equals(data.get(position).get("productType"))) {
					Intent intent = new Intent(activity,
							GoodUserActivity.class);
					intent.putExtra("productId", data.get(position).get("id"));
					activity.startActivity(intent);

				}
			}
		});
		return convertView;
	}

}
