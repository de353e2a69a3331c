/*
 * Full-screen image pager opened by an Intent that carries a Bundle "imageDate" holding a
 * PhotoPopupWindow.MyParcelable, a start index "seed" and an "isLocation" flag. onCreate builds a
 * RelativeLayout with the pager, a bottom-left back button that finishes the activity and a
 * top-right counter, then unpacks the map and hands it to SamplePagerAdapter. The adapter loads
 * each page's image with Picasso, from files under FileUtils.SDPATH in local mode or from URLs
 * otherwise. The page-change listener rewrites the counter as the user swipes. The page count and
 * the counter total both come from the length of the array stored under key 0.
 */
package com.telnovia.secondwatch.plus.photoView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.view.PhotoPopupWindow;

import java.io.File;
import java.util.Map;

public class ViewPager1Activity extends Activity {
	private ViewPager mViewPager;
	private Context context;
	private TextView num;
	private int seed;
	private Map<Integer, String[]> imageDate;
	private boolean isLocation;
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to local files when the extra is absent.
		isLocation = this.getIntent().getBooleanExtra("isLocation", true);
		context = this;
		width = ScreenUtil.getWindowWidth((Activity) context);
		// Pages are sized to a 4:3 box at screen width; integer division means width 1080 gives
		// height 810, and 1081 also gives 810.
		height = width * 3 / 4;
		RelativeLayout one = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		one.setLayoutParams(layoutParams);

		mViewPager = new HackyViewPager(this);
		one.addView(mViewPager, ViewPager.LayoutParams.WRAP_CONTENT,
				ViewPager.LayoutParams.WRAP_CONTENT);

		// 返回按钮
		TextView back = new TextView(context);
		back.setBackgroundResource(R.drawable.photo_view_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewPager1Activity.this.finish();
			}
		});
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
				UnitUtils.dip2px(context, 40), UnitUtils.dip2px(context, 40));
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		backLayoutParams.setMargins(UnitUtils.dip2px(context, 30), 0, 0,
				UnitUtils.dip2px(context, 30));
		back.setLayoutParams(backLayoutParams);
		one.addView(back);

		// 数字
		num = new TextView(context);
		RelativeLayout.LayoutParams numLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		numLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		numLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		num.setLayoutParams(numLayoutParams);
		num.setTextColor(this.getResources().getColor(R.color.gray));
		num.setTextSize(35);
		num.setPadding(num.getPaddingLeft(), UnitUtils.dip2px(context, 30),
				UnitUtils.dip2px(context, 30), num.getPaddingBottom());
		one.addView(num);

		this.setContentView(one);
		Bundle bundle = this.getIntent().getBundleExtra("imageDate");
		seed = this.getIntent().getIntExtra("seed", 0);
		imageDate = ((PhotoPopupWindow.MyParcelable) bundle
				.getParcelable("images")).getData();
		// The counter is one-based: seed 0 with five strings under key 0 shows "1/5".
		num.setText((seed + 1) + "/" + imageDate.get(0).length);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Set after the adapter so the pager has pages to jump to; seed is a zero-based index.
		mViewPager.setCurrentItem(seed);

		mViewPager.setOnPageChangeListener(new contentImagePageChangeListener());

	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageDate.get(0).length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			final PhotoView photoView = new PhotoView(container.getContext());

			// In local mode the file name is element 0 of the array stored under key position; in
			// network mode the URL is element position of the array under key 0.
			if (isLocation) {
				File f = new File(FileUtils.SDPATH, // 本地路径
						imageDate.get(position)[0]);
				// RGB_565 uses 2 bytes per pixel instead of 4, and resize plus centerCrop fills
				// the 4:3 box computed in onCreate.
				Picasso.with(context).load(f).config(Bitmap.Config.RGB_565)
						.resize(width, height).centerCrop()
						.into(photoView, new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}
						});
			} else {

				Picasso.with(context)
						.load(imageDate.get(0)[position]) // 网络路径
						.config(Bitmap.Config.RGB_565).resize(width, height)
						.centerCrop().into(photoView, new Callback() {

							@Override
							public void onSuccess() {
								// Once the resized first load succeeds, the same URL is loaded
								// again without resize, showing default_image until it arrives.
								Picasso.with(context)
										.load(imageDate.get(0)[position])
										.placeholder(R.drawable.default_image)
										.into(photoView);
							}

							@Override
							public void onError() {
							}
						});
			}

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// The returned view is the page key that destroyItem removes and isViewFromObject
			// compares by identity.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class contentImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// position is zero-based, so the second page reads "2/N" where N is the length of the
			// array under key 0.
			num.setText((position + 1) + "/" + imageDate.get(0).length);
		}

	}
}
