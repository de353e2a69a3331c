/*
 * Shows the details of one order to either its buyer or its seller, chosen by the "source" extra,
 * by posting the order id to the server and filling the layout from the JSON reply. Each request
 * task enqueues an OkHttp post whose callback stores the body and calls publishProgress, so
 * parsing and view updates happen in onProgressUpdate on the UI thread. The details reply sets the
 * shared fields productType, productId, targetUserId and the countdown values, which the click
 * handlers, the chat login and the countdown handler read afterwards. A buyer's paid order starts
 * a one-second timer whose handler counts down and, at zero, posts a cancel and then fetches the
 * details again. Other buttons lead to payment, shipping, help, product pages, chat, or a dialog
 * that marks the order complete and closes this screen.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.BorderImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class BuyOrderFormDetailsActivity extends BaseActivity implements View.OnClickListener {
	private String orderId;
	private String userId;
	private String action;
	private String productId;
	private String productType;
	/**
	 * Set by the cancel callback and read in its onProgressUpdate to decide whether to show the
	 * network-failure toast.
	 */
	private boolean isBuyCancelSuccess;
	private boolean isPublishSuccess;
	private String source;
	// 倒计时
	private TextView tvMiuntesUnCheck; // 未验货的分钟
	private TextView tvSecondsUnCheck; // 未验货的秒
	private TextView tvMiuntesCheck;// 已验货的分钟
	private TextView tvSecondsCheck; // 已验货的秒
	/**
	 * Remaining countdown, filled from the server's payTime in milliseconds and decremented once
	 * per tick by the countdown handlers; both handlers share these two fields.
	 */
	private long waitMinutes;
	private long waitSeconds;
	/**
	 * Created only when a buyer views a paid order; it is null otherwise, which is why onDestroy
	 * checks it before cancelling.
	 */
	private Timer timer;
	private Handler handleruncheck;
	private Handler handlercheck;
	/**
	 * IM id of the other party, taken from the details reply; it stays null if the reply had no
	 * imUserId, and chat for self-sold goods uses it.
	 */
	private String targetUserId;
	private YWLoginParam loginParam;
	private YWIMKit imkit;
	private IYWLoginService loginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_buy_orderform_detais);
		setImmerseLayout(findViewById(R.id.buy_orderform_detais_checked_title));
		// The order id is read before the details task starts because the task and every later
		// request send it.
		orderId = getIntent().getStringExtra("orderId");
		source = getIntent().getStringExtra("source");
		if ("buy".equals(source)) {
			setTitleBar(R.string.orderform_details_buy);
		} else if ("sell".equals(source)) {
			setTitleBar(R.string.orderform_details_sell);
		}
		// userId must be set before the details task runs, since its background step puts it in
		// the request.
		UserManager mUserManager = new UserManager();
		User user = mUserManager.queryUserId();
		userId = user._userId;
		mZProgressHUD.show();
		// The task's onProgressUpdate runs on the UI thread only after onCreate returns, so the
		// views looked up in initView below already exist when the reply fills them.
		OrderDetailsAsyncTask mOrderDetailsAsyncTask = new OrderDetailsAsyncTask();
		mOrderDetailsAsyncTask.execute(100);
		// 未验货的倒计时Handler
		handleruncheck = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					System.out.println("bbbbbbbbbbb");
					// Minutes above zero: count seconds down, or borrow one minute when seconds
					// already hit zero.
					if (waitMinutes != 0) {
						if (waitMinutes < 10) {
							if (waitSeconds != 0) {
								waitSeconds--;
								if (waitSeconds < 10) {
									tvMiuntesUnCheck
											.setText("0" + waitMinutes);
									tvSecondsUnCheck
											.setText("0" + waitSeconds);
								} else {
									tvMiuntesUnCheck
											.setText("0" + waitMinutes);
									tvSecondsUnCheck.setText(String
											.valueOf(waitSeconds));
								}
							} else {
								waitMinutes--;
								waitSeconds = 59;
								tvMiuntesUnCheck.setText("0" + waitMinutes);
								tvSecondsUnCheck
										.setText(String.valueOf(waitSeconds));
							}
						} else {
							if (waitSeconds != 0) {
								waitSeconds--;
								if (waitSeconds < 10) {
									tvMiuntesUnCheck.setText(String
											.valueOf(waitMinutes));
									tvSecondsUnCheck
											.setText("0" + waitSeconds);
								} else {
									tvMiuntesUnCheck.setText(String
											.valueOf(waitMinutes));
									tvSecondsUnCheck.setText(String
											.valueOf(waitSeconds));
								}
							} else {
								waitMinutes--;
								waitSeconds = 59;
								tvMiuntesUnCheck.setText(String
										.valueOf(waitMinutes));
								tvSecondsUnCheck.setText(String
										.valueOf(waitSeconds));
							}
						}
					} else {
						// Last minute: minutes are shown as "00" and only seconds decrease.
						if (waitSeconds != 0) {
							waitSeconds--;
							if (waitSeconds < 10) {
								tvMiuntesUnCheck.setText("00");
								tvSecondsUnCheck.setText("0" + waitSeconds);
							} else {
								tvMiuntesUnCheck.setText("00");
								tvSecondsUnCheck.setText(String
										.valueOf(waitSeconds));
							}
						} else {// 到0秒
							// At 0:00 the timer stops so no more ticks arrive, and a cancel
							// request for this order is posted; its success path reloads the
							// details.
							timer.cancel();
							BuyCancelAsyncTask mBuyCancelAsyncTask = new BuyCancelAsyncTask(
									orderId);
							mBuyCancelAsyncTask.execute(100);
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 验货的Handler
		handlercheck = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (waitMinutes != 0) {
						if (waitMinutes < 10) {
							if (waitSeconds != 0) {
								waitSeconds--;
								if (waitSeconds < 10) {
									tvMiuntesCheck.setText("0" + waitMinutes);
									tvSecondsCheck.setText("0" + waitSeconds);
								} else {
									tvMiuntesCheck.setText("0" + waitMinutes);
									tvSecondsCheck.setText(String
											.valueOf(waitSeconds));
								}
							} else {
								waitMinutes--;
								waitSeconds = 59;
								tvMiuntesCheck.setText("0" + waitMinutes);
								tvSecondsCheck
										.setText(String.valueOf(waitSeconds));
							}
						} else {
							if (waitSeconds != 0) {
								waitSeconds--;
								if (waitSeconds < 10) {
									tvMiuntesCheck.setText(String
											.valueOf(waitMinutes));
									tvSecondsCheck.setText("0" + waitSeconds);
								} else {
									tvMiuntesCheck.setText(String
											.valueOf(waitMinutes));
									tvSecondsCheck.setText(String
											.valueOf(waitSeconds));
								}
							} else {
								waitMinutes--;
								waitSeconds = 59;
								tvMiuntesCheck.setText(String
										.valueOf(waitMinutes));
								tvSecondsCheck.setText(String
										.valueOf(waitSeconds));
							}
						}
					} else {
						if (waitSeconds != 0) {
							waitSeconds--;
							if (waitSeconds < 10) {
								tvMiuntesCheck.setText("00");
								tvSecondsCheck.setText("0" + waitSeconds);
							} else {
								tvMiuntesCheck.setText("00");
								tvSecondsCheck.setText(String
										.valueOf(waitSeconds));
							}
						} else {// 到0秒
							timer.cancel();
							BuyCancelAsyncTask mBuyCancelAsyncTask = new BuyCancelAsyncTask(
									orderId);
							mBuyCancelAsyncTask.execute(100);
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 支付完成之后删除该界面
		if (((MyApplication) getApplication()).isPaySuccess == 1) {
			finish();
		}
		//支付失败也删除该界面
		if (((MyApplication) getApplication()).isPayFaliure == 1) {
			finish();
		}
		// 如果点击发货成功则删除该界面
		if (((MyApplication) getApplication()).isSendSuccess == 1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its background thread from sending further ticks to the
		// handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Wires every button to this activity's onClick and keeps the two pairs of countdown views
	 * that the handlers write into.
	 */
	private void initView() {

		((TextView) findViewById(R.id.buy_orderform_btn_pay))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.buy_orderform_btn_okreceive))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.buy_orderform_btn_sendgood))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.buy_orderform_btn_linksellser))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.buy_orderform_btn_linksellser1))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.buy_orderdetails_tips1))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.buy_orderdetails_tips2))
				.setOnClickListener(this);
		// 未验货
		tvMiuntesUnCheck = (TextView) findViewById(R.id.orderform_detais_waitMinute);
		tvSecondsUnCheck = (TextView) findViewById(R.id.orderform_detais_waitSecond);
		// 验货
		tvMiuntesCheck = (TextView) findViewById(R.id.orderform_detais_waitMinute1);
		tvSecondsCheck = (TextView) findViewById(R.id.orderform_detais_waitSecond1);

		((LinearLayout) findViewById(R.id.orderform_detais_ll_good))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy_orderdetails_tips1:
		case R.id.buy_orderdetails_tips2:
			Intent helpIntent = new Intent(this,
					HelpCenterQuestionActivity.class);
			helpIntent.putExtra("help", 9);
			startActivity(helpIntent);
			break;
		case R.id.orderform_detais_ll_good:
			// Platform and self-sold products open different product screens, both given the
			// product id from the details reply.
			if ("PLATFORM".equals(productType)) {// 平台商品
				// 商品展示
				Intent shopIntent = new Intent(this, GoodShopActivity.class);
				shopIntent.putExtra("productId", productId);
				startActivity(shopIntent);
			} else if ("SELF".equals(productType)) {// 自售商品
				// 商品展示
				Intent userIntent = new Intent(this, GoodUserActivity.class);
				userIntent.putExtra("productId", productId);
				startActivity(userIntent);
			}
			break;
		case R.id.buy_orderform_btn_linksellser:// 联系卖家
		case R.id.buy_orderform_btn_linksellser1:
			// Chat needs the IM login first, so the tap only starts login; the chat screen opens
			// from its success callback.
			initALiBC(productType, targetUserId);
			break;
		case R.id.buy_orderform_btn_pay:
			// The payment screen gets "order" as source plus the order and user ids, so it pays
			// for this existing order.
			Intent buyIntent = new Intent(this, BuyActivity.class);
			buyIntent.putExtra("source", "order");
			buyIntent.putExtra("orderId", orderId);
			buyIntent.putExtra("userId", userId);
			startActivity(buyIntent);

			break;
		case R.id.buy_orderform_btn_okreceive:
			startCompleteDialog(orderId);
			break;
		case R.id.buy_orderform_btn_sendgood:
			Intent sendIntent = new Intent(this,
					SellOrderFormSendActivity.class);
			sendIntent.putExtra("orderId", orderId);
			startActivity(sendIntent);
			break;
		}
	}

	/**
	 * Asks for confirmation before completing the order; cancel only dismisses, confirm shows the
	 * progress overlay and posts the completion request.
	 */
	private void startCompleteDialog(final String orderId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("完成订单");
		dialog.setMessage("您确定要完成订单吗");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mZProgressHUD.show();
				// The task is built with the order id, although its background step reads the
				// activity's orderId field for the request.
				PublishDownAsyncTask mPublishDownAsyncTask = new PublishDownAsyncTask(
						orderId);
				mPublishDownAsyncTask.execute(100);
			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Logs the local user into the IM kit with the stored user id and IM password on every call,
	 * then opens a chat that depends on productType.
	 */
	private void initALiBC(final String productType, final String targetUserId) {
		// 创建IMKit实例
		imkit = (YWIMKit) YWAPI.getIMKitInstance();
		UserManager userManager = new UserManager();
		User user = userManager.queryUserId();
		loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
		loginService = imkit.getLoginService();
		// 登录操作，成功后打开聊天界面
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				// Platform products open a chat with one fixed customer-service contact; self-sold
				// products chat with the seller's IM id from the details reply.
				if ("PLATFORM".equals(productType)) {
					EServiceContact serviceContact = new EServiceContact(
							"易诚二手表1");

					Intent intent2 = imkit.getChattingActivityIntent(
							serviceContact);
					startActivity(intent2);
				} else if ("SELF".equals(productType)) {
					Intent intent2 = imkit
							.getChattingActivityIntent(targetUserId);
					startActivity(intent2);
				}
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				System.out.println("arg0 = " + arg0);
				System.out.println("arg1 = " + arg1);
			}
		});

	}

	/**
	 * Posts a cancel for the given order; the callback records success in isBuyCancelSuccess and
	 * reports it through publishProgress so the result is handled on the UI thread.
	 */
	public class BuyCancelAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String orderId;

		public BuyCancelAsyncTask(String orderId) {
			super();
			this.orderId = orderId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(BuyOrderFormDetailsActivity.this, mZProgressHUD)
			.post("buycancelTag",
					"https://app.shop.example/appOrder.do?method=cancel", map,new com.squareup.okhttp.Callback() {
				
				@Override
				public void onResponse(Response arg0) throws IOException {
					isBuyCancelSuccess=true;
					// The response body is read inside the callback on the network thread and kept
					// in jsonStr for onProgressUpdate to parse.
					jsonStr = arg0.body().string();
					System.out.println("买到  取消订单 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isBuyCancelSuccess=false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// A transport failure only shows the toast; a response that arrives but reports
			// success false shows nothing.
			if(!isBuyCancelSuccess){
				sToast(R.string.network_failure);
			}
			if(values[0]){
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					// On success the server's message is shown and the details are fetched again
					// so the screen reflects the cancelled order.
					if(json.getBoolean("success")){
						Toast.makeText(BuyOrderFormDetailsActivity.this,json.getString("message"), Toast.LENGTH_SHORT).show();
						mZProgressHUD.show();
						OrderDetailsAsyncTask mOrderDetailsAsyncTask = new OrderDetailsAsyncTask();
						mOrderDetailsAsyncTask.execute(100);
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

	/**
	 * Fetches the order details for orderId and userId; all reply handling and view changes happen
	 * in onProgressUpdate, which also hides the progress overlay in every case.
	 */
	public class OrderDetailsAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			map.put("userId", userId);
			NetworkConnection.getNetworkConnection(BuyOrderFormDetailsActivity.this, mZProgressHUD)
			.post("orderdetailsTag",
					"https://app.shop.example/appOrder.do?method=read", map,new com.squareup.okhttp.Callback() {
				
				@Override
				public void onResponse(Response arg0) throws IOException {
					jsonStr = arg0.body().string();
					System.out.println("订单详情json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// values[0] is false when the request failed; then nothing is parsed and only the
			// overlay is hidden.
			if(values[0]){
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					if(json.getBoolean("success")){
						JSONObject data=json.getJSONObject("data");
						JSONObject jo = data.getJSONObject("product");
						ImageView img = (ImageView) findViewById(R.id.buy_orderform_detais_orderstate_image);
						// org.json turns a JSON null into the text "null" through getString, so
						// the tracking number is compared with that text and "未知" is shown
						// instead.
						if(!"null".equals(data.getString("deliverNo"))){
							((TextView)findViewById(R.id.buy_orderform_detais_deliverNo)).setText(data.getString("deliverNo").trim());
						}else{
							((TextView)findViewById(R.id.buy_orderform_detais_deliverNo)).setText("未知");
						}
						// isNull keeps targetUserId unchanged when the field is missing or null,
						// rather than storing the text "null".
						if(!data.isNull("imUserId")){
							targetUserId = data.getString("imUserId");
						}
						// position is stored for the click handlers and the chat login, and is
						// checked again below to choose the status images.
						productType=data.getString("position");
						((TextView)findViewById(R.id.buy_orderform_detais_num)).setText(data.getString("num").trim());
						((TextView) findViewById(R.id.orderform_detais_remark)).setText(data.getString("remark").trim());
						((TextView) findViewById(R.id.orderform_detais_name_phone)).setText(data.getString("name").trim()+"  "+data.getString("phone").trim());
						//收货地址
						((TextView) findViewById(R.id.orderform_detais_address)).setText(data.getString("address").trim());
						//图片名字型号价格
						((TextView) findViewById(R.id.orderform_detais_checked_watchName)).setText(jo.getString("logo").trim());
						((TextView) findViewById(R.id.orderform_detais_checked_watchModel)).setText(jo.getString("model").trim());
						// Sellers see the order price and buyers see the listed price, both with
						// two decimals, e.g. 1234.5 becomes "￥1234.50".
						if ("sell".equals(source)) {// 卖家的订单详情
							((TextView) findViewById(R.id.orderform_detais_checked_rightprice)).setText("￥"
									+ new DecimalFormat("0.00").format(jo.getDouble("orderPrice")));
						}else{
							// The extended-service line is filled only for a buyer whose reply has
							// a productService object; the same "null" text check applies.
							if(!"null".equals(data.getString("productService"))){
								JSONObject productService=data.getJSONObject("productService");
								((TextView) findViewById(R.id.orderform_detais_checked_service)).setText("您已购买额外"+productService.getString("name").trim()+"延保服务");
							}
							((TextView) findViewById(R.id.orderform_detais_checked_rightprice)).setText("￥"
									+ new DecimalFormat("0.00").format(jo.getDouble("price")));
						}
						// The list image path is appended to the server host and decoded as
						// RGB_565, two bytes per pixel, then resized to 120 by 90 dp and
						// center-cropped.
						Picasso.with(BuyOrderFormDetailsActivity.this)
								.load("http://app.shop.example" + jo.getString("listImg"))
								.config(Bitmap.Config.RGB_565)
								.resize(UnitUtils.dip2px(mActivity, 120),
										UnitUtils.dip2px(mActivity, 90))
								.centerCrop().into(
										(BorderImageView) findViewById(R.id.orderform_detais_checked_watch));
						productId=jo.getString("productId");
						
						// action decides the button panels: a seller with GO gets the send panel,
						// a buyer with PAY gets the pay panel and NOT hides both.
						action=data.getString("action");
						if ("sell".equals(source)) {// 卖家的订单详情
							((LinearLayout) findViewById(R.id.orderform_detais_checked_buyerinfo)).setVisibility(View.GONE);
							if("GO".equals(action)){
								((LinearLayout) findViewById(R.id.buy_orderform_btn_ll)).setVisibility(View.VISIBLE);
								((LinearLayout) findViewById(R.id.buy_orderform_send_ll)).setVisibility(View.VISIBLE);
							}
						}else if("buy".equals(source)){// 买家的订单详情
							((LinearLayout) findViewById(R.id.orderform_detais_checked_buyerinfo)).setVisibility(View.VISIBLE);
							if("PAY".equals(action)){
								((LinearLayout) findViewById(R.id.buy_orderform_btn_ll)).setVisibility(View.VISIBLE);
								((LinearLayout) findViewById(R.id.buy_orderform_topay_ll)).setVisibility(View.VISIBLE);
							}else if("NOT".equals(action)){
								((LinearLayout) findViewById(R.id.buy_orderform_btn_ll)).setVisibility(View.GONE);
								((LinearLayout) findViewById(R.id.buy_orderform_topay_ll)).setVisibility(View.GONE);
							}
						}
						// payTime is in milliseconds; 754000 gives 754 seconds, so 12 minutes and
						// 34 seconds. Zero or less leaves the countdown area hidden and the fields
						// unchanged.
						if(data.getLong("payTime") > 0 ){
							((LinearLayout) findViewById(R.id.buy_orderform_detais_show)).setVisibility(View.VISIBLE);
							waitMinutes = data.getLong("payTime") / 1000 / 60;
							waitSeconds = data.getLong("payTime") / 1000 % 60;
						}
						// The status image and panels come from position and orderState together;
						// a state not listed here leaves the image and panels as the layout had
						// them.
						if ("PLATFORM".equals(data.getString("position"))) {
							// Only a buyer with a paid order gets the live countdown; a seller
							// sees the tips panel instead.
							if ("PAID".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_checked_state_yipx);
								if ("buy".equals(source)) {
									((LinearLayout) findViewById(R.id.buy_orderdetails_ll_timeandtips)).setVisibility(View.VISIBLE);
									// The task runs on the timer thread, so it only posts a
									// message and leaves view updates to the handler on the UI
									// thread.
									TimerTask task = new TimerTask() {
										@Override
										public void run() {
											Message message = new Message();
											message.what = 1;
											handleruncheck.sendMessage(message);

										}
									};
									// A daemon timer with zero delay fires at once, so the first
									// value shown is already one second below payTime.
									timer = new Timer(true);
									timer.schedule(task, 0, 1000);
								} else {
									((LinearLayout) findViewById(R.id.buy_orderdetails_ll_tips)).setVisibility(View.VISIBLE);
								}
							} else if ("SHIPPED".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_checked_state_yifk);
							} else if ("RECEIVED".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_checked_state_pingtyfh);
								// Once received, the buyer gets the confirm-receipt panel, which
								// opens the completion dialog.
								if ("buy".equals(source)) {
									((LinearLayout) findViewById(R.id.buy_orderform_btn_ll)).setVisibility(View.VISIBLE);
									((LinearLayout) findViewById(R.id.buy_orderform_topay_okreceiver_ll)).setVisibility(View.VISIBLE);
								}
							} else if ("COMPLETED".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_checked_state_maijysh);
							} else if ("CANCEL".equals(data.getString("orderState"))) {
								((LinearLayout) findViewById(R.id.buy_orderform_detais_show)).setVisibility(View.GONE);
							}
						} else if ("SELF".equals(data.getString("position"))) {
							// Self-sold orders have their own state list, with a testing step
							// before delivery, and their own set of status images.
							if ("PAID".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_yipx);
								if ("buy".equals(source)) {
									((LinearLayout) findViewById(R.id.buy_orderdetails_ll_timeandtips)).setVisibility(View.VISIBLE);
									TimerTask task = new TimerTask() {
										@Override
										public void run() {
											Message message = new Message();
											message.what = 1;
											handleruncheck.sendMessage(message);
										}
									};
									timer = new Timer(true);
									timer.schedule(task, 0, 1000);
								} else {
									((LinearLayout) findViewById(R.id.buy_orderdetails_ll_tips)).setVisibility(View.VISIBLE);
								}
							} else if ("DOWN".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_yifk);
								((LinearLayout) findViewById(R.id.buy_orderdetails_ll_tips)).setVisibility(View.VISIBLE);
							} else if ("DELIVER".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_maijyfh);
								((LinearLayout) findViewById(R.id.buy_orderdetails_ll_tips)).setVisibility(View.VISIBLE);
							} else if ("TESTING".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_pingtyjc);
								((LinearLayout) findViewById(R.id.buy_orderdetails_ll_tips)).setVisibility(View.VISIBLE);
							} else if ("SYS_DELIVER".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_pingtyfh);
								// As for platform goods, only the buyer gets the confirm-receipt
								// panel in this state.
								if ("buy".equals(source)) {
									((LinearLayout) findViewById(R.id.buy_orderform_btn_ll)).setVisibility(View.VISIBLE);
									((LinearLayout) findViewById(R.id.buy_orderform_topay_okreceiver_ll)).setVisibility(View.VISIBLE);
								}
							} else if ("COMPLETED".equals(data.getString("orderState"))) {
								img.setImageResource(R.drawable.buy_orderform_detais_unchecked_state_maijysh);
							} else if ("CANCEL".equals(data.getString("orderState"))) {
								((LinearLayout) findViewById(R.id.buy_orderform_detais_show)).setVisibility(View.GONE);
							}
						}
					}else{
						// A reply with success false is treated like a network failure.
						sToast(R.string.network_failure);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sToast(R.string.network_failure);
				}
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Posts the completion request for this order; on a success reply it sets the application flag
	 * isCompleteOrderSuccess to 1 and closes the screen.
	 */
	public class PublishDownAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		String jsonStr;
		String productId;

		public PublishDownAsyncTask(String productId) {
			super();
			this.productId = productId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(BuyOrderFormDetailsActivity.this, mZProgressHUD)
			.post("ordercompleteTag",
					"https://app.shop.example/appOrder.do?method=completed", map,new com.squareup.okhttp.Callback() {
				
				@Override
				public void onResponse(Response arg0) throws IOException {
					isPublishSuccess=true;
					jsonStr = arg0.body().string();
					System.out.println("完成订单 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isPublishSuccess=false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if(!isPublishSuccess){
				sToast(R.string.network_failure);
			}
			if(values[0]){
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					// The server's "msg" text is shown whether or not success is true.
					Toast.makeText(BuyOrderFormDetailsActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if(json.getBoolean("success")){
						((MyApplication)getApplication()).isCompleteOrderSuccess=1;
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The overlay is hidden on every path, including failures and parse errors, so it
			// cannot stay on screen.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

}
