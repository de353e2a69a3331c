/*
 * Shows a paged, pull-to-refresh list of market items fetched over HTTP, filtered by brand, search
 * text, sort order and advanced filters. Most filter values live as fields on the MyApplication
 * object, so other screens such as BrandSelect can change them and this screen reads them when it
 * builds each request. getDataByHttp builds the request, parses the JSON reply into row maps, and
 * hands them to dataHandler, which appends them to the list the adapter shows. Refreshing,
 * searching, choosing a sort or filter, and returning from brand selection all restart paging at
 * offset 0. Pulling up loads the next page.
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

public class Market1Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshListView;

	private boolean isSuccess;

	/**
	 * Row maps shown by the adapter. The adapter is built around this same list object, so rows
	 * are only added or cleared in place and the list is never replaced.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Offset sent as the "start" parameter. It is reset to 0 on a full reload and increased by one
	 * for each row received, so it always equals the number of rows loaded since the last reset.
	 */
	private int start = 0;
	/**
	 * Total row count reported by the server. It is used to decide when paging has reached the
	 * end.
	 */
	private int totalProperty = 0;

	private MarketListViewAdapter adapter;
	
	/**
	 * The index order matters: getDataByHttp maps indices 1 to 4 to the order codes TimeUp,
	 * TimeDown, priceUp and priceDown, and index 0 sends no order.
	 */
	private String[] sortString = new String[] { "默认排序", "时间升序", "时间降序",
			"价格升序", "价格降序" };
	/**
	 * Current sort label. It is compared with equals against sortString entries, both when
	 * building the request and when marking the current choice in the popup.
	 */
	private String selectSortString = sortString[0];

	
	private EditText etSearch;
	
	private TextView tvSort;
	
	
	public  TextView tvbrand;
	
	private View marketview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		etSearch = (EditText) findViewById(R.id.market_et_search);
		Button btn_select = (Button) findViewById(R.id.market_btn_select);
		ImageView btn_search=(ImageView)findViewById(R.id.market_image_search);
		tvSort=(TextView)findViewById(R.id.market_tv_sort);
		tvbrand = (TextView) findViewById(R.id.market_tv_brand);
		marketview=(View) findViewById(R.id.market_view);
		
		btn_search.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		tvbrand.setOnClickListener(this);
		
		// 设置沉浸式图层 ， 参数1 ， 需要 fitsystemWindow属性的layout resid
		setImmerseLayout(findViewById(R.id.market_parent_ll));
		// 设置沉浸式状态栏颜色
		setImmerseLayoutColor(this.getResources().getColor(R.color.white));
		setMiuiStatusBarDarkMode(this, true);

		// Mirrors the trimmed search text into the application state on every edit, so a later
		// reload (for example pull-to-refresh) uses the current text even if the search icon was
		// never tapped.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				((MyApplication) getApplication()).selectMarketSearch = etSearch.getText().toString().trim();
			}
		});

		// onCreate itself sends no request; loads come from onResume after a brand choice, from
		// refresh gestures, or from user actions.
		initRefreshListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvSort.setText(selectSortString);
		
		// Each pay-result flag is cleared before opening MyOrderActivity, so the redirect happens
		// only once per result, even though onResume runs again on return.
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
		
		
		// This flag is static on MyApplication and is cleared before reloading, so each brand
		// selection causes exactly one reload when this screen resumes.
		if (MyApplication.isClickBrandChoose == 1) {
			MyApplication.isClickBrandChoose = 0;

			// The label shows selectChinaBrand, while the request filter in getDataByHttp reads
			// selectBrand.
			if (((MyApplication) getApplication()).selectChinaBrand != null) {
				tvbrand.setText(((MyApplication) getApplication()).selectChinaBrand);
			} else {
				tvbrand.setText("全部品牌");
			}

			getDataByHttp(false);
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared search text when this screen is destroyed, so a later instance starts
		// without the old search.
		if (((MyApplication) getApplication()).selectMarketSearch.length() != 0) {
			((MyApplication) getApplication()).selectMarketSearch = "";
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		// The brand button and the brand label both open BrandSelect with source "market", but
		// with flag 2 and flag 1 respectively. The brand label also clears the search text first.
		case R.id.market_btn_select:
			((MyApplication) getApplication()).sourceActivity = "market";
			intent = new Intent(this, BrandSelect.class);
			intent.putExtra("flag", 2);
			intent.putExtra("source", "market");
			startActivity(intent);
			break;
		case R.id.market_image_search:
			// Empty or whitespace-only input shows a toast and sends no request; otherwise the
			// trimmed text is stored and the list reloads from the first page.
			if (etSearch.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入品牌", Toast.LENGTH_SHORT).show();
			} else {
				((MyApplication) getApplication()).selectMarketSearch = etSearch
						.getText().toString().trim();
				getDataByHttp(false);
			}
			break;
		case R.id.market_tv_sort:
			InitPop();
			break;
		case R.id.market_tv_brand:
			((MyApplication) getApplication()).selectMarketSearch = null;
			etSearch.setText("");
			((MyApplication) getApplication()).sourceActivity = "market";
			intent = new Intent(this, BrandSelect.class);
			intent.putExtra("flag", 1);
			intent.putExtra("source", "market");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// Only the first two positions open GoodShopActivity; any other position does nothing.
		switch (position) {
		case 0:
			intent = new Intent(this, GoodShopActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, GoodShopActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}


	/**
	 * 初始化listView控件
	 */
	private void initRefreshListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.market_listview);
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		// OnRefreshListener2 gives separate callbacks. Pull-down reloads from offset 0, and
		// pull-up appends the next page starting at the current start.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataByHttp(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				getDataByHttp(true);
			}
		});
	}

	/**
	 * 按当前筛选和排序条件请求市场列表，并用org.json解析结果
	 * 
	 * @param isMore 为true时追加下一页，否则从头重新加载
	 */
	public void getDataByHttp(final boolean isMore) {
		
		// When isMore is false, paging state is reset before the request is built, so "start" is
		// sent as 0 and old rows vanish at once. The notify call is needed because the adapter
		// already wraps the cleared list.
		mZProgressHUD.show();
		if (!isMore) {
			start = 0;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", String.valueOf(start));

		// A null brand and the "全部品牌" label both put "logo" with a null value. The key is still
		// present in the map, only without a value.
		if (((MyApplication) getApplication()).selectBrand == null) {
			map.put("logo", null);
		} else {
			if ("全部品牌".equals(((MyApplication) getApplication()).selectBrand)) {
				map.put("logo", null);
			} else {
				map.put("logo", ((MyApplication) getApplication()).selectBrand);
			}
			
		}

		if (((MyApplication) getApplication()).selectMarketSearch.length() == 0) {
			map.put("search", null);
		} else {
			map.put("search", ((MyApplication) getApplication()).selectMarketSearch);
		}
		
		// Maps the selected sort label to an order code by its index in sortString; the default
		// label, index 0, puts a null order.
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
		
		
		// Each advanced filter is added only when it is not the "任何" value. Otherwise its key is
		// left out of the map entirely, unlike logo, search and order, which are put as null.
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorSecurity)) {
			map.put("security", ((MyApplication) getApplication()).selectSeniorSecurity);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorStyle)) {
			map.put("style", ((MyApplication) getApplication()).selectSeniorStyle);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorLevel)) {
			map.put("grade", ((MyApplication) getApplication()).selectSeniorLevel);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			map.put("price", ((MyApplication) getApplication()).selectSeniorPrice);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMovement)) {
			map.put("movement", ((MyApplication) getApplication()).selectSeniorMovement);
		}

		// The function filter depends on the isSelectGNHaveCheck flag rather than on comparing its
		// value with "任何".
		if (((MyApplication) getApplication()).isSelectGNHaveCheck) {
			map.put("function", ((MyApplication) getApplication()).selectgnCheck);
		}
		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorStrap)) {
			map.put("strap", ((MyApplication) getApplication()).selectSeniorStrap);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			map.put("material", ((MyApplication) getApplication()).selectSeniorMaterial);
		}

		if (!"任何".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			map.put("size", ((MyApplication) getApplication()).selectSeniorMeasurement);
		}

		NetworkConnection
				.getNetworkConnection(this, mZProgressHUD)
				.postValues(
						"marketList",
						"https://app.secondwatch.example/appProduct.do?method=list2",
						map, new com.squareup.okhttp.Callback() {

							@Override
							public void onResponse(Response response)
									throws IOException {
								String jsonStr = response.body().string();
								System.out.println("市场 *************" +jsonStr);
								
								JSONObject json;
								try {
									json = new JSONObject(jsonStr);
									isSuccess = json.getBoolean("success");
									if (isSuccess) {
										// The total is read on the first response after a reset,
										// and on any full reload. Pages appended later keep the
										// earlier total.
										if (totalProperty == 0 || !isMore) {
											totalProperty = json
													.getInt("totalProperty");
										}
										// If every row is already loaded, the method returns
										// before parsing or sending any message. The progress
										// display and refresh state are then left as they are.
										if (totalProperty != 0
												&& list.size() == totalProperty) {
											return;
										}
										JSONArray values = json.getJSONArray("data");
										final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
										
										for (int i = 0; i < values.length(); i++) {
											// start counts rows, not pages. Example: totalProperty
											// 25 and pages of 10, 10 and 5 rows give start values
											// of 10, 20 and 25, and only the last reaches the
											// total.
											start ++;
											JSONObject obj = values.getJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("id", obj.getString("id"));
											map.put("model", obj.getString("model"));
											map.put("logo", obj.getString("logo"));
											// Image paths in the reply are relative, so the host
											// prefix is added here. The same is done for the mark
											// images below.
											map.put("listImg", "http://app.secondwatch.example" + obj.getString("listImg"));
											map.put("productState", obj.getString("productState"));
											map.put("productType", obj.getString("productType"));
											map.put("price", obj.getString("price"));
											map.put("originalPrice", obj.getString("originalPrice"));
											map.put("nao", obj.getString("nao"));
											map.put("info", obj.getString("info"));
											JSONArray ja=obj.getJSONArray("productMarks");
											// "have" tells the adapter how many mark images are
											// set: two fills two1 and two2, one fills only two1,
											// and any other length fills neither.
											if(ja.length()==2){
												map.put("have", "two");
												map.put("two1", "http://app.secondwatch.example" + ja.getString(0));
												map.put("two2", "http://app.secondwatch.example" + ja.getString(1));
											}else if(ja.length()==1){
												map.put("have", "one");
												map.put("two1", "http://app.secondwatch.example" + ja.getString(0));
											}else{
												map.put("have", "zero");
											}
											
											rows.add(map);
										}
										
										// UI changes go through dataHandler so they run on the
										// thread that created it, and the new rows are added to the
										// list there. The adapter wraps this same list, so after the
										// first response only a data-set-changed notice is needed.
										if (adapter != null) {
											dataHandler.obtainMessage(2, rows).sendToTarget();
										} else {
											// The adapter is created once, on the first successful
											// response, around the shared list. Message 1 then
											// attaches it to the list view, and later responses
											// use message 2.
											adapter = new MarketListViewAdapter(Market1Activity.this, list);
											dataHandler.obtainMessage(1, rows).sendToTarget();
										}
										// 如果start大于等于totalProperty，说明数据已经加载完毕。
										if (start >= totalProperty) {
											refreshListView.done();
										} else {
											refreshListView.end();
										}
									} else {
										// A reply whose success is false only hides the progress
										// display; the list keeps its rows.
										dataHandler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Sent after a parsed or failed JSON reply, but not after the
								// early return above. It ends the pull-to-refresh animation.
								dataHandler.sendEmptyMessage(3);
							}

							@Override
							public void onFailure(Request request, IOException e) {
								refreshListView.error();
								dataHandler.sendEmptyMessage(5);
							}
						});
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created, so messages are
	 * handled on that thread's looper. Cases 1 and 2 add rows, case 3 finishes a refresh, case 4
	 * follows an unsuccessful reply, and case 5 follows a network failure.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Rows are added here rather than in the callback, so the shared list changes on
				// the same thread that draws it.
				list.addAll((List<Map<String, String>>) msg.obj);
				refreshListView.setAdapter(adapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				list.addAll((List<Map<String, String>>) msg.obj);
				adapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 4:
				mZProgressHUD.cancel();
				break;
			case 5:
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * A new popup is inflated on each tap. It fills the screen below marketview and closes when
	 * touched outside or when a choice is made.
	 */
	public void InitPop(){
		
		View view=LayoutInflater.from(Market1Activity.this).inflate(R.layout.market_popupwindow_item, null);
		final PopupWindow pop=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(marketview);
		LinearLayout parent=(LinearLayout) view.findViewById(R.id.market_popupwindow_item_parent);
		RelativeLayout moren=(RelativeLayout) view.findViewById(R.id.market_popupwindow_item_moren);
		RelativeLayout lowprice=(RelativeLayout) view.findViewById(R.id.market_popupwindow_item_lowprice);
		RelativeLayout highprice=(RelativeLayout) view.findViewById(R.id.market_popupwindow_item_highprice);
		RelativeLayout recenttime=(RelativeLayout) view.findViewById(R.id.market_popupwindow_item_recenttime);
		RelativeLayout hotgood=(RelativeLayout) view.findViewById(R.id.market_popupwindow_item_hotgood);
		
		final ImageView img_moren=(ImageView) view.findViewById(R.id.market_popupwindow_img_moren);
		final ImageView img_lowprice=(ImageView) view.findViewById(R.id.market_popupwindow_img_lowprice);
		final ImageView img_highprice=(ImageView) view.findViewById(R.id.market_popupwindow_img_highprice);
		final ImageView img_recenttime=(ImageView) view.findViewById(R.id.market_popupwindow_img_recenttime);
		final ImageView img_hotgood=(ImageView) view.findViewById(R.id.market_popupwindow_img_hotgood);
		
		// Marks the row matching the current sort. The row-to-label mapping is fixed: lowprice
		// selects sortString[1], highprice [2], recenttime [3], and hotgood [4].
		if(selectSortString.equals(sortString[0])){
			img_moren.setVisibility(View.VISIBLE);
		}else if(selectSortString.equals(sortString[1])){
			img_lowprice.setVisibility(View.VISIBLE);
		}else if(selectSortString.equals(sortString[2])){
			img_highprice.setVisibility(View.VISIBLE);
		}else if(selectSortString.equals(sortString[3])){
			img_recenttime.setVisibility(View.VISIBLE);
		}else if(selectSortString.equals(sortString[4])){
			img_hotgood.setVisibility(View.VISIBLE);
		}

		// Tapping the popup background reloads with the current filters before closing.
		parent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getDataByHttp(false);
				pop.dismiss();
			}
		});
		
		ToggleButton newwatch=(ToggleButton)view.findViewById(R.id.market_popupwindow_item_newwatch);
		// The toggle's initial state is set before its listener is attached, so opening the popup
		// does not itself trigger a reload.
		if("未使用".equals( ((MyApplication) getApplication()).selectSeniorLevel)){
			newwatch.setChecked(true);
		}else{
			newwatch.setChecked(false);
		}
		newwatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sets the level filter, so getDataByHttp sends it as "grade". Unchecking
				// restores "任何", which removes the grade key. Either change reloads from offset 0.
				if(isChecked){
					((MyApplication) getApplication()).selectSeniorLevel = "未使用";
				}else{
					((MyApplication) getApplication()).selectSeniorLevel = "任何";
				}
				getDataByHttp(false);
			}
		});
		
		// Each sort row updates the stored label and the header text, closes the popup, then
		// reloads from the first page with the new order.
		moren.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectSortString =sortString[0];
				
				tvSort.setText(sortString[0]);
				img_moren.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		});
		
		lowprice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectSortString=sortString[1];
				
				tvSort.setText(sortString[1]);
				img_lowprice.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		});
		
		highprice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectSortString=sortString[2];
				tvSort.setText(sortString[2]);
				img_highprice.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		});
		
		recenttime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectSortString=sortString[3];
				tvSort.setText(sortString[3]);
				img_recenttime.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		});
		
		hotgood.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectSortString=sortString[4];
				tvSort.setText(sortString[4]);
				img_hotgood.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false);
			}
		}); 
		
	}
}
