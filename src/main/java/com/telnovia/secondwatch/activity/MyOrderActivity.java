/*
 * Shows the signed-in user's bought and sold orders in two pull-to-refresh lists, switched by a
 * radio group. Each list loads page by page: a request posts the user id, a start offset and an
 * optional order-state filter. The JSON reply is parsed on the main thread into maps, and a
 * per-list Handler sets or refreshes the adapter. The buy adapter fills waitTime from each row's
 * payTime and starts a one-second Timer whose ticks count those times down in handler. Row actions
 * open other screens or run confirm dialogs whose AsyncTasks post delete, cancel or complete
 * requests, then reload a list; onResume reloads lists when MyApplication flags set elsewhere are
 * 1.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.ImageSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.MenuPopWindow;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.BorderImageView;
import com.telnovia.secondwatch.view.DownTimeTextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements OnClickListener {

	/**
	 * Popup menu of order-state icons, built once in setMenuData and shown below image_menu.
	 */
	private ImageSpinerAdapter mImageAdapter;
	private MenuPopWindow mSpinerPopWindow;
	private ImageView image_menu;
	private PullToRefreshListView buyrefreshListView;
	private PullToRefreshListView sellrefreshListView;

	private MyOrderSellListViewAdapter selladapter;
	private MyOrderBuyListViewAdapter buyadapter;
	private String userId;
	private RadioButton rb_order_buy;
	private RadioButton rb_order_sell;

	/**
	 * 0 while the buy list is shown, 1 while the sell list is shown; it picks which list a menu
	 * filter or a successful cancel reloads.
	 */
	private int selectState = 0;

	/**
	 * Buy rows in server order; buystart counts rows received since the last reset and is sent as
	 * the next page's offset, and buytotalProperty is the server's total.
	 */
	private List<Map<String, String>> buydata = new ArrayList<Map<String, String>>();
	private int buystart = 0;
	private int buytotalProperty = 0;

	private List<Map<String, String>> selldata = new ArrayList<Map<String, String>>();
	private int sellstart = 0;
	private int selltotalProperty = 0;

	/**
	 * True until the sell tab is first opened, so a tab switch loads the sell list only that first
	 * time.
	 */
	private boolean sellisSuccess = true;
	/**
	 * Sent as orderState when not null; it is still null for the first load from onCreate, which
	 * runs before onResume sets it to "".
	 */
	private String selectorderState;
	/**
	 * Same length (8) and order as orderStateResId, so the icon at menu position pos selects
	 * orderState[pos] as the filter.
	 */
	private String[] orderState = { "", "PAID", "SHIPPED", "CANCEL",
			"TESTING", "SYS_DELIVER", "DELIVER", "COMPLETED" };
	private int[] orderStateResId = {R.drawable.order_state_quanbdd,R.drawable.order_state_daifk,R.drawable.order_state_daifh,
			R.drawable.order_state_yiqx,R.drawable.order_state_jiancz,R.drawable.order_state_pingtyfh,R.drawable.order_state_maijyfh,R.drawable.order_state_yiwc};
	/**
	 * Each of these four flags is written in a request callback and read in the matching
	 * onProgressUpdate to tell a network failure from a reply.
	 */
	private boolean isBuyCancelSuccess;
	private boolean isSellDelSuccess;
	private YWIMKit imkit;
	private YWLoginParam loginParam;
	private IYWLoginService loginService;
	private boolean isCompletedSuccess;
	private boolean isBuyDelSuccess;
	private Handler handler;
	/**
	 * Remaining pay time in milliseconds per buy row, indexed like buydata; JsonbuyData sizes it
	 * and the buy adapter constructor fills it.
	 */
	public long[] waitTime;
	/**
	 * Sends a tick to handler every second; cancelled when the buy list reloads from the start and
	 * in onDestroy.
	 */
	private Timer buyTimer;

	
	/**
	 * Order matters: the menu, views and userId must exist before the first buy load at the end,
	 * because that load reads userId and the list views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setImmerseLayout(findViewById(R.id.my_order_title));

		setMenuData();

		ImageView btn_back = (ImageView) findViewById(R.id.MyOrder_btn_back);
		image_menu = (ImageView) findViewById(R.id.MyOrder_image_menu);
		TextView title_tv = (TextView) findViewById(R.id.MyOrder_tv);
		title_tv.setText(R.string.my_order);
		btn_back.setOnClickListener(this);
		image_menu.setOnClickListener(this);

		RadioGroup rg_order = (RadioGroup) findViewById(R.id.order_radiogroup);
		rg_order.setOnCheckedChangeListener(new orderCheckedChangeListener());
		rb_order_buy = (RadioButton) findViewById(R.id.order_rb_buy);
		rb_order_sell = (RadioButton) findViewById(R.id.order_rb_sell);

		buyrefreshListView = (PullToRefreshListView) findViewById(R.id.my_order_listview_buy);
		sellrefreshListView = (PullToRefreshListView) findViewById(R.id.my_order_listview_sell);
		// The user id is read once here and reused by every list request and by the pay screen
		// intent.
		UserManager userManager = new UserManager();
		User user = userManager.queryUserId();
		userId = user._userId;

		// 每秒递减各订单的剩余付款时间，倒计时结束后刷新买进列表
		handler = new Handler() {

			// Runs on the main thread because handler is created here, although buyTimer posts its
			// ticks from the timer's own thread.
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 1:
					for (int i = 0; i < buydata.size(); i++) {
						// Each tick subtracts one second from every row's remaining pay time. Once
						// a time is down to one second or less it is set to 0 and the buy list is
						// reloaded, so a reload happens once per order whose time runs out.
						if (waitTime[i] > 1000) {
							waitTime[i] -= 1000;
							// Debug output of the first row's time on each tick.
							if (i == 0)
								System.out.println("变化的时间" + waitTime[i]);
						} else if (waitTime[i] <= 1000 && waitTime[i] > 0) {
							waitTime[i] = 0;
							initbuyRefreshListView();
						}
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};

		};
		// First load of the buy list; the sell list waits until its tab is chosen or a flag in
		// onResume asks for it.
		initbuyRefreshListView();
	}

	/**
	 * Without the cancel the timer would keep posting ticks to handler after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (buyTimer != null) {
			buyTimer.cancel();
		}
	}

	/**
	 * The popup and its icon adapter are built once; the item listener is attached each time the
	 * menu opens, in onClick.
	 */
	private void setMenuData() {

		mSpinerPopWindow = new MenuPopWindow(this);
		mImageAdapter = new ImageSpinerAdapter(MyOrderActivity.this,
				orderStateResId);
		mSpinerPopWindow.setImageAdatper(mImageAdapter);
	}

	private void showImageSpinWindow(View view) {

		Log.e("", "showSpinWindow");
		// The popup is one third of MyApplication.WIDTH wide, e.g. 360 when WIDTH is 1080.
		mSpinerPopWindow.setWidth(MyApplication.WIDTH / 3);
		mSpinerPopWindow.showAsDropDown(view);
	}

	
	/**
	 * Each flag is reset to 0 as soon as it is seen, so one success elsewhere causes one reload
	 * here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 立即支付 成功
		if (((MyApplication) getApplication()).isPaySuccess == 1) {
			((MyApplication) getApplication()).isPaySuccess = 0;
			// These reloads run before selectorderState is cleared, so they still send the
			// previous filter.
			initbuyRefreshListView();
		}
		//支付失败
		if (((MyApplication) getApplication()).isPayFaliure == 1) {
			((MyApplication) getApplication()).isPayFaliure = 0;
			initbuyRefreshListView();
		}
		// Clears the filter on every resume, so loads started after this point send an empty
		// orderState.
		selectorderState = "";
		// 改价或发货成功
		if (((MyApplication) getApplication()).isExchangePriceSuccess == 1
				|| ((MyApplication) getApplication()).isSendSuccess == 1) {
			((MyApplication) getApplication()).isExchangePriceSuccess = 0;
			((MyApplication) getApplication()).isSendSuccess = 0;
			// Checking rb_order_sell also goes through orderCheckedChangeListener, which shows the
			// sell list and sets selectState to 1.
			initsellRefreshListView();
			rb_order_buy.setChecked(false);
			rb_order_sell.setChecked(true);

		}
		
		// A completed order reloads the buy list, where that order is shown.
		if (((MyApplication) getApplication()).isCompleteOrderSuccess == 1){
			((MyApplication) getApplication()).isCompleteOrderSuccess = 0;
			initbuyRefreshListView();
		}

	}

	/**
	 * The menu listener is set again on each open; choosing an icon stores its filter and reloads
	 * only the list picked by selectState.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.MyOrder_btn_back:
			finish();
			break;
		case R.id.MyOrder_image_menu:
			showImageSpinWindow(image_menu);
			mSpinerPopWindow
					.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

						public void onItemClick(int pos) {
							if (pos >= 0 && pos <= orderStateResId.length) {

								selectorderState = orderState[pos];
								if (selectState == 0) {
									initbuyRefreshListView();
								} else {
									initsellRefreshListView();
								}
							}
						}
					});
			break;
		default:
			break;

		}
	}

	/**
	 * Also called for every reload, so the pull listener is registered again each time; pull-down
	 * reloads from offset 0 and pull-up appends the next page.
	 */
	private void initbuyRefreshListView() {

		buystart = 0;

		ILoadingLayout startLabels = buyrefreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		getbuyDataByHttp(false);

		buyrefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 顶部刷新
						getbuyDataByHttp(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 底部刷新
						getbuyDataByHttp(true);
					}
				});
	}

	/**
	 * With isMore false the list is emptied, the old adapter is told so and dropped, and the tick
	 * timer is stopped, so the reply builds a new adapter and a new timer.
	 */
	private void getbuyDataByHttp(final boolean isMore) {
		if (!isMore) {
			buystart = 0;
			buydata.clear();
			if (buyadapter != null) {
				buyadapter.notifyDataSetChanged();
			}
			buyadapter = null;
			if (buyTimer != null) {
				buyTimer.cancel();
			}
		}
		// The progress view shown here is cancelled by buydataHandler for any message it handles.
		mZProgressHUD.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The offset is the number of rows already held, e.g. 10 after one page of 10 rows, so the
		// next page starts after them.
		map.put("start", String.valueOf(buystart));
		// When the filter is null no orderState key is sent at all.
		if (selectorderState != null) {
			map.put("orderState", selectorderState);
		}
		NetworkConnection.getNetworkConnection(MyOrderActivity.this,
				mZProgressHUD).post("orderbuyList",
				"https://backend.example/appOrder.do?method=list", map, new Callback() {

					@Override
					public void onResponse(Response paramResponse)
							throws IOException {
						// 请求返回的数据
						String json = paramResponse.body().string();
						System.out.println("订单买进*************" + json);
						try {
							final JSONObject jsonObject = new JSONObject(json);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								// The rows go into the list that the adapter shows, so they are
								// read on the main thread. A reply that comes once the screen is
								// closing builds no adapter, whose timer nothing would stop.
								runOnUiThread(new Runnable() {
									public void run() {
										if (!isFinishing()) {
											JsonbuyData(isMore, jsonObject);
										}
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Posts message 5 so the main thread ends the refresh and shows the network
					// failure text.
					@Override
					public void onFailure(Request paramRequest, IOException e) {
						// 请求失败，返回提示信息
						buydataHandler.sendEmptyMessage(5);
					}
				});

	}

	/**
	 * Created as a field, so its messages are handled on the main thread; all four cases cancel
	 * the progress view.
	 */
	private Handler buydataHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// Message 1 attaches the newly built adapter; message 2 only redraws the one
				// already attached.
				buyrefreshListView.setAdapter(buyadapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				buyadapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				// Message 3 ends the pull animation after a parse, message 5 after a failed
				// request.
				buyrefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 5:
				buyrefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				sToast(R.string.network_failure);
				break;
			}
		}

	};

	/**
	 * Runs on the main thread from runOnUiThread, so its messages to buydataHandler are queued and
	 * handled after it returns.
	 */
	private void JsonbuyData(boolean isMore, JSONObject jsonDate) {

		try {
			JSONObject json = jsonDate;
			// 取总条数
			if (buytotalProperty == 0 || isMore == false) {
				// The total is reread for each first page; waitTime gets one slot per order on the
				// server, e.g. 25 slots for totalProperty 25, so rows from later pages also have a
				// slot.
				buytotalProperty = json.getInt("totalProperty");
				waitTime = new long[buytotalProperty];
			}

			// 取ITEM
			JSONArray values = json.getJSONArray("data");

			for (int i = 0; i < values.length(); i++) {
				// buystart grows by one per row, so after this loop it equals the offset for the
				// next page.
				buystart++;

				JSONObject obj = values.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// targetUserId is stored only when present; contact buttons pass it to initALiBC,
				// which uses it for "user" products.
				if (!obj.isNull("targetUserId")) {
					map.put("targetUserId", obj.getString("targetUserId"));
				}
				map.put("productType", obj.getString("productType"));
				map.put("productId", obj.getString("product"));
				map.put("model", obj.getString("model"));
				map.put("logo", obj.getString("logo"));
				// listImg arrives as a path and is prefixed with the server host before Picasso
				// loads it.
				map.put("listImg", "http://backend.example" + obj.getString("listImg"));
				map.put("orderType", obj.getString("orderType"));
				map.put("orderId", obj.getString("orderId"));
				map.put("price", obj.getString("price"));
				map.put("action", obj.getString("action"));
				// payTime is kept as text here and parsed with Long.valueOf in the adapter
				// constructor.
				map.put("payTime", obj.getString("payTime"));

				buydata.add(map);
				System.out.println("buydata ++" + buydata.size()   + "   buytotalProperty ==" + buytotalProperty);
				
			}
			
			// An empty page resets the offset, rows and adapter; this also happens for a pull-up
			// page with no rows, which leaves the list empty.
			if (values.length() == 0){
				buystart = 0;
				buydata.clear();
				buyadapter = null;
			}
			
			// Adapter changes go through buydataHandler.
			// Message 1 sets a new adapter and message 2 refreshes the existing one.
			if (buyadapter != null) {
				buydataHandler.sendEmptyMessage(2);
			} else {
				// Building the adapter copies each row's payTime into waitTime and starts a new
				// tick timer.
				buyadapter = new MyOrderBuyListViewAdapter();
				buydataHandler.sendEmptyMessage(1);
			}

			// Chooses done() once every row is loaded, e.g. buystart 25 of total 25, and end()
			// while more remain.
			if (buystart >= buytotalProperty) {
				buyrefreshListView.done();
			} else {
				buyrefreshListView.end();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent even after a JSONException so the pull animation and progress view still stop.
		buydataHandler.sendEmptyMessage(3);
	}

	/**
	 * Unlike the buy version this does not reset sellstart itself; getsellDataByHttp(false) does.
	 */
	private void initsellRefreshListView() {

		ILoadingLayout startLabels = sellrefreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		getsellDataByHttp(false);

		sellrefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 顶部刷新
						getsellDataByHttp(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 底部刷新
						getsellDataByHttp(true);
					}
				});
	}

	private void getsellDataByHttp(final boolean isMore) {

		// 取消上次请求
		NetworkConnection.cancel("ordersellList");
		// Asks NetworkConnection to cancel the request posted earlier under the same tag before a
		// new one is posted; the buy list has no such step.
		if (!isMore) {
			sellstart = 0;
			selldata.clear();
			if (selladapter != null) {
				selladapter.notifyDataSetChanged();
			}
			selladapter = null;
		}
		mZProgressHUD.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("start", String.valueOf(sellstart));
		if (selectorderState != null) {
			map.put("orderState", selectorderState);
		}
		NetworkConnection.getNetworkConnection(MyOrderActivity.this,
				mZProgressHUD).post("ordersellList",
				"https://backend.example/appOrder.do?method=list2", map, new Callback() {

					@Override
					public void onResponse(Response paramResponse)
							throws IOException {
						// 请求返回的数据
						String json = paramResponse.body().string();
						System.out.println("订单卖出*************" + json);
						try {
							final JSONObject jsonObject = new JSONObject(json);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								// The rows go into the list that the adapter shows, so they are
								// read on the main thread.
								runOnUiThread(new Runnable() {
									public void run() {
										JsonsellData(isMore, jsonObject);
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Request paramRequest, IOException e) {
						// 请求失败，返回提示信息
						selldataHandler.sendEmptyMessage(5);
					}
				});

	}

	/**
	 * Same paging scheme as JsonbuyData, but sell rows keep no payTime, product type or target
	 * user, and no timer is involved.
	 */
	private void JsonsellData(boolean isMore, JSONObject jsonDate) {

		try {
			JSONObject json = jsonDate;
			// 取总条数
			if (selltotalProperty == 0 || isMore == false) {
				// Reread on the first page, e.g. totalProperty 12, which decides between done()
				// and end() below.
				selltotalProperty = json.getInt("totalProperty");
			}

			// 取ITEM
			JSONArray values = json.getJSONArray("data");

			for (int i = 0; i < values.length(); i++) {
				sellstart++;

				JSONObject obj = values.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();

				map.put("model", obj.getString("model"));
				map.put("logo", obj.getString("logo"));
				map.put("listImg", "http://backend.example" + obj.getString("listImg"));
				map.put("orderType", obj.getString("orderType"));
				map.put("orderId", obj.getString("orderId"));
				map.put("price", obj.getString("price"));
				map.put("action", obj.getString("action"));

				selldata.add(map);
			}
			
			// As with the buy list, an empty page resets the offset and rows and drops the
			// adapter.
			if (values.length() == 0){
				sellstart = 0;
				selldata.clear();
				selladapter = null;
			}
			
			if (selladapter != null) {
				selldataHandler.sendEmptyMessage(2);
			} else {
				selladapter = new MyOrderSellListViewAdapter();
				selldataHandler.sendEmptyMessage(1);
			}

			if (sellstart >= selltotalProperty) {
				sellrefreshListView.done();
			} else {
				sellrefreshListView.end();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		selldataHandler.sendEmptyMessage(3);
	}

	/**
	 * Same message codes as buydataHandler, applied to the sell list and its adapter.
	 */
	private Handler selldataHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				sellrefreshListView.setAdapter(selladapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				selladapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				sellrefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 5:
				sellrefreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				sToast(R.string.network_failure);
				break;
			}
		}

	};

	/**
	 * Sets both buttons explicitly, records the tab in selectState, clears the filter and swaps
	 * which list is visible; returning to the buy tab does not reload it.
	 */
	private class orderCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {

			case R.id.order_rb_buy:
				rb_order_buy.setChecked(true);
				rb_order_sell.setChecked(false);
				selectState = 0;
				selectorderState = "";
				buyrefreshListView.setVisibility(View.VISIBLE);
				sellrefreshListView.setVisibility(View.GONE);

				break;
			case R.id.order_rb_sell:
				rb_order_buy.setChecked(false);
				rb_order_sell.setChecked(true);
				selectState = 1;
				selectorderState = "";
				buyrefreshListView.setVisibility(View.GONE);
				sellrefreshListView.setVisibility(View.VISIBLE);

				if (sellisSuccess) {
					initsellRefreshListView();
					sellisSuccess = false;
				}

				break;

			}
		}

	}

	/**
	 * The constructor needs waitTime to have at least buydata.size() slots, which JsonbuyData
	 * provides by sizing it from totalProperty.
	 */
	class MyOrderBuyListViewAdapter extends BaseAdapter {
		public MyOrderBuyListViewAdapter() {

			for (int i = 0; i < buydata.size(); i++) {
				waitTime[i] = Long.valueOf(buydata.get(i).get("payTime"));
			}
			buyTimer = new Timer();// 准备一个计时器
			// First tick at once, then one every 1000 ms, each handled by handler on the main
			// thread.
			buyTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					System.out.println("aaaaaaaaaaaa");
				}
			}, 0, 1000);// 1000毫秒运行一次
         
		}

		@Override
		public int getCount() {
			return buydata.size();
		}

		@Override
		public Object getItem(int position) {
			return buydata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private LinearLayout ll_order;
			private LinearLayout ll_show;
			private LinearLayout ll_pay;
			private LinearLayout ll_okreceiver;

			private BorderImageView image;
			private TextView tv_state;
			private TextView tv_goodName;
			private TextView tv_goodModel;
			private TextView tv_goodPrice;
			private TextView link_sellser;
			private TextView tv_rightprice;
			private TextView my_pay;
			private TextView cancel_order;
			private LinearLayout ll_time;
			private TextView link_sellser1;
			private TextView ok_receiver;
		}

		/**
		 * Inflates a new row for every call and does not reuse convertView, so views added to
		 * ll_time start from an empty container each time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh1 = new ViewHolder();
			View v = LayoutInflater.from(MyOrderActivity.this).inflate(
					R.layout.my_order_listview_item_buy, null);
			vh1.ll_order = (LinearLayout) v.findViewById(R.id.buy_rl_myorder);
			vh1.ll_show = (LinearLayout) v
					.findViewById(R.id.buy_my_order_lv_ll_show);
			vh1.ll_pay = (LinearLayout) v
					.findViewById(R.id.buy_my_order_lv_ll_pay);
			vh1.ll_okreceiver = (LinearLayout) v
					.findViewById(R.id.buy_my_order_lv_ll_okreceiver);

			vh1.image = (BorderImageView) v
					.findViewById(R.id.buy_my_order_lv_item_image);
			vh1.tv_state = (TextView) v.findViewById(R.id.buy_my_order_tv_state);
			vh1.tv_goodName = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_goodName);
			vh1.tv_goodModel = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_goodModel);
			vh1.tv_goodPrice = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_goodPrice);
			vh1.link_sellser = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_linksellse);
			vh1.tv_rightprice = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_rightprice);
			vh1.my_pay = (TextView) v.findViewById(R.id.buy_my_order_lv_tv_mypay);
			vh1.cancel_order = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_cancelorder);
			vh1.ll_time = (LinearLayout) v.findViewById(R.id.buy_my_order_ll_time);
			vh1.link_sellser1 = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_linksellse1);
			vh1.ok_receiver = (TextView) v
					.findViewById(R.id.buy_my_order_lv_tv_okreceiver);
			v.setTag(vh1);
			final Map<String, String> map = buydata.get(position);

			// The image is decoded as RGB_565, resized to 120 by 90 dp and center-cropped.
			Picasso.with(MyOrderActivity.this).load(map.get("listImg")).config(Bitmap.Config.RGB_565)
					.resize(UnitUtils.dip2px(mActivity, 120), UnitUtils.dip2px(mActivity, 90)).centerCrop()
					.into(vh1.image);
			vh1.tv_goodName.setText(map.get("logo").trim());
			vh1.tv_goodModel.setText(map.get("model").trim());
			// The price is shown with two decimals, e.g. "1234.5" becomes "￥1234.50".
			vh1.tv_goodPrice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(map.get("price").trim())));
			vh1.tv_rightprice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(map.get("price").trim())));
           
			if (position == 0) {
				System.out.println("得到的时间" + waitTime[position]);
			}

			// Splits the remaining milliseconds, e.g. 125000 ms gives 2 minutes and 5 seconds.
			long minute = (waitTime[position] / 1000) / 60;// 分钟
			long second = (waitTime[position] / 1000) % 60;// 秒

			// The row layout depends on the orderType text: "待付款" adds the countdown and shows the
			// pay button, "下单成功" keeps the pay area but hides my_pay, "平台已发货" shows only the
			// receipt button, and other types hide the action area.
			if ("待付款".equals(map.get("orderType"))) {
				DownTimeTextView d = new DownTimeTextView(
						getApplicationContext(), null, 0, minute, second);
				// The countdown view is built from waitTime at the moment the row is drawn; ticks
				// in handler change waitTime but do not redraw rows.
				vh1.ll_time.addView(d);
				vh1.ll_show.setVisibility(View.VISIBLE);
				vh1.ll_pay.setVisibility(View.VISIBLE);
				vh1.ll_okreceiver.setVisibility(View.GONE);
				vh1.my_pay.setVisibility(View.VISIBLE);
			} else if ("下单成功".equals(map.get("orderType"))) {
				vh1.ll_show.setVisibility(View.VISIBLE);
				vh1.my_pay.setVisibility(View.INVISIBLE);
				vh1.ll_pay.setVisibility(View.VISIBLE);
				vh1.ll_okreceiver.setVisibility(View.GONE);
			} else if ("平台已发货".equals(map.get("orderType"))) {
				vh1.ll_show.setVisibility(View.VISIBLE);
				vh1.ll_pay.setVisibility(View.GONE);
				vh1.ll_okreceiver.setVisibility(View.VISIBLE);
			} else {
				vh1.ll_show.setVisibility(View.GONE);
				if ("已取消".equals(map.get("orderType"))) {
					TextView tv = new TextView(MyOrderActivity.this);
					tv.setText("交易无效");
					vh1.ll_time.addView(tv);
				}
			}

			vh1.tv_state.setText(map.get("orderType"));
			vh1.ll_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderActivity.this,
							BuyOrderFormDetailsActivity.class);
					intent.putExtra("orderId", map.get("orderId"));
					// The detail screen gets source "buy" here and "sell" from sell rows.
					intent.putExtra("source", "buy");
					startActivity(intent);

				}
			});
			// A long press returns true so the tap listener on the same row does not also fire.
			vh1.ll_order.setOnLongClickListener(new View.OnLongClickListener() { // 长按删除订单

				@Override
				public boolean onLongClick(View v) {
					startBuyDelOrder(map.get("orderId"));
					return true;
				}
			});
			// Both contact links start the same chat flow with the row's productType and
			// targetUserId.
			vh1.link_sellser.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initALiBC(map.get("productType"), map.get("targetUserId"));
				}
			});

			vh1.link_sellser1.setOnClickListener(new OnClickListener() { // 和卖家联系

						@Override
						public void onClick(View v) {

							initALiBC(map.get("productType"),
									map.get("targetUserId"));
						}
					});

			vh1.ok_receiver.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					startBuyCompletedOrder(map.get("orderId"));
				}
			});

			// The pay screen is opened with source "order", the order id and the user id.
			vh1.my_pay.setOnClickListener(new OnClickListener() { // 立即支付

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this,
									BuyActivity.class);
							intent.putExtra("source", "order");
							intent.putExtra("orderId", map.get("orderId"));
							intent.putExtra("userId", userId);
							startActivity(intent);

						}
					});
			vh1.cancel_order.setOnClickListener(new OnClickListener() { // 取消订单

						@Override
						public void onClick(View v) {

							startBuyCancelOrder(map.get("orderId"));
						}
					});

			return v;
		}
	}

	/**
	 * Unlike the buy adapter, this one reuses convertView through ViewHolder1 and keeps no timer.
	 */
	class MyOrderSellListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selldata.size();
		}

		@Override
		public Object getItem(int position) {
			return selldata.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		class ViewHolder1 {
			private LinearLayout ll_myorder;
			private LinearLayout ll_myorder_editprice;
			private LinearLayout ll_myorder_send;
			private LinearLayout ll_show;
			private BorderImageView image;
			private TextView tv_goodName;
			private TextView tv_goodModel;
			private TextView tv_goodPrice;
			private TextView tv_rightprice;
			private TextView tv_editprice;
			private TextView tv_cancelorder;
			private TextView tv_send;
			private TextView tv_orderstate;

		}

		/**
		 * Since rows are reused, ll_show is set in both branches below so a reused row never keeps
		 * the last row's visibility.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder1 vh2;
			if (convertView == null) {
				vh2 = new ViewHolder1();
				convertView = LayoutInflater.from(MyOrderActivity.this)
						.inflate(R.layout.my_order_listview_item_sell, null);
				vh2.ll_myorder = (LinearLayout) convertView
						.findViewById(R.id.sell_rl_myorder);
				vh2.ll_myorder_editprice = (LinearLayout) convertView
						.findViewById(R.id.sell_my_order_lv_ll_show_editprice);
				vh2.ll_myorder_send = (LinearLayout) convertView
						.findViewById(R.id.sell_my_order_lv_ll_show_send);
				vh2.ll_show = (LinearLayout) convertView
						.findViewById(R.id.sell_my_order_lv_ll_show);
				vh2.image = (BorderImageView) convertView
						.findViewById(R.id.sell_my_order_lv_item_image);
				vh2.tv_goodName = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_goodName);
				vh2.tv_goodModel = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_goodModel);
				vh2.tv_goodPrice = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_goodPrice);
				vh2.tv_rightprice = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_rightprice);
				vh2.tv_editprice = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_editprice);
				vh2.tv_cancelorder = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_cancelorder);
				vh2.tv_send = (TextView) convertView
						.findViewById(R.id.sell_my_order_lv_tv_send);
				vh2.tv_orderstate = (TextView) convertView
						.findViewById(R.id.sell_my_order_tv_state);
				convertView.setTag(vh2);
			} else {
				vh2 = (ViewHolder1) convertView.getTag();
			}
			final Map<String, String> map = selldata.get(position);

			Picasso.with(MyOrderActivity.this).load(map.get("listImg")).config(Bitmap.Config.RGB_565)
					.resize(UnitUtils.dip2px(mActivity, 120), UnitUtils.dip2px(mActivity, 90)).centerCrop()
					.into(vh2.image);

			vh2.tv_goodName.setText(map.get("logo"));
			vh2.tv_goodModel.setText(map.get("model"));
			vh2.tv_goodPrice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(map.get("price").trim())));
			vh2.tv_rightprice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(map.get("price").trim())));
			vh2.tv_orderstate.setText(map.get("orderType"));

			// "待付款" rows show the price-edit action and "下单成功" rows the ship action; other types
			// hide the action area.
			if ("待付款".equals(map.get("orderType"))
					|| "下单成功".equals(map.get("orderType"))) {
				vh2.ll_show.setVisibility(View.VISIBLE);
				if ("待付款".equals(map.get("orderType"))) {
					vh2.ll_myorder_editprice.setVisibility(View.VISIBLE);
					vh2.ll_myorder_send.setVisibility(View.GONE);
				} else if ("下单成功".equals(map.get("orderType"))) {
					vh2.ll_myorder_editprice.setVisibility(View.GONE);
					vh2.ll_myorder_send.setVisibility(View.VISIBLE);
				}
			} else {
				vh2.ll_show.setVisibility(View.GONE);
			}

			vh2.ll_myorder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderActivity.this,
							BuyOrderFormDetailsActivity.class);
					intent.putExtra("orderId", map.get("orderId"));
					intent.putExtra("source", "sell");
					startActivity(intent);
				}
			});
			vh2.ll_myorder.setOnLongClickListener(new View.OnLongClickListener() { // 长按删除订单

				@Override
				public boolean onLongClick(View v) {
					startSellDelOrder(map.get("orderId"));
					return true;
				}
			});

			vh2.tv_editprice.setOnClickListener(new OnClickListener() {// 编辑价格

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this,
									EditPriceActivity.class);
							intent.putExtra("orderId", map.get("orderId"));
							startActivity(intent);
						}
					});
			// Sell rows use the same cancel flow as buy rows; BuyCancelAsyncTask reloads the sell
			// list because selectState is 1 while it is shown.
			vh2.tv_cancelorder.setOnClickListener(new OnClickListener() {// 取消订单

						@Override
						public void onClick(View v) {

							startBuyCancelOrder(map.get("orderId"));
						}
					});

			vh2.tv_send.setOnClickListener(new OnClickListener() { // 发货页面

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyOrderActivity.this,
									SellOrderFormSendActivity.class);
							intent.putExtra("orderId", map.get("orderId"));
							startActivity(intent);
						}
					});

			return convertView;
		}

	}

	/*
	 * 删除卖出订单
	 */
	private void startSellDelOrder(String orderId) {

		// The dialog runs the delete task only on the positive button; the negative button just
		// closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除订单");
		dialog.setMessage("您确定要删除订单吗");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SellDelAsyncTask mSellDelAsyncTask = new SellDelAsyncTask(orderId);
				mSellDelAsyncTask.execute(100);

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

	/**
	 * doInBackground only posts the request; the reply comes back on the request callback, which
	 * passes it to onProgressUpdate through publishProgress.
	 */
	public class SellDelAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String orderId;

		public SellDelAsyncTask(String orderId) {
			this.orderId = orderId;
		}

		/**
		 * The integer argument is not read, and the null return leaves onPostExecute with nothing
		 * to do.
		 */
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(MyOrderActivity.this,
					mZProgressHUD).post("selldelTag",
					"https://backend.example/appOrder.do?method=deleteBySeller", map, new Callback() {

						@Override
						public void onResponse(Response paramResponse)
								throws IOException {
							// 请求返回的数据
							isSellDelSuccess = true;
							jsonStr = paramResponse.body().string();

							System.out.println("卖出 删除订单 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);

						}

						@Override
						public void onFailure(Request paramRequest, IOException e) {
							// 请求失败，返回提示信息
							isSellDelSuccess = false;
							publishProgress(false);
						}
					});

			return null;
		}

		/**
		 * Runs on the main thread; a false value means a failed request, a true value means
		 * jsonStr holds the reply, whose "msg" is shown before the sell list reloads.
		 */
		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (isSellDelSuccess == false) {
				sToast(R.string.network_failure);
			}
			if (values[0]) {

				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						Toast.makeText(MyOrderActivity.this,
								json.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						initsellRefreshListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/*
	 * 删除买进订单
	 */
	private void startBuyDelOrder(String orderId) {

		// Same dialog flow as startSellDelOrder, running BuyDelAsyncTask.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除订单");
		dialog.setMessage("您确定要删除订单吗");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				BuyDelAsyncTask mBuyDelAsyncTask = new BuyDelAsyncTask(orderId);
				mBuyDelAsyncTask.execute(100);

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

	/**
	 * Works like SellDelAsyncTask but posts to the buyer delete method under its own tag.
	 */
	public class BuyDelAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String orderId;

		public BuyDelAsyncTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(MyOrderActivity.this,
					mZProgressHUD).post("buydelTag",
					"https://backend.example/appOrder.do?method=deleteByConsumer", map, new Callback() {

						@Override
						public void onResponse(Response paramResponse)
								throws IOException {
							// 请求返回的数据
							isBuyDelSuccess = true;
							jsonStr = paramResponse.body().string();
							System.out.println("买到 删除订单 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request paramRequest, IOException e) {
							// 请求失败，返回提示信息
							isBuyDelSuccess = false;
							publishProgress(false);
						}
					});

			return null;
		}

		/**
		 * On success the reply's "message" field is shown, not "msg" as in the sell delete, and
		 * the buy list reloads.
		 */
		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (isBuyDelSuccess == false) {
				sToast(R.string.network_failure);
			}
			if (values[0]) {

				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						Toast.makeText(MyOrderActivity.this,
								json.getString("message"), Toast.LENGTH_SHORT)
								.show();
						initbuyRefreshListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/*
	 * 取消交易
	 */
	private void startBuyCancelOrder(String orderId) {

		// Shared by buy and sell rows; the task decides afterwards which list to reload.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("取消订单");
		dialog.setMessage("您确定要取消订单吗");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				BuyCancelAsyncTask mBuyCancelAsyncTask = new BuyCancelAsyncTask(
						orderId);
				mBuyCancelAsyncTask.execute(100);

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

	/**
	 * Posts the cancel request and, like the delete tasks, handles the reply in onProgressUpdate.
	 */
	public class BuyCancelAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String orderId;

		public BuyCancelAsyncTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(MyOrderActivity.this,
					mZProgressHUD).post("buycancelTag",
					"https://backend.example/appOrder.do?method=cancel", map, new Callback() {

						@Override
						public void onResponse(Response paramResponse)
								throws IOException {
							// 请求返回的数据
							isBuyCancelSuccess = true;
							jsonStr = paramResponse.body().string();
							System.out.println("买到  取消订单 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request paramRequest, IOException e) {
							// 请求失败，返回提示信息
							isBuyCancelSuccess = false;
							publishProgress(false);
						}
					});

			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (isBuyCancelSuccess == false) {
				sToast(R.string.network_failure);
			}
			if (values[0]) {

				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						Toast.makeText(MyOrderActivity.this,
								json.getString("message"), Toast.LENGTH_SHORT)
								.show();

						// Reloads the list that is on screen, using selectState.
						if (selectState == 0) {
							initbuyRefreshListView();
						} else {
							initsellRefreshListView();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/*
	 * 完成订单
	 */
	private void startBuyCompletedOrder(String orderId) {

		// Confirms before marking a received order complete through BuyCompletedAsyncTask.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("完成订单");
		dialog.setMessage("您确定要完成订单吗");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				BuyCompletedAsyncTask mBuyCompletedAsyncTask = new BuyCompletedAsyncTask(
						orderId);
				mBuyCompletedAsyncTask.execute(100);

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

	/**
	 * Same request pattern as the other tasks, posting to the complete method under its own tag.
	 */
	public class BuyCompletedAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String orderId;

		public BuyCompletedAsyncTask(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(MyOrderActivity.this,
					mZProgressHUD).post("ordercompleteTag",
					"https://backend.example/appOrder.do?method=completed", map, new Callback() {

						@Override
						public void onResponse(Response paramResponse)
								throws IOException {
							// 请求返回的数据
							isCompletedSuccess = true;
							jsonStr = paramResponse.body().string();
							System.out.println("完成订单 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request paramRequest, IOException e) {
							// 请求失败，返回提示信息
							isCompletedSuccess = false;
							publishProgress(false);
						}
					});

			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (isCompletedSuccess == false) {
				sToast(R.string.network_failure);
			}
			if (values[0]) {

				try {
					JSONObject json = new JSONObject(jsonStr);
					// The reply's "msg" is shown whether or not success is true.
					Toast.makeText(MyOrderActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getBoolean("success")) {
						// finish() closes this screen, then the buy list reload is started.
						finish();
						initbuyRefreshListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Cancels the progress view after each reply or failure, whatever the outcome.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Logs in to the IM kit with the stored user id and IM password on each call, then opens a
	 * chat once login succeeds.
	 */
	private void initALiBC(final String productType, final String targetUserId) {
		imkit = (YWIMKit) YWAPI.getIMKitInstance();
		UserManager userManager = new UserManager();
		User user = userManager.queryUserId();
		loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
		loginService = imkit.getLoginService();
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {

				
				// "shop" products open a chat with a fixed service contact and "user" products
				// with targetUserId; any other type opens nothing.
				if("shop".equals(productType)){
					final EServiceContact contact = new EServiceContact("示例商店1");
					// 打开指定联系人的聊天页面
					Intent intent = imkit.getChattingActivityIntent(contact);
					startActivity(intent);
					
				} else if("user".equals(productType)){
					Intent intent = imkit.getChattingActivityIntent(targetUserId);
					startActivity(intent);
				}
				
				
			}

			@Override
			public void onProgress(int arg0) {

			}
			// A login error prints its code and text; no chat is opened.
			@Override
			public void onError(int arg0, String arg1) {

				System.out.println("arg0 = " + arg0);
				System.out.println("arg1 = " + arg1);
			}
		});
	}

}
