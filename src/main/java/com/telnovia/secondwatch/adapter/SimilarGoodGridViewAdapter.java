/*
 * Shows up to two similar-product cards from four parallel arrays indexed by position, each card
 * an image from the server prefix plus a name. Inflated views are reused through a ViewHolder.
 * Each bind resizes the image to a 4:3 box, fills the name and installs a card click listener that
 * opens either the shop page or the user page for that product, chosen by its type string.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Intent;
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
import com.telnovia.secondwatch.activity.GoodShopActivity;
import com.telnovia.secondwatch.activity.GoodUserActivity;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;

public class SimilarGoodGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Used for sizing, as the inflater source and to launch the detail activities.
	 */
	private BaseActivity activity;

	/**
	 * imageIds, names, productId and productType are parallel: index i of each must describe the
	 * same product, and each must be at least as long as the shown count.
	 */
	private String[] imageIds;
	private String[] names;
	private String[] productId;
	private String[] productType;

	public SimilarGoodGridViewAdapter(BaseActivity activity,
			String[] productId, String[] productType, String[] imageIds,
			String[] names) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.productId = productId;
		this.productType = productType;
		this.imageIds = imageIds;
		this.names = names;
	}

	/**
	 * Lengths 0 to 2 pass through, while 3 or more are capped at 2.
	 */
	@Override
	public int getCount() {
		// 最多显示两条数据
		return imageIds.length < 3 ? imageIds.length : 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.good_similar_gridview_item,
					null);
			// 卖家推荐名布局
			viewHolder.ll_similar_recomend = (LinearLayout) convertView
					.findViewById(R.id.ll_similar_recomend);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.good_similar_recomend_gridview_item_image);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.good_similar_recomend_gridview_item_tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int width = ScreenUtil.getWindowWidth(activity);
		// Half the width left after a 90dp margin: for a 1080px window and a 270px margin that is
		// 405px wide and (int) 303.75 = 303px tall.
		int wh = (int) ((width - UnitUtils.dip2px(activity, 90)) / 2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				wh, (int) (wh * 0.75));

		viewHolder.image.setLayoutParams(layoutParams);

		Picasso.with(activity).load("http://app.watchshop.example" + imageIds[position])
				.resize(wh, (int) (wh * 0.75)).centerCrop()
				.config(Bitmap.Config.RGB_565).into(viewHolder.image);

		viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);

		viewHolder.tv.setText(names[position]);

		// The listener is replaced on every bind, so a recycled card captures the current position
		// rather than the one it was first built for.
		viewHolder.ll_similar_recomend.setOnClickListener(new View.OnClickListener() {

			// Only the exact strings "shop" and "user" navigate; any other type, or null, makes
			// the click do nothing.
			@Override
			public void onClick(View v) {
				// 根据卖家类型来判断要跳到 推荐商铺 还是推荐玩家
				if ("shop".equals(productType[position])) {
					Intent intent = new Intent(activity,
							GoodShopActivity.class);
					intent.putExtra("productId", productId[position]);
					activity.startActivity(intent);
				} else if ("user".equals(productType[position])) {
					Intent intent = new Intent(activity,
							GoodUserActivity.class);
					intent.putExtra("productId", productId[position]);
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private LinearLayout ll_similar_recomend;
		private ImageView image;
		private TextView tv;
	}
}
