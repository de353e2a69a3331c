/*
 * Shows a paged, pull-to-refresh list of market products fetched over HTTP, filtered by brand,
 * search text, sort order and advanced criteria kept in shared MyApplication fields. getDataByHttp
 * builds the request parameters from those fields and posts them, and its OkHttp callback parses
 * each page into row maps and passes them to dataHandler, which appends them to list and refreshes
 * the adapter on the handler's thread. A fresh load (isMore false) resets start and clears list,
 * while a pull-up load keeps both, so start serves as the offset of the next page. onResume, the
 * search button and the sort popup each start a fresh load after the user changes brand, search
 * text, sort or filters.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.MarketListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Anchor view below which the sort popup is dropped in InitPop.
	 */
	private View marketview;
	/**
	 * Rows backing the adapter, one string map per product. getDataByHttp clears it at the start
	 * of a fresh load, and only dataHandler appends to it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private MarketListViewAdapter adapter;
	private PullToRefreshListView refreshListView;
	/**
	 * Offset sent as the "start" parameter. The callback adds one for each parsed row, so after
	 * two pages of 10 rows it is 20 and the next pull-up asks for rows from 20.
	 */
	private int start = 0;
	/**
	 * Total row count reported by the server. It is read again on every fresh load, or on a
	 * pull-up while it is still 0, and it decides whether more rows are appended and whether the
	 * list is marked done.
	 */
	private int totalProperty = 0;
	private boolean isSuccess;
	/**
	 * The index order of these labels is what getDataByHttp maps to the "order" parameter and what
	 * InitPop maps to check marks. The labels are compared with equals, so the text must match
	 * exactly.
	 */
	private String[] sortString = { "默认排序", "时间升序", "时间降序", "价格升序", "价格降序" };

	public TextView tvbrand;
	private TextView tvSort;
	/**
	 * Sort choice lives only in this activity and is written back to tvSort in each onResume.
	 */
	private String selectSortString = sortString[0];

	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);

		etSearch = (EditText) findViewById(R.id.market_et_search);
		Button btn_select = (Button) findViewById(R.id.market_btn_select);
		ImageView btn_search = (ImageView) findViewById(R.id.market_image_search);
		tvSort = (TextView) findViewById(R.id.market_tv_sort);
		tvbrand = (TextView) findViewById(R.id.market_tv_brand);
		marketview = findViewById(R.id.market_view);

		btn_search.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		tvbrand.setOnClickListener(this);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each edit copies the trimmed text into the shared search field, so the next load
			// uses the typed text even if the search button is not pressed.
			@Override
			public void afterTextChanged(Editable s) {

				((MyApplication) getApplication()).selectMarketSearch=etSearch.getText().toString().trim();
			}
		});

		// Sets up the list and also starts the first load.
		initRefreshListView();
	}

	protected void onResume() {
		super.onResume();
		tvSort.setText(selectSortString);
		
		// Restores the shared search text into the field. setText fires the watcher above, which
		// writes the same text back trimmed.
		if(((MyApplication)getApplication()).selectMarketSearch.length()!=0){
			
			etSearch.setText(((MyApplication)getApplication()).selectMarketSearch);
		}else {
			
			etSearch.setText("");
		}
		
		// Payment flags are one-shot: each is reset to 0 before MyOrderActivity opens, so coming
		// back here does not open the orders screen again.
		if (((MyApplication) getApplication()).isPaySuccess == 1) {
			((MyApplication) getApplication()).isPaySuccess = 0;

			Intent intent = new Intent(MarketActivity.this,
					MyOrderActivity.class);

			startActivity(intent);

		}
		if (((MyApplication) getApplication()).isPayFaliure == 1) {
			((MyApplication) getApplication()).isPayFaliure = 0;

			Intent intent = new Intent(MarketActivity.this,
					MyOrderActivity.class);

			startActivity(intent);

		}
		
		// When the static brand flag is 1, it is reset, the brand label is refreshed and a fresh
		// load runs. The label matters later, because getDataByHttp sends a null logo when it
		// reads "全部品牌".
		if(MyApplication.isClickBrandChoose==1){
			
			MyApplication.isClickBrandChoose=0;
			if ( ((MyApplication)getApplication()).selectChinaBrand!=null) {
				
				tvbrand.setText( ((MyApplication)getApplication()).selectChinaBrand);
				
			}else {
				tvbrand.setText("全部品牌");
			}
			
			getDataByHttp(false);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		

		// Clears the shared search text so a later instance of this screen starts with an empty
		// search.
		if(((MyApplication)getApplication()).selectMarketSearch.length()!=0)
			((MyApplication)getApplication()).selectMarketSearch="";
			
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.market_image_search: // 搜索

			// An empty trimmed entry only shows a toast, and no request is sent.
			if (etSearch.getText().toString().trim().length() == 0) {

				Toast.makeText(MarketActivity.this, "请输入品牌", 0).show();

			} else {

				((MyApplication)getApplication()).selectMarketSearch=etSearch.getText().toString().trim();
				
				getDataByHttp(false);
			}

			break;

		case R.id.market_btn_select: // 高级筛选
		{
			// Both brand entry points mark "market" as the source and open BrandSelect. Advanced
			// filtering passes flag 2, and the brand label passes flag 1.
			MyApplication.sourceActivity = "market";

			Intent intent = new Intent(MarketActivity.this, BrandSelect.class);

			intent.putExtra("flag", 2);
			intent.putExtra("source", "market");

			startActivity(intent);
		}

			break;
		// Choosing a brand first clears both the shared search text and the field, so the brand
		// list is not narrowed by an old search.
		case R.id.market_tv_brand: // 品牌选择
		{
			
			((MyApplication)getApplication()).selectMarketSearch=null;
			etSearch.setText("");
			MyApplication.sourceActivity = "market";

			Intent intent = new Intent(MarketActivity.this, BrandSelect.class);

			intent.putExtra("flag", 1);
			intent.putExtra("source", "market");

			startActivity(intent);
		}

			break;

		case R.id.market_tv_sort:// 排序

			InitPop();

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0 and 1 both open GoodShopActivity, and any other position does nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(MarketActivity.this,
					GoodShopActivity.class);

			startActivity(intent);
			break;

		case 1:
			Intent intent1 = new Intent(MarketActivity.this,
					GoodShopActivity.class);

			startActivity(intent1);
			break;
		default:
			break;

		}
	}

	private void initRefreshListView() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.market_listview);

		// Labels shown while the list is pulled down, refreshing, or ready to release.
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开刷新");

		getDataByHttp(false);

		// OnRefreshListener2 tells the two directions apart: pulling down reloads from offset 0,
		// and pulling up asks for the next page starting at the current start.
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getDataByHttp(false);

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getDataByHttp(true);

					}

				});

	}

	/**
	 * Builds the request from the current brand label, shared search text, sort choice and
	 * advanced filters, then posts it. The callback updates start, totalProperty and the list
	 * state through dataHandler. isMore true keeps the rows already loaded and continues from
	 * start.
	 */
	public void getDataByHttp(boolean isMore) {
		
		mZProgressHUD.show();

		// A fresh load empties list and notifies the adapter at once, so stale rows are not shown
		// while the request is in flight.
		if (!isMore) {
			start = 0;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", String.valueOf(start));
		// The brand filter is chosen from the label text: "全部品牌" sends a null logo, and any other
		// label sends the shared selectBrand.
		if ("全部品牌".equals(tvbrand.getText().toString())) {
			map.put("logo", null);
		}

		else {
			map.put("logo", ((MyApplication) getApplication()).selectBrand);
		}

		if (((MyApplication) getApplication()).selectMarketSearch.length() == 0) {
			map.put("search", null);
		}

		else {
			map.put("search", ((MyApplication) getApplication()).selectMarketSearch);

		}

		// Maps the sort label to the server order value. For example, "价格升序" is index 3 and sends
		// "priceUp", while the default label sends a null order.
		if (sortString[0].equals(selectSortString)) {
			map.put("order", null);
		} else if (sortString[1].equals(selectSortString)) {
			map.put("order", "TimeUp");
		} else if (sortString[2].equals(selectSortString)) {
			map.put("order", "TimeDown");
		} else if (sortString[3].equals(selectSortString)) {
			map.put("order", "priceUp");
		} else if (sortString[4].equals(selectSortString)) {
			map.put("order", "priceDown");
		}

		// "任何" means no filter, and the key is left out of the map. The function filter is added
		// only when isSelectGNHaveCheck is set.
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorSecurity))
			map.put("security",
					((MyApplication) getApplication()).selectSeniorSecurity);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorStyle))
			map.put("style", ((MyApplication) getApplication()).selectSeniorStyle);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorLevel))
			map.put("grade", ((MyApplication) getApplication()).selectSeniorLevel);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorPrice))
			map.put("price", ((MyApplication) getApplication()).selectSeniorPrice);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMovement))
			map.put("movement",
					((MyApplication) getApplication()).selectSeniorMovement);
		if (((MyApplication) getApplication()).isSelectGNHaveCheck)
			map.put("function",
					((MyApplication) getApplication()).selectgnCheck);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorStrap))
			map.put("strap", ((MyApplication) getApplication()).selectSeniorStrap);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMaterial))
			map.put("material",
					((MyApplication) getApplication()).selectSeniorMaterial);
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMeasurement))
			map.put("size",
					((MyApplication) getApplication()).selectSeniorMeasurement);

		NetworkConnection
				.getNetworkConnection(MarketActivity.this, mZProgressHUD)
				.postValues("marketList", "https://app.watchshop.example/appProduct.do?method=list2", map,

						new Callback() {

							@Override
							public void onResponse(Response response)
									throws IOException {

								String jsonStr = response.body().string();

								System.out
										.println("市场 *************" + jsonStr);

								try {
									JSONObject json = new JSONObject(jsonStr);
									isSuccess = json.getBoolean("success");
									if (isSuccess) {

										// A pull-up keeps the total from the earlier fresh load. A
										// fresh load, or a first answer while the total is still
										// 0, takes the new total.
										if (totalProperty == 0 || !isMore)
											totalProperty = json
													.getInt("totalProperty");

										// If list already holds every row, say 25 of 25, the page
										// is not parsed at all.
										if (totalProperty != 0//判断是否拉完
												&& list.size() == totalProperty) {
											return;
										}
										JSONArray values = json
												.getJSONArray("data");
										// Rows are collected in a local list, so list itself
										// changes only inside dataHandler.
										final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
										for (int i = 0; i < values.length(); i++) {
											start++;
											JSONObject obj = values
													.getJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("id", obj.getString("id"));
											map.put("model",
													obj.getString("model"));
											map.put("logo",
													obj.getString("logo"));

											// The server gives image paths, and the host is
											// prefixed to make full URLs.
											map.put("listImg",
													"http://app.watchshop.example"
															+ obj.getString("listImg"));
											map.put("productState", obj
													.getString("productState"));
											map.put("productType", obj
													.getString("productType"));
											map.put("price",
													obj.getString("price"));
											map.put("originalPrice", obj
													.getString("originalPrice"));
											map.put("nao",
													obj.getString("nao"));
											map.put("info",
													obj.getString("info"));

											JSONArray ja = obj
													.getJSONArray("productMarks");

											// The count of productMarks chooses the "have" value:
											// two marks fill two1 and two2, one mark fills two1,
											// and zero marks or more than two give "zero".
											if (ja.length() == 2) {

												map.put("have", "two");
												map.put("two1", "http://app.watchshop.example"
														+ ja.getString(0));
												map.put("two2", "http://app.watchshop.example"
														+ ja.getString(1));
											} else if (ja.length() == 1) {
												map.put("have", "one");
												map.put("two1", "http://app.watchshop.example"
														+ ja.getString(0));
											} else
												map.put("have", "zero");
											rows.add(map);

										}

										// The adapter is built only on the first successful
										// response. Later responses reuse it; the handler adds
										// the new rows to the list on its thread, and message 2
										// refreshes the view from the same list.
										if (adapter != null) {
											// update the list view
											dataHandler
													.obtainMessage(2, rows).sendToTarget();

										} else {
											adapter = new MarketListViewAdapter(
													MarketActivity.this, list);

											// load the list view
											dataHandler
													.obtainMessage(1, rows).sendToTarget();
										}
										// With a total of 25 and start at 20, end is called so
										// more rows can be pulled. After the next page of 5 rows,
										// start is 25 and done is called.
										if (start >= totalProperty) {
											refreshListView.done();
										} else
											refreshListView.end();

									} else
										// load failure
										dataHandler
												.sendEmptyMessage(4);
								} catch (JSONException e) {
									// A parse error is only logged, and control still reaches
									// message 3 below, which ends the refresh and the progress
									// display.
									e.printStackTrace();
								}
								// cancel the dialog
								dataHandler
										.sendEmptyMessage(3);
							}

							@Override
							public void onFailure(Request arg0, IOException arg1) {
								// A network failure marks the list as errored, and message 5 ends
								// the pull animation and progress display.
								refreshListView.error();

								// load error
								dataHandler
										.sendEmptyMessage(5);
							}
						});
	}

	/**
	 * Builds a new full-screen sort popup on each call and drops it below marketview. Being
	 * focusable and outside-touchable lets a tap outside dismiss it.
	 */
	@SuppressWarnings("deprecation")
	public void InitPop() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.market_popupwindow_item, null);

		final PopupWindow pop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(marketview);

		LinearLayout parent = (LinearLayout) view
				.findViewById(R.id.market_popupwindow_item_parent);

		RelativeLayout moren = (RelativeLayout) view
				.findViewById(R.id.market_popupwindow_item_moren);
		RelativeLayout lowprice = (RelativeLayout) view
				.findViewById(R.id.market_popupwindow_item_lowprice);
		RelativeLayout highprice = (RelativeLayout) view
				.findViewById(R.id.market_popupwindow_item_highprice);
		RelativeLayout recenttime = (RelativeLayout) view
				.findViewById(R.id.market_popupwindow_item_recenttime);
		RelativeLayout hotgood = (RelativeLayout) view
				.findViewById(R.id.market_popupwindow_item_hotgood);

		final ImageView img_moren = (ImageView) view
				.findViewById(R.id.market_popupwindow_img_moren);
		final ImageView img_lowprice = (ImageView) view
				.findViewById(R.id.market_popupwindow_img_lowprice);
		final ImageView img_highprice = (ImageView) view
				.findViewById(R.id.market_popupwindow_img_highprice);
		final ImageView img_recenttime = (ImageView) view
				.findViewById(R.id.market_popupwindow_img_recenttime);
		final ImageView img_hotgood = (ImageView) view
				.findViewById(R.id.market_popupwindow_img_hotgood);

		// Shows the check mark that matches the current sort label.
		if (selectSortString.equals(sortString[0])) {
			img_moren.setVisibility(View.VISIBLE);

		} else if (selectSortString.equals(sortString[1])) {

			img_lowprice.setVisibility(View.VISIBLE);

		} else if (selectSortString.equals(sortString[2])) {

			img_highprice.setVisibility(View.VISIBLE);

		} else if (selectSortString.equals(sortString[3])) {

			img_recenttime.setVisibility(View.VISIBLE);

		} else if (selectSortString.equals(sortString[4])) {

			img_hotgood.setVisibility(View.VISIBLE);
		}
		// Tapping the popup background reloads with the current settings and closes the popup.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getDataByHttp(false);
				pop.dismiss();
			}
		});

		ToggleButton newwatch = (ToggleButton) view
				.findViewById(R.id.market_popupwindow_item_newwatch);

		// The toggle mirrors whether the shared level filter is "未使用". Changing it rewrites the
		// filter to "未使用" or "任何" and reloads, while the popup stays open.
		if ("未使用".equals(((MyApplication) getApplication()).selectSeniorLevel))
			newwatch.setChecked(true);
		else
			newwatch.setChecked(false);

		newwatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					((MyApplication) getApplication()).selectSeniorLevel = "未使用";
				else
					((MyApplication) getApplication()).selectSeniorLevel = "任何";

				getDataByHttp(false);
			}
		});

		// Each sort row stores its label, shows it on tvSort, closes the popup and starts a fresh
		// load, so the new order takes effect from offset 0.
		moren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSortString = sortString[0];
				tvSort.setText(sortString[0]);
				img_moren.setVisibility(View.VISIBLE);
				pop.dismiss();

				getDataByHttp(false);
			}
		});

		lowprice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSortString = sortString[1];
				tvSort.setText(sortString[1]);
				img_lowprice.setVisibility(View.VISIBLE);
				pop.dismiss();

				getDataByHttp(false);
			}
		});

		highprice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSortString = sortString[2];
				tvSort.setText(sortString[2]);
				img_highprice.setVisibility(View.VISIBLE);
				pop.dismiss();

				getDataByHttp(false);
			}
		});

		recenttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSortString = sortString[3];
				tvSort.setText(sortString[3]);
				img_recenttime.setVisibility(View.VISIBLE);
				pop.dismiss();

				getDataByHttp(false);
			}
		});

		hotgood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSortString = sortString[4];
				tvSort.setText(sortString[4]);
				img_hotgood.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		});
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity.
	 * The network callback posts here so list and views change on that thread. Codes: 1 attaches
	 * the new adapter, 2 refreshes the existing one, 3 ends a refresh, 4 follows a non-success
	 * answer, and 5 follows a network error.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // load the list view

				// As in the callback, a page that arrives once list holds totalProperty rows (an
				// earlier load's answer) is dropped.
				if (list.size() != totalProperty) {
					// msg.obj is the rows list built in the callback, cast back without a check.
					list.addAll((List<Map<String, String>>) msg.obj);
				}
				refreshListView.setAdapter(adapter);

				mZProgressHUD.cancel();
				break;

			case 2: // update the list view

				if (list.size() != totalProperty) {
					list.addAll((List<Map<String, String>>) msg.obj);
				}
				adapter.notifyDataSetChanged();

				mZProgressHUD.cancel();
				break;

			case 3: // cancel the dialog

				// Ends the pull-to-refresh animation, whether or not the page parsed.
				refreshListView.onRefreshComplete();

				mZProgressHUD.cancel();
				break;

			case 4: // load failure

				// Only the progress display is cancelled here. Message 3, sent right after, still
				// ends the refresh.
				mZProgressHUD.cancel();
				break;

			case 5: // load error
				refreshListView.onRefreshComplete();

				mZProgressHUD.cancel();
				break;
			}
		}
	};

}
