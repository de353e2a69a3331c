/*
 * Shows two paged lists of products similar to the one whose productId arrives in the starting
 * intent, one by style and one by price, switched by a radio group. Each list follows the same
 * path: a pull gesture calls its get…DataByHttp, which posts productId and a start offset, and the
 * reply is parsed into row maps that its Handler adds to the list data on the main thread and
 * shows through a MarketListViewAdapter. The style list loads as soon as the view is set up, while
 * the price list loads only the first time its tab is checked. A per-list count of received rows,
 * compared with the total the server reports, decides when a list is marked as fully loaded.
 * Tapping a row opens a shop or user product page, chosen by the row's productType.
 */
package com.telnovia.secondwatch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.MarketListViewAdapter;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on the two anonymous Handler fields below, which are
 * inner classes holding the activity.
 */
@SuppressLint("HandlerLeak")
public class SimilarActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private PullToRefreshListView stylerefreshListView;
	private MarketListViewAdapter styleadapter;
	/**
	 * Rows behind styleadapter; the adapter reads this list directly, and only styledataHandler
	 * changes it.
	 */
	private List<Map<String,String>>styledata=new ArrayList<Map<String,String>>();
	/**
	 * Rows received since the last pull-down; sent as the start of the next pull-up request.
	 */
	private int stylestart = 0;
	/**
	 * Total reported for the same-style query; stays 0 until the first parsed reply and is read
	 * again on each pull-down.
	 */
	private int styletotalProperty=0;
	private String productId;
	private PullToRefreshListView pricerefreshListView;
	private MarketListViewAdapter priceadapter;
	private List<Map<String,String>>pricedata=new ArrayList<Map<String,String>>();
	private int pricestart = 0;
	private int pricetotalProperty=0;
	/**
	 * True until the same-price tab is first opened; onCheckedChanged clears it after starting
	 * that first load, so later switches only change visibility.
	 */
	private boolean priceisSuccess=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similar);
		setImmerseLayout(findViewById(R.id.similar_title));
		setTitleBar(R.string.similar);
		// Sent with every request of both lists; getStringExtra gives null if the intent lacks the
		// extra.
		productId=getIntent().getStringExtra("productId");
		initView();
	}

	/**
	 * Registers the tab listener, starts the first same-style load and wires row taps for both
	 * lists.
	 */
	private void initView() {
		RadioGroup rgSimilar=(RadioGroup) findViewById(R.id.rg_similar);
		rgSimilar.setOnCheckedChangeListener(this);
		stylerefreshListView=(PullToRefreshListView) findViewById(R.id.similar_style_listview);
		pricerefreshListView=(PullToRefreshListView) findViewById(R.id.similar_price_listview);
		initstyleRefreshListView();
		stylerefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before indexing styledata, so the first data
				// row sits at list position 1; a row whose productType is neither shop nor user
				// does nothing when tapped.
				if ("shop".equals(styledata.get(position - 1).get("productType"))) {
					Intent i = new Intent(SimilarActivity.this,GoodShopActivity.class);
					i.putExtra("productId",styledata.get(position -1).get("id"));
					startActivity(i);
				} else if ("user".equals(styledata.get(position - 1).get("productType"))) {
					Intent j = new Intent(SimilarActivity.this,GoodUserActivity.class);
					j.putExtra("productId",styledata.get(position -1).get("id"));
					startActivity(j);
				}
			}
		});
		pricerefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// Same dispatch as the style list, reading pricedata instead.
					if ("shop".equals(pricedata.get(position - 1).get("productType"))) {
						 Intent i = new Intent(SimilarActivity.this,GoodShopActivity.class);
						 i.putExtra("productId",pricedata.get(position - 1).get("id"));
						 startActivity(i);
					} else if ("user".equals(pricedata.get(position - 1).get("productType"))) {
						 Intent j = new Intent(SimilarActivity.this,GoodUserActivity.class);
						 j.putExtra("productId",pricedata.get(position - 1).get("id"));
						 startActivity(j);
					}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only visibility changes here; each list keeps its own rows and paging counters across
		// switches.
		switch (checkedId) {
		case R.id.similar_btn_sameParagraph:
			stylerefreshListView.setVisibility(View.VISIBLE);
			pricerefreshListView.setVisibility(View.GONE);
			break;
		case R.id.similar_btn_samePrice:
			stylerefreshListView.setVisibility(View.GONE);
			pricerefreshListView.setVisibility(View.VISIBLE);
			if (priceisSuccess) {
				initpriceRefreshListView();
				priceisSuccess=false;
			}
			break;
		default:
			break;
		}

	}
	
	// ----------------------同款-----------------------
	private void initstyleRefreshListView() {
		// 初始化下拉刷新
		ILoadingLayout startLabels = stylerefreshListView
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
		
		// The first load runs before the listener is set and counts as a pull-down, so the list
		// starts from row 0.
		getstyleDataByHttp(false);
		// OnRefreshListener2 keeps the two gestures apart: pull-down reloads from row 0, and
		// pull-up asks for the next page from stylestart.
		stylerefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						//下拉
						getstyleDataByHttp(false);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						//上拉
						getstyleDataByHttp(true);
					}
		});
		
		
	}
	private void getstyleDataByHttp(final boolean isMore) {
		// Uses the same tag as the post below.
		NetworkConnection.cancel("similarstyleList");
		// Success, a refusal, bad JSON and a network failure each lead to a handler message that
		// cancels this HUD.
		mZProgressHUD.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		// 刷新时从第一条开始请求
		map.put("start", String.valueOf(isMore ? stylestart : 0));
		NetworkConnection.getNetworkConnection(SimilarActivity.this, mZProgressHUD).post("similarstyleList", "https://market.example/appProduct.do?method=listSimilar", map, new com.squareup.okhttp.Callback() {
					@Override
					public void onResponse(Response arg0) throws IOException {
						// The body is read once as a string; a missing success field makes
						// getBoolean throw JSONException, which also ends in message 4.
						final String jsonStr = arg0.body().string();
						System.out.println("相关推荐 同款*************"+ jsonStr);
						JSONObject json;
						try {
							json = new JSONObject(jsonStr);
							// A refused or unreadable answer says so and ends the refresh.
							if (json.getBoolean("success")) {
								JsonstyleData(isMore, json);
							} else {
								styledataHandler.sendEmptyMessage(4);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							styledataHandler.sendEmptyMessage(4);
						}
					}
					@Override
					public void onFailure(Request arg0, IOException arg1) {
						// Message 5 covers transport failures; no response body is read on this
						// path.
						styledataHandler.sendEmptyMessage(5);
					}
				});
		
	}
	
	/**
	 * A pull-down (isMore false) resets the counter, and the handler empties the list, so the reply
	 * replaces the rows; a pull-up appends. stylestart counts every row received since the last
	 * reset and is sent as the next page's start.
	 */
	private void JsonstyleData(boolean isMore, JSONObject jsonDate) {
		if (!isMore) {
			stylestart = 0;
		}
		try {
			JSONObject json = (JSONObject) jsonDate;
			// The total is kept across pull-ups and read again on any pull-down, so a total that
			// changes between pages takes effect only after a refresh.
			if (styletotalProperty == 0 || !isMore) {
				styletotalProperty = json.getInt("totalProperty");
			}
			JSONArray values = (JSONArray) json.getJSONArray("data");
			final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < values.length(); i++) {
				// Example: with totalProperty 25 and pages of 10 rows, the first load leaves
				// stylestart at 10, pull-ups send start 10 and then 20, and the last page brings 5
				// rows, so stylestart reaches 25.
				stylestart++;
				// Any missing field throws JSONException and abandons the whole page: no rows are
				// posted, but message 3 below still ends the pull.
				JSONObject obj = values.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				map.put("model", obj.getString("model"));// 型号
				map.put("logo", obj.getString("logo"));// 品牌名称
				// The src path is prefixed with the site host to form the listImg value.
				map.put("listImg", "http://market.example"+ obj.getString("src"));// 图片
				map.put("price", obj.getString("price"));// 售价
				map.put("productType", obj.getString("productType"));// 类型
				map.put("originalPrice", obj.getString("originalPrice"));// 原价
				map.put("nao", obj.getString("nao"));// n脑
				map.put("info", obj.getString("info"));// 拍卖截止时间
				map.put("productState", obj.getString("productState"));// 商品销售状态
				// 商品标签
				JSONArray ja = obj.getJSONArray("productMarks");
				// have records how many marks came: two keeps test and check, one keeps only test,
				// and an empty or longer array stores zero with neither.
				if (ja.length() == 2) {
					map.put("have", "two");
					map.put("test", ja.getString(0));// 检测结果
					map.put("check", ja.getString(1));// 原装检测
				} else if (ja.length() == 1) {
					map.put("have", "one");
					map.put("test", ja.getString(0));// 检测结果
				} else {
					map.put("have", "zero");
				}
				rows.add(map);
			}
			// The adapter wraps styledata itself; the handler adds the rows to it on the main
			// thread (after emptying it on a pull-down) and notifies.
			if (null != styleadapter) {
				// arg1 carries the gesture: 1 for a pull-up keeps the current rows, and 0 for a
				// pull-down lets the handler empty them first.
				styledataHandler.obtainMessage(2, isMore ? 1 : 0, 0, rows).sendToTarget();
			} else {
				// The adapter is created over styledata itself on the first parsed page and
				// attached by message 1; a refusal or network failure before that leaves it null,
				// so the next good reply still takes this branch.
				styleadapter = new MarketListViewAdapter(SimilarActivity.this, styledata);
				styledataHandler.obtainMessage(1, rows).sendToTarget();
			}
			stylerefreshListView.end();
			// 判断数据是否全部加载完
			if (stylestart >= styletotalProperty) {
				// With a total of 0, an empty first page also meets this test, since 0 >= 0.
				stylerefreshListView.done();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent both after a parsed page and after a parse failure, so the gesture ends in either
		// case once a reply was read.
		styledataHandler.sendEmptyMessage(3);
	}
	
	/**
	 * The parse runs on the OkHttp callback thread, so adapter setup, list refresh and progress
	 * cancel are posted here, and so are the parsed rows, which only this thread adds to the list.
	 * The handler is created with the activity on the main thread. 1 attaches the adapter on the
	 * first load, 2 refreshes it on later loads (emptying the list first when arg1 is 0, a
	 * pull-down), 3 ends the pull gesture, 4 tells of a refused or unreadable answer and ends the pull,
	 * and 5 reports a network failure.
	 */
	private Handler styledataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For codes 1 and 2, msg.obj is the rows list built in JsonstyleData, which the
			// unchecked casts rely on.
			switch (msg.what) {
			case 1:
				styledata.addAll((List<Map<String, String>>) msg.obj);
				// Rows are added before setAdapter, so the first page is already present when the
				// list first binds.
				stylerefreshListView.setAdapter(styleadapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				if (msg.arg1 == 0) {
					styledata.clear();
				}
				styledata.addAll((List<Map<String, String>>) msg.obj);
				styleadapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				stylerefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 4:
				Toast.makeText(SimilarActivity.this, "信息加载失败", Toast.LENGTH_SHORT)
						.show();
				stylerefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 5:
				sToast(R.string.network_failure);
				stylerefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			}
		}
	};
	
	// -----------同价-------------------------------------------
	private void initpriceRefreshListView() {
		// 初始化下拉刷新
		ILoadingLayout startLabels = pricerefreshListView
				.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
		// Reached only on the first visit to the price tab, so the price list's first request is
		// sent then, as a pull-down from row 0.
		getpriceDataByHttp(false);
		pricerefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						//下拉
						getpriceDataByHttp(false);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						//上拉
						getpriceDataByHttp(true);
					}
		});
	}
	private void getpriceDataByHttp(final boolean isMore) {
		NetworkConnection.cancel("similarpriceList");
		mZProgressHUD.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		// Same offset rule as the style list: 0 on a pull-down and pricestart on a pull-up.
		map.put("start", String.valueOf(isMore ? pricestart : 0));
		NetworkConnection.getNetworkConnection(SimilarActivity.this, mZProgressHUD).post("similarpriceList", "https://market.example/appProduct.do?method=listSimilarByPrice", map, new com.squareup.okhttp.Callback() {
					@Override
					public void onResponse(Response arg0) throws IOException {
						final String jsonStr = arg0.body().string();
						System.out.println("相关推荐 同价*************" + jsonStr);
						JSONObject json;
						try {
							json = new JSONObject(jsonStr);
							// As in the style list, a refusal and bad JSON share message 4.
							if (json.getBoolean("success")) {
								JsonPriceData(isMore,json);
							} else {
								pricedataHandler.sendEmptyMessage(4);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pricedataHandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(Request arg0, IOException arg1) {
						pricedataHandler.sendEmptyMessage(5);
					}
				});

	}

	/**
	 * This mirrors JsonstyleData for the same-price list. A pull-down resets pricestart here and
	 * the handler empties pricedata; a pull-up appends.
	 */
	private void JsonPriceData(boolean isMore, JSONObject jsonDate) {
		if (!isMore) {
			pricestart = 0;
		}
		try {
			JSONObject json = (JSONObject) jsonDate;
			if (pricetotalProperty == 0 || !isMore) {
				pricetotalProperty = json.getInt("totalProperty");
			}
			JSONArray values = (JSONArray) json.getJSONArray("data");
			final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < values.length(); i++) {
				pricestart++;
				JSONObject obj = values.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				map.put("model", obj.getString("model"));// 型号
				map.put("logo", obj.getString("logo"));// 品牌名称
				map.put("listImg", "http://market.example"+ obj.getString("src"));// 图片
				map.put("productState", obj.getString("productState"));// 商品销售状态
				map.put("originalPrice", obj.getString("originalPrice"));// 原价
				map.put("price", obj.getString("price"));// 售价
				map.put("productType", obj.getString("productType"));// 类型
				map.put("nao", obj.getString("nao"));// n脑
				map.put("info", obj.getString("info"));// 拍卖截止时间
				// 商品标签
				JSONArray ja = obj.getJSONArray("productMarks");
				if (ja.length() == 2) {
					map.put("have", "two");
					map.put("test", ja.getString(0));// 检测结果
					map.put("check", ja.getString(1));// 原装检测
				} else if (ja.length() == 1) {
					map.put("have", "one");
					map.put("test", ja.getString(0));// 检测结果
				} else {
					map.put("have", "zero");
				}
				rows.add(map);
			}
			// The first parsed page creates priceadapter over pricedata; later pages go through
			// message 2 with the gesture in arg1.
			if (null != priceadapter) {
				pricedataHandler.obtainMessage(2, isMore ? 1 : 0, 0, rows).sendToTarget();
			} else {
				priceadapter = new MarketListViewAdapter(SimilarActivity.this, pricedata);
				pricedataHandler.obtainMessage(1, rows).sendToTarget();
			}
			pricerefreshListView.end();
			// 判断数据是否全部加载完
			if (pricestart >= pricetotalProperty) {
				// As with the style list, an empty first page with a total of 0 also marks the
				// list as done.
				pricerefreshListView.done();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Ends the gesture whether or not the page parsed.
		pricedataHandler.sendEmptyMessage(3);
	}
	/**
	 * Uses the same message codes as styledataHandler, but the HUD is cancelled once before the
	 * switch, for every message, including any unknown code.
	 */
	private Handler pricedataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mZProgressHUD.cancel();
			switch (msg.what) {
			case 1:
				pricedata.addAll((List<Map<String, String>>) msg.obj);
				pricerefreshListView.setAdapter(priceadapter);
				break;
			case 2:
				if (msg.arg1 == 0) {
					pricedata.clear();
				}
				pricedata.addAll((List<Map<String, String>>) msg.obj);
				priceadapter.notifyDataSetChanged();
				break;
			case 3:
				pricerefreshListView.onRefreshComplete();
				break;
			case 4:
				Toast.makeText(SimilarActivity.this, "信息加载失败",
						Toast.LENGTH_SHORT).show();
				pricerefreshListView.onRefreshComplete();
				break;
			case 5:
				sToast(R.string.network_failure);
				pricerefreshListView.onRefreshComplete();
				break;
			}
		}
	};
}
