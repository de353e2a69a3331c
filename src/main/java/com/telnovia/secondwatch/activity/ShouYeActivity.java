/*
 * Builds the home screen: a half-screen-high banner pager, a grid of four service entries, a
 * pull-to-refresh column of product pictures and a city label. On create it starts a one-shot
 * location request and posts the index request. The response thread fills focusData and data, then
 * posts to dataHandler, which on the main thread builds the pictures, binds the banner slides and
 * may offer an app update. ImageHandler auto-advances the banner every MSG_DELAY ms, pauses while
 * the user drags, and tracks the page the user lands on. Payment flags and a picked city left in
 * MyApplication are read back in onResume.
 */
package com.telnovia.secondwatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.GoodGridViewAdapter;
import com.telnovia.secondwatch.adapter.GoodViewPagerAdapter2;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UpdateManager;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 首页
 * 
 */
public class ShouYeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds the activity only through a weak reference. Messages still queued after the activity
	 * is collected are dropped there instead of touching dead views.
	 */
	private ImageHandler handler = new ImageHandler(new WeakReference<ShouYeActivity>(this));
	private EditText et_search;
	/**
	 * Static so the location listener and onResume can both write the current city into it.
	 */
	public static TextView tv_location;
	private PullToRefreshScrollView refreshScrollView; // 刷新
	private ViewPager viewPager;
	public LinearLayout ll_round;
	private LinearLayout ll_image;
	/**
	 * Exactly three banner slides, created once in onCreate; setData binds at most the first three
	 * focus entries to them.
	 */
	private ImageView[] imageViews;
	private ArrayList<ImageView> views = new ArrayList<ImageView>();
	private int[] gridview_images;
	/**
	 * Product rows parsed from the "list" array, keyed by productId, productState, img and
	 * productType; consumed by addImageViews.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	// 头部轮换焦点的图片的集合
	private List<Map<String, String>> focusData = new ArrayList<Map<String, String>>();
	// 显示焦点论坛圆形按钮的iImageView
	public ImageView[] tips;
	/**
	 * Latest version code sent by the server as text, compared with the installed one only on the
	 * first successful load.
	 */
	private String androidVersion;
	/**
	 * Views and listeners are wired before the first request and before the banner timer starts,
	 * since both callbacks write into these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye);
		ImageView imageTitle = (ImageView) findViewById(R.id.shouye_imageTitle); // 标题图片
		imageTitle.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.shouye_title));
		et_search = (EditText) findViewById(R.id.shouye_et_search); // 搜索
		tv_location = (TextView) findViewById(R.id.shouye_tv_location); // 当前地点
		imageTitle = (ImageView) findViewById(R.id.shouye_imageTitle);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.shouye_scrollView);
		viewPager = (ViewPager) findViewById(R.id.shouye_viewPager);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置ViewPager控件的宽度（手机宽度）和高度（手机宽度除以2）
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dm.widthPixels / 2);
		viewPager.setLayoutParams(params);
		ll_round = (LinearLayout) findViewById(R.id.shouye_ll_round);
		GridView gridView = (GridView) findViewById(R.id.shouye_gridview);
		ll_image = (LinearLayout) findViewById(R.id.shouye_ll_image);
		// Not focusable, so a tap never opens the keyboard here and only reaches onClick, which
		// opens the search screen.
		et_search.setFocusable(false);
		et_search.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		imageTitle.setOnClickListener(this);

		// The fix arrives asynchronously in MyLocationListener and overwrites whatever tv_location
		// shows.
		location();
		// 添加头部焦点广告数据
		imageViews = new ImageView[3];
		// Each slide is inflated from the same item layout with a null parent, so the pager
		// adapter decides where it is attached.
		LayoutInflater mInflater = LayoutInflater.from(this);
		imageViews[0] = (ImageView) mInflater.inflate(R.layout.item, null);
		imageViews[1] = (ImageView) mInflater.inflate(R.layout.item, null);
		imageViews[2] = (ImageView) mInflater.inflate(R.layout.item, null);
		views.add(imageViews[0]);
		views.add(imageViews[1]);
		views.add(imageViews[2]);
		// 设置ViewPager数据适配器
		GoodViewPagerAdapter2 viewPagerAdapter = new GoodViewPagerAdapter2(this, views, focusData);
		// focusData is passed while still empty; the adapter keeps the list, which is filled in
		// place later.
		viewPager.setAdapter(viewPagerAdapter);
		// 添加下面GridView数据
		gridview_images = new int[] { R.drawable.shouye_buy, R.drawable.shouye_sell, R.drawable.shouye_repair,
				R.drawable.shouye_identify };
		// Four icons in the order buy, sell, repair, identify, which is the position order
		// onItemClick switches on.
		GoodGridViewAdapter gridViewAdapter = new GoodGridViewAdapter(this, gridview_images, null, 4);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(this);

		// 初始化刷新Header显示文字
		Resources resources = getResources();
		ILoadingLayout startLabels = refreshScrollView.getLoadingLayoutProxy();
		startLabels.setPullLabel(resources.getString(R.string.scrollview_header_hint_normal));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(resources.getString(R.string.scrollview_header_hint_loading));// 刷新时
		startLabels.setReleaseLabel(resources.getString(R.string.scrollview_header_hint_ready));// 下来达到一定距离时，显示的提示

		// 获取连接网络数据并显示
		getDataByHttp(false);
		// Both pull directions run the same full reload, which clears the old rows before the
		// request.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getDataByHttp(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The server sends its whole list each time, not a next page, so a pull-up reloads
				// it as a pull-down does instead of adding every picture again.
				getDataByHttp(false);
			}
		});

		// The three handlers only post messages to ImageHandler, which owns the auto-advance
		// state.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * 滑动状态改变
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 1 is dragging, 2 is settling, 0 is idle. Any message to ImageHandler first
				// removes a pending advance, so KEEP_SILENT while dragging pauses the loop.
				// Reaching idle re-arms it after MSG_DELAY.
				switch (arg0) {
				case 1:// 手势滑动中
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				case 2:// 界面切换中
					break;
				case 0:// 滑动结束，即切换完毕或者加载完毕
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
					break;
				}
			}

			/**
			 * 当前页面被滑动时调用
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * 新的页面被选中时调用
			 */
			@Override
			public void onPageSelected(int arg0) {
				// Passes the selected index in arg1 so ImageHandler continues counting from the
				// page the user actually reached.
				handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
			}
		});

		// The listener is already set, so selecting this page also reports its index to
		// ImageHandler through onPageSelected.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		// One-shot handler that only starts the loop. After MSG_DELAY it asks ImageHandler for an
		// immediate advance, which then re-posts itself every MSG_DELAY.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, 0);
			}

		};
		mHandler.sendEmptyMessageDelayed(100, ImageHandler.MSG_DELAY); // 延迟启动自动轮播
	}

	/**
	 * Each payment flag set to 1 is cleared and opens the order list. If both are set, the order
	 * list is started twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (((MyApplication) getApplication()).isPaySuccess == 1) {
			((MyApplication) getApplication()).isPaySuccess = 0;
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
		}
		if (((MyApplication) getApplication()).isPayFaliure == 1) {
			((MyApplication) getApplication()).isPayFaliure = 0;
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
		}
		// A picked city longer than four characters shows only its first four. For example, a
		// six-character name is shown as its first four characters.
		if (((MyApplication) getApplication()).selectCity != null) {
			if (((MyApplication) getApplication()).selectCity.length() > 4) {
				tv_location.setText(((MyApplication) getApplication()).selectCity.substring(0, 4));
			} else {
				tv_location.setText(((MyApplication) getApplication()).selectCity);
			}
		}
	}

	/**
	 * The base class handles the click first; only the three views registered in onCreate are
	 * matched here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.shouye_imageTitle:
			intent = new Intent(this, HelpCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.shouye_tv_location: // 当前所在地
			intent = new Intent(this, CityActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.shouye_et_search: // 搜索框
			intent = new Intent(this, SearchBrandActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * arg2 is the grid position, matching the order of gridview_images.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		switch (arg2) {
		case 0:// 买
			intent = new Intent(this, BrandSelect.class);
			intent.putExtra("flag", 1);
			intent.putExtra("source", "shouye");
			startActivity(intent);
			break;
		case 1:// 卖
			intent = new Intent(this, SellerKnowActivity.class);
			startActivity(intent);
			break;
		case 2:// 保养
			intent = new Intent(this, MaintainActivity.class);
			startActivity(intent);
			break;
		case 3:// 鉴定
			intent = new Intent(this, ProfessionIdentifyActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Each of the three fixed slides in imageViews shows and opens its focus entry, when the server
	 * sent one for it.
	 */
	private void setData(final Context context) {
		// Pictures are scaled and cropped to full width by half width, for example 1080 by 540, in
		// RGB_565 to halve memory per pixel.
		int windowWidth = ScreenUtil.getWindowWidth((Activity) context);
		int windowHeight = windowWidth / 2;
		ll_round.removeAllViews();
		// Only slides with a matching focus entry get a picture; the others keep their inflated
		// content.
		if (focusData.size() > 0) {
			Picasso.with(this).load(focusData.get(0).get("img")).resize(windowWidth, windowHeight).centerCrop().config(Bitmap.Config.RGB_565).into(imageViews[0]);
		}
		if (focusData.size() > 1) {
			Picasso.with(this).load(focusData.get(1).get("img")).resize(windowWidth, windowHeight).centerCrop().config(Bitmap.Config.RGB_565).into(imageViews[1]);
		}
		if (focusData.size() > 2) {
			Picasso.with(this).load(focusData.get(2).get("img")).resize(windowWidth, windowHeight).centerCrop().config(Bitmap.Config.RGB_565).into(imageViews[2]);
		}
		imageViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click reads focusData at click time, so an empty or shorter list after a
				// refresh makes the click do nothing.
				if (focusData.size() <= 0) {
					return;
				}
				Intent intent = new Intent(getContext(), BlankActivity.class);
				intent.putExtra("title", focusData.get(0).get("title"));
				intent.putExtra("imgContent", focusData.get(0).get("imgContent"));
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		});
		imageViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (focusData.size() <= 1) {
					return;
				}
				Intent intent = new Intent(getContext(), BlankActivity.class);
				intent.putExtra("title", focusData.get(1).get("title"));
				intent.putExtra("imgContent", focusData.get(1).get("imgContent"));
				intent.putExtra("position", 1);
				startActivity(intent);
			}
		});
		imageViews[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (focusData.size() <= 2) {
					return;
				}
				Intent intent = new Intent(getContext(), BlankActivity.class);
				intent.putExtra("title", focusData.get(2).get("title"));
				intent.putExtra("imgContent", focusData.get(2).get("imgContent"));
				intent.putExtra("position", 2);
				startActivity(intent);
			}
		});

		// Dots are rebuilt from scratch after ll_round was emptied, one per focus entry. The count
		// follows focusData size, not the three slides. The first dot is yellow and the rest
		// green.
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ps.leftMargin = 5;
		ps.rightMargin = 5;
		// 将小圆点的图片数组，放入图片控件数组中
		tips = new ImageView[focusData.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tips[i] = img;
			if (i == 0) {
				img.setImageResource(R.drawable.image_round_yellow);
			} else {
				img.setImageResource(R.drawable.image_round_green);
			}
			ll_round.addView(img, ps);
		}
	}

	/**
	 * With isMore false, both lists and the picture column are emptied on the calling thread
	 * before the request is sent. The callbacks then run off the main thread and report back only
	 * through dataHandler messages.
	 */
	private void getDataByHttp(final boolean isMore) {

		// isMore为false时是刷新，隐藏原有的图片，刷新原有的图片 ，当isMore为true时上拉加载，在原图片的基础上添加新的图片
		if (!isMore) {
			data.clear();
			focusData.clear();
			ll_image.removeAllViews();
		}
		// Posts with no body; the first argument is passed through to NetworkConnection along with
		// the progress indicator mZProgressHUD.
		NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("showList", "https://app.shop.example/appIndexImg.do?method=show", null, new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response arg0) throws IOException {
				// The body can be read only once. Invalid JSON or any missing key throws
				// JSONException, skipping message 1 but keeping entries already added before the
				// error.
				String listString = arg0.body().string();
				System.out.println("首页*************** " + listString);
				try {
					JSONObject jsonObject1 = new JSONObject(listString);
					JSONObject datajson = jsonObject1.getJSONObject("data");
					JSONArray focusArray = datajson.getJSONArray("focus");
					for (int i = 0; i < focusArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) focusArray.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", jsonObject.getString("title"));
						// Focus paths come back relative and are prefixed with the host here,
						// while list paths are prefixed later in addImageViews.
						map.put("img", "http://app.shop.example" + jsonObject.getString("img"));
						map.put("imgContent", "http://app.shop.example" + jsonObject.getString("imgContent"));
						focusData.add(map);
					}
					JSONArray listArray = datajson.getJSONArray("list");
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) listArray.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("productId", jsonObject.getString("productId"));
						map.put("productState", jsonObject.getString("productState"));
						map.put("img", jsonObject.getString("img"));
						map.put("productType", jsonObject.getString("productType"));
						data.add(map);
					}
					androidVersion = datajson.getString("androidVersion");
					// Message 1 is queued before message 2 on the same main-thread queue, so the
					// views are built before the refresh indicator is stopped.
					dataHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent on success and on a parse error alike, so the pull-to-refresh header always
				// stops once a response arrives.
				dataHandler.sendEmptyMessage(2);
			}

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				// The transport failed; this stops the refresh and shows a network error toast.
				dataHandler.sendEmptyMessage(3);
			}
		});

	}

	/**
	 * Created as a field on the main thread, so it runs on the main looper and may touch views.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				addImageViews(ShouYeActivity.this); // 动态添加图片
				setData(ShouYeActivity.this);
				// isFirst is reset to 0 before comparing, so the update check runs at most once
				// while the flag stays 0. For example, a server value of 12 against an installed
				// 11 opens the dialog.
				if (((MyApplication) getApplication()).isFirst == 1) {
					((MyApplication) getApplication()).isFirst = 0;
					UpdateManager mUpdateManager = new UpdateManager();
					if (Integer.valueOf(androidVersion) > mUpdateManager.getVersionCode(ShouYeActivity.this)) {
						DownAPKDialog(mUpdateManager);
					}
				}
				break;
			case 2:
				refreshScrollView.onRefreshComplete();
				break;
			case 3:
				refreshScrollView.onRefreshComplete();
				sToast(R.string.network_failure);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Appends one full-width, half-width-high frame per product row to ll_image; it relies on
	 * getDataByHttp having emptied ll_image first.
	 */
	private void addImageViews(Context context) {
		for (int i = 0; i < data.size(); i++) {
			final String imagePath = data.get(i).get("img");
			final String productType = data.get(i).get("productType");
			final String productId = data.get(i).get("productId");
			ImageView imageView = new ImageView(context);
			int windowWidth = ScreenUtil.getWindowWidth((Activity) context);
			int windowHeight = windowWidth / 2;
			FrameLayout.LayoutParams layoutParams_vp = new FrameLayout.LayoutParams(windowWidth, windowHeight);
			imageView.setLayoutParams(layoutParams_vp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The stored path is relative and gets the host prefixed here.
			Picasso.with(context).load("http://app.shop.example" + imagePath).resize(windowWidth, windowHeight).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// Rows whose productType is exactly "shop" open the shop detail screen; every
					// other value opens the user detail screen. Both receive productId.
					if (productType.equals("shop")) {
						intent.setClass(ShouYeActivity.this, GoodShopActivity.class);
					} else {
						intent.setClass(ShouYeActivity.this, GoodUserActivity.class);
					}
					intent.putExtra("productId", productId);
					startActivity(intent);
				}
			});

			// The frame lets the sold-out badge be stacked on the picture.
			FrameLayout fl_image = new FrameLayout(this);
			LinearLayout.LayoutParams ll_Params = new LinearLayout.LayoutParams(windowWidth, windowHeight);
			fl_image.setLayoutParams(ll_Params);
			fl_image.addView(imageView);
			// 商品状态直接用ImageView代替
			if ("SELL".equals(data.get(i).get("productState"))) {
				// Added after the picture so it is drawn on top, covering the same
				// width-by-half-width area.
				ImageView imageViewsell = new ImageView(context);
				FrameLayout.LayoutParams layoutParams_sell = new FrameLayout.LayoutParams(windowWidth, windowHeight);
				imageViewsell.setLayoutParams(layoutParams_sell);
				imageViewsell.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsell.setImageResource(R.drawable.shouye_sellout);
				fl_image.addView(imageViewsell);
			}
			// ll_image is a LinearLayout, so frames stack in server order.
			ll_image.addView(fl_image);
		}
	}

	// <--------------------------------定位--------------------------------->
	private LocationClient mLocationClient;

	/**
	 * The client uses the application context. Options must be set in initLocation before start()
	 * so they apply to the request.
	 */
	private void location() {
		mLocationClient = new LocationClient(getApplicationContext());
		initLocation();
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 0;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setAddrType("all");// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		mLocationClient.setLocOption(option);
	}

	/**
	 * Runs on each fix (only one, since scanSpan is 0). A city longer than four characters is cut
	 * to four for display, but the full name goes into dangqiancity. Longitude and latitude are
	 * stored even when no city was resolved.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() != null) {
				if (location.getCity().length() > 4) {
					tv_location.setText(location.getCity().substring(0, 4));
					((MyApplication) getApplication()).dangqiancity = (location.getCity());
				} else {
					tv_location.setText(location.getCity());
					((MyApplication) getApplication()).dangqiancity = (location.getCity());
				}
			}
			((MyApplication) getApplication()).sLongitude = location.getLongitude();
			((MyApplication) getApplication()).sLatitude = location.getLatitude();
		}
	}

	// <--------------------------------升级--------------------------------->
	private void DownAPKDialog(final UpdateManager mUpdateManager) {
		// Confirm hands the download to UpdateManager; cancel only closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("更新信息");
		dialog.setMessage("您是否想更新该软件");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUpdateManager.downloadApk(ShouYeActivity.this);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create();
		dialog.show();
	}

	// <--------------------------------顶部焦点图片--------------------------------->
	private static class ImageHandler extends Handler {
		/**
		 * The what codes 1 to 4 must stay distinct; MSG_DELAY is the banner interval in
		 * milliseconds.
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;
		protected static final long MSG_DELAY = 3000;
		private WeakReference<ShouYeActivity> weakReference;
		/**
		 * Page index to advance from; it is incremented by each auto step and overwritten by every
		 * onPageSelected report.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<ShouYeActivity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns early if the activity has been collected, so nothing touches its views.
			ShouYeActivity activity = weakReference.get();
			if (activity == null) {
				// Activity已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				// Dropping any queued advance first leaves at most one pending MSG_UPDATE_IMAGE,
				// and lets a drag cancel the timer.
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Increments and shows the next page, then schedules the following step, which
				// keeps the loop running.
				currentItem++;
				activity.viewPager.setCurrentItem(currentItem);
				// 准备下次播放
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			// Syncs currentItem with the user's page, so the next auto step goes to index plus one
			// instead of an older count.
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

}
