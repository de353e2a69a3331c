/*
 * Fills a grid with brand logos, building a new ImageView for each cell sized to a quarter of the
 * screen width, less a 100 dp margin when isHasEdge is set. Tapping a logo stores the brand's
 * English and Chinese names in static MyApplication fields, sets isClickBrandChoose and finishes
 * the host activity. When source is "shouye", the tap also clears selectMarketSearch and opens
 * Market1Activity.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnovia.secondwatch.activity.Market1Activity;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.model.BrandCnImage;
import com.telnovia.secondwatch.util.UnitUtils;

import java.util.List;

public class BrandGridViewAdapter extends BaseAdapter {
	
	private List<BrandCnImage>  images;
	private boolean isHasEdge;
	private BaseActivity activity;
	private String source;
	
	public BrandGridViewAdapter(List<BrandCnImage> images,boolean isHasEdage, BaseActivity activity,String source){
		this.images = images;
		this.isHasEdge = isHasEdage;
		this.activity = activity;
		this.source = source;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new view.
		ImageView mImageView = new ImageView(activity);
		int edge = 0;
		if(isHasEdge){
			edge = UnitUtils.dip2px(activity, 100);
		}
		// For example, with WIDTH 1080 and dip2px giving 300 px for the margin, each cell is (1080
		// - 300) / 4 = 195 px wide.
		int wh = (MyApplication.WIDTH - edge) / 4;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wh, AbsListView.LayoutParams.WRAP_CONTENT);
		mImageView.setLayoutParams(layoutParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setImageResource(images.get(position).getImage());
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These static fields carry the choice to the screens that read them after this
				// activity finishes.
				MyApplication.selectBrand = images.get(position).getCEName();
				MyApplication.selectChinaBrand = images.get(position).getChinaName();
				activity.finish();
				// Still runs after finish(), because finish() does not stop this method. A tap
				// from "shouye" also clears selectMarketSearch and opens Market1Activity, which
				// sees the flag and lists the chosen brand.
				MyApplication.isClickBrandChoose = 1;
				if(source != null && "shouye".equals(source)){
					MyApplication.isClickBrandChoose = 1;
					MyApplication.selectMarketSearch = "";
					activity.startActivity(new Intent(activity, Market1Activity.class));
				}
			}
		});
		return mImageView;
	}

}
