/*
 * Checkout screen for one second-hand watch. On creation a BuyAsyncTask loads either an existing
 * order (extra "source" is "order", keyed by orderId) or a product (keyed by productId), and fills
 * in the image, price, up to two optional services and any default address. The service check
 * boxes keep at most one service selected and keep totalPrice equal to the watch price plus that
 * service. Confirm checks that the protocol box is ticked and an address is present, then
 * BuySubmitAsyncTask saves the order and hands off to Alipay, WeChat Pay or the union screen
 * according to selectPayType. MyApplication carries the address picked on another screen and the
 * payment result flags between activities.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.pay.Alipay;
import com.telnovia.secondwatch.util.pay.AlipayCallBack;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.util.weixinPay.WeixinPay;
import com.telnovia.secondwatch.view.BorderImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and check-change listener, so every wired view routes through onClick or
 * onCheckedChanged below.
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * These views also store the chosen address: BuySubmitAsyncTask reads the order's name, phone
	 * and address back from their text.
	 */
	private TextView tvReceivedName, tvReceivedPhone, tvReceivedAddress;
	private EditText et_remark;
	private CheckBox rb_service1, rb_service2;
	private CheckBox cb_baoxiu_Protocal;
	private TextView tv_total, tv_total2;
	private LinearLayout ll_addAddress, ll_address;
	
	/**
	 * Each flag is set inside its network callback and read later in the matching
	 * onProgressUpdate.
	 */
	private boolean isBuySuccess, isbuySubmitSuccess;
	private String msg;
	/**
	 * An empty string means no service is chosen, and then the submit request leaves out
	 * productServiceId.
	 */
	private String selectCheckedId = "";
	/**
	 * Holds the ids of the first two productService entries; a slot stays null when the server
	 * returns fewer services.
	 */
	private String[] ServiceId = new String[2];
	/**
	 * Indexed by selectPayType, so the rows 0, 1 and 2 in onClick must keep this order.
	 */
	private String[] payType = {"ALI","WECHAT","UNION"};
	private int selectPayType = 0;
	/**
	 * Prices are kept as float; totalPrice is always watchPrice plus at most one service price.
	 */
	private float watchPrice, totalPrice;
	private float service1Price, service2Price;
        
	/**
	 * The protocol flag starts true, so confirming works unless the user unticks the box.
	 */
	private boolean isDefaultAdd, isAgreeBaoxiu = true;
	private String userId;
	private String productId, orderId;
	/**
	 * Taken from the response's "position" field; it decides which detail screen the goods row
	 * opens.
	 */
	private String productType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        setImmerseLayout(findViewById(R.id.buy_title));
        setTitleBar(R.string.buy);
        initView();
        userId = getIntent().getStringExtra("userId");
        // The progress indicator stays up until BuyAsyncTask's onProgressUpdate cancels it.
        mZProgressHUD.show();
        
        // "order" resumes an existing order, so the request needs orderId; any other source starts
        // from a product id.
        if("order".equals(getIntent().getStringExtra("source"))){
        	orderId = getIntent().getStringExtra("orderId");
    		BuyAsyncTask mBuyAsyncTask = new BuyAsyncTask("https://shop.example/appProduct.do?method=orderToPay");
    		mBuyAsyncTask.execute(100);
        } else {
        	productId = getIntent().getStringExtra("productId");
        	BuyAsyncTask mBuyAsyncTask = new BuyAsyncTask("https://shop.example/appProduct.do?method=readByOrder");
        	mBuyAsyncTask.execute(100);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// onResume also runs when returning from the payment or address screens. Either flag equal
    	// to 1 closes this screen, but finish() does not return, so the address block below still
    	// runs.
    	if (((MyApplication) getApplication()).isPaySuccess == 1) {
    		finish();
		}
    	if (((MyApplication) getApplication()).isPayFaliure == 1) {
    		finish();
		}
    	// An address chosen on the address screen replaces the default address loaded from the
    	// server.
    	if (((MyApplication) getApplication()).receivedName != null) {
    		ll_address.setVisibility(View.VISIBLE);
        	ll_addAddress.setVisibility(View.GONE);
        	tvReceivedName.setText(((MyApplication) getApplication()).receivedName);
        	tvReceivedPhone.setText(((MyApplication) getApplication()).receivedPhone);
        	tvReceivedAddress.setText(((MyApplication) getApplication()).receivedAddresss);
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the shared address so the next checkout screen does not start with this one's
    	// choice.
    	if (((MyApplication) getApplication()).receivedName != null) {
    		((MyApplication) getApplication()).receivedName = null;
    		((MyApplication) getApplication()).receivedPhone = null;
    		((MyApplication) getApplication()).receivedAddresss = null;
		}
	}

    private void initView() {
    	// 收货地址
    	ll_addAddress = (LinearLayout) findViewById(R.id.buy_add_address);
    	ll_address = (LinearLayout) findViewById(R.id.buy_address);
    	ll_addAddress.setOnClickListener(this);
    	ll_address.setOnClickListener(this);

    	tv_total = (TextView) findViewById(R.id.buy_tv_total);
    	tv_total2 = (TextView) findViewById(R.id.buy_tv_total2);
    	
    	rb_service1 = (CheckBox) findViewById(R.id.buy_service_check1);
    	rb_service2 = (CheckBox) findViewById(R.id.buy_service_check2);
    	TextView tv_freight_tip = (TextView) findViewById(R.id.buy_freight_tip);
    	tv_freight_tip.setOnClickListener(this);
    	et_remark = (EditText) findViewById(R.id.buy_ed_note);
    	TextView btn_ok = (TextView) findViewById(R.id.buy_btn_confirm);
    	btn_ok.setOnClickListener(this);
    	
    	ll_addAddress.setOnClickListener(this);
    	
    	// Both service boxes and the protocol box share onCheckedChanged, which tells them apart
    	// by reference.
    	rb_service1.setOnCheckedChangeListener(this);
    	rb_service2.setOnCheckedChangeListener(this);
    	        
        RelativeLayout rl_zhifubao = (RelativeLayout) findViewById(R.id.buy_rl_zhifubao);
        RelativeLayout rl_weixin = (RelativeLayout) findViewById(R.id.buy_rl_weixin);
        RelativeLayout rl_yinlian = (RelativeLayout) findViewById(R.id.buy_rl_yinlian);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_yinlian.setOnClickListener(this);
        
        tvReceivedName = (TextView) findViewById(R.id.buy_address_tv_name);
    	tvReceivedPhone = (TextView) findViewById(R.id.buy_address_tv_phone);
    	tvReceivedAddress = (TextView) findViewById(R.id.buy_address_tv_address);
    	
    	TextView tv_baoxiu = (TextView) findViewById(R.id.buy_baoxiu_protocal);
    	tv_baoxiu.setOnClickListener(this);
    	
    	cb_baoxiu_Protocal = (CheckBox) findViewById(R.id.buy_isAgreeProtocal);
    	cb_baoxiu_Protocal.setOnCheckedChangeListener(this);
    	
    	LinearLayout ll_good_info = (LinearLayout) findViewById(R.id.buy_good_info);
    	ll_good_info.setOnClickListener(this);
    }
    
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The order matters here. Unchecking the other box first fires this method for it with
		// isChecked false, which clears the selection. Only then is the new service id and total
		// set. Example: watchPrice 1000 and service1Price 50 show "￥1050.00". Unchecking a box
		// that is already unchecked fires nothing.
		if (buttonView == rb_service1) {
			if (isChecked) {
				rb_service2.setChecked(false);
				this.selectCheckedId = ServiceId[0];
				totalPrice = watchPrice + service1Price;
				tv_total.setText("￥" + new DecimalFormat("0.00").format(totalPrice));
				tv_total2.setText("￥" + new DecimalFormat("0.00").format(totalPrice));
			} else {
				selectCheckedId = "";
				totalPrice = watchPrice;
				tv_total.setText("￥" + new DecimalFormat("0.00").format(totalPrice));
				tv_total2.setText("￥" + new DecimalFormat("0.00").format(totalPrice));
			}
		} else if (buttonView == rb_service2) { 
			if (isChecked) {
				rb_service1.setChecked(false);
				this.selectCheckedId = ServiceId[1];
				totalPrice = watchPrice + service2Price;
				tv_total.setText("￥" +  new DecimalFormat("0.00").format(totalPrice));
				tv_total2.setText("￥" +  new DecimalFormat("0.00").format(totalPrice));
			} else {
				selectCheckedId = "";
				totalPrice = watchPrice;
				tv_total.setText("￥" +  new DecimalFormat("0.00").format(totalPrice));
				tv_total2.setText("￥" +  new DecimalFormat("0.00").format(totalPrice));
			}
		} else if (buttonView == cb_baoxiu_Protocal) {
			if (isChecked) {
				isAgreeBaoxiu = true;
			} else {
				isAgreeBaoxiu = false;
			}
		}
	}
    
	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids not listed here, and productType values other than PLATFORM
		// or SELF, do nothing.
		switch (v.getId()) {
		case R.id.buy_add_address:
			Intent intent1 = new Intent(this, ManagementReceivingAddress.class);
			intent1.putExtra("userId", userId);
			intent1.putExtra("source", "buy");
			startActivity(intent1);
			break;
		case R.id.buy_address:
			Intent intent7 = new Intent(this, ManagementReceivingAddress.class);
			intent7.putExtra("userId", userId);
			intent7.putExtra("source", "buy");
			startActivity(intent7);
			break;
		case R.id.buy_good_info:
			if ("PLATFORM".equals(productType)) {
				Intent intent8 = new Intent(this, GoodShopActivity.class);
				intent8.putExtra("productId", productId);
				startActivity(intent8);
			} else if ("SELF".equals(productType)) {
				Intent intent = new Intent(this, GoodUserActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
			break;
		case R.id.buy_freight_tip:
			Intent intent2 = new Intent(this, HelpCenterQuestionActivity.class);
			intent2.putExtra("help", 7);
			startActivity(intent2);
			break;
		case R.id.buy_baoxiu_protocal:
			Intent intent3 = new Intent(this, HelpCenterQuestionActivity.class);
			intent3.putExtra("help", 8);
			startActivity(intent3);
			break;
		// The three pay rows act as a radio group: the index is stored and the three check boxes
		// are set by hand.
		case R.id.buy_rl_zhifubao:
			selectPayType = 0;
			((CheckBox)findViewById(R.id.buy_check_zhifubao)).setChecked(true);
			((CheckBox)findViewById(R.id.buy_check_weixin)).setChecked(false);
			((CheckBox)findViewById(R.id.buy_check_yinlian)).setChecked(false);
			break;
		case R.id.buy_rl_weixin:
			selectPayType = 1;
			((CheckBox)findViewById(R.id.buy_check_zhifubao)).setChecked(false);
			((CheckBox)findViewById(R.id.buy_check_weixin)).setChecked(true);
			((CheckBox)findViewById(R.id.buy_check_yinlian)).setChecked(false);
			break;
		case R.id.buy_rl_yinlian:
			selectPayType = 2;
			((CheckBox)findViewById(R.id.buy_check_zhifubao)).setChecked(false);
			((CheckBox)findViewById(R.id.buy_check_weixin)).setChecked(false);
			((CheckBox)findViewById(R.id.buy_check_yinlian)).setChecked(true);
			break;
		case R.id.buy_btn_confirm:
			// Protocol agreement is checked before the address. A blank receiver name counts as no
			// address.
			if (isAgreeBaoxiu) {
				if(tvReceivedName.getText().toString().trim().length() != 0) {
					mZProgressHUD.show();
					BuySubmitAsyncTask mBuySubmitAsyncTask = new BuySubmitAsyncTask();
					mBuySubmitAsyncTask.execute(100);
				} else {
					sToast("请添加地址！");
				}
			} else {
				sToast("请先阅读并同意保修协议");
			}
			break;
		case R.id.title_btn_back:
			finish();
			break;
		}
	}

	/**
	 * Each setChecked(false) that changes a box re-enters onCheckedChanged, which resets the total
	 * to watchPrice.
	 */
	public void setblank() {
		rb_service1.setChecked(false);
		rb_service2.setChecked(false);
	}
	
	/**
	 * The result always falls in 10000 to 99998 and is appended after "R"; for example "A100"
	 * becomes something like "A100R45678". It is used only for the WeChat trade number.
	 */
	private String getRandomNum(String WIDout_TRADE_NO) {
		Random ran = new Random();//设置一个随机数 
     	int x = ran.nextInt(89999); //随机出0-89998的随机数   
        x += 10000;  //把随机数加上10000，保证它是5位随机数  
        WIDout_TRADE_NO += "R" + x;
		return WIDout_TRADE_NO;
	}
	
	/**
	 * Converts yuan to whole fen with rounding; for example 1050.5 becomes 105050, returned as
	 * "105050".
	 */
	private String toWeiXinPrice(double price) {
		long weixinPrice = Math.round(price * 100.0);
		return String.valueOf(weixinPrice);
	}

	/**
	 * 立即支付AsyncTask 根据用户信息查看二手表-->立即支付，获取页面信息
	 */
	public class BuyAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * Chosen by onCreate: the order-to-pay endpoint or the read-by-order endpoint.
		 */
		String url;
		/**
		 * Written by the network callback and parsed later in onProgressUpdate.
		 */
		String jsonStr;

		public BuyAsyncTask(String url) {
			this.url = url;
		}
		@Override
		protected String doInBackground(Integer... params) {
			 Map<String, String> map = new HashMap<>();
			if ("order".equals(getIntent().getStringExtra("source"))) {
				map.put("orderId", orderId);
			} else {
				map.put("productId", productId);
			}
			 map.put("userId", userId);
			 NetworkConnection.getNetworkConnection(BuyActivity.this, mZProgressHUD).post("buyTag", url, map, new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					isBuySuccess = true;
					jsonStr = response.body().string();
					System.out.println("立刻购买json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					isBuySuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}
		
		// 执行在主线程
		@Override
		protected void onProgressUpdate(Boolean... values) {
			// true means a response body was received; false means the request failed.
			if (values[0]) {
				try {
					
					JSONObject json = new JSONObject(jsonStr);
					// If success is false, nothing is filled in and only the progress indicator is
					// cancelled below.
					if (json.getBoolean("success")) {
						JSONObject data = json.getJSONObject("data");
						// The server sends a path relative to the shop host; the image is decoded
						// as RGB_565 and center-cropped to 120 by 90 dp.
						Picasso.with(BuyActivity.this)
								.load("http://shop.example" + data.getString("src"))
								.config(Bitmap.Config.RGB_565)
								.resize(UnitUtils.dip2px(mActivity, 120.0f), UnitUtils.dip2px(mActivity, 90.0f))
								.centerCrop()
								.into((BorderImageView) findViewById(R.id.buy_image_watch));
						((TextView) findViewById(R.id.buy_tv_watchName)).setText(data.getString("logo") + "  " + data.getString("model"));
						
						productType = data.getString("position");
						// Order requests only know orderId, so productId comes back from the
						// response. watchPrice uses orderPrice while the label shows price, and
						// the totals are set in the order block further down.
						if ("order".equals(getIntent().getStringExtra("source"))) {
							productId = data.getString("id");
							((TextView) findViewById(R.id.buy_tv_watchPrice)).setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));
							watchPrice = Float.valueOf(data.getString("orderPrice"));
						} else {
							((TextView) findViewById(R.id.buy_tv_watchPrice)).setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));
							tv_total.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));
							tv_total2.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));
							watchPrice = Float.valueOf(data.getString("price"));
							totalPrice = watchPrice;
						}
						
						// Only the first two service entries are used; any extra entries are
						// ignored.
						JSONArray productService = data.getJSONArray("productService");
						if (productService.length() != 0) {
							ServiceId[0] = productService.getJSONObject(0).getString("id");
							
							((TextView) findViewById(R.id.buy_service_name1)).setText(productService.getJSONObject(0).getString("name"));
							
							
							((TextView) findViewById(R.id.buy_service_price1)).setText("￥" + productService.getJSONObject(0).getString("price"));
							service1Price = Float.valueOf(productService.getJSONObject(0).getString("price"));
							if (productService.length() > 1) {
								ServiceId[1] = productService.getJSONObject(1).getString("id");
								((TextView) findViewById(R.id.buy_service_name2)).setText(productService.getJSONObject(1).getString("name"));
								((TextView) findViewById(R.id.buy_service_price2)).setText("￥" + productService.getJSONObject(1).getString("price"));
								service2Price = Float.valueOf(productService.getJSONObject(1).getString("price"));
							}
						}
							
						// 修改二手表购买
						if ("order".equals(getIntent().getStringExtra("source"))) {
							// Reselects the saved service. setChecked fires onCheckedChanged, and
							// the lines after it then set the totals from orderPrice plus the
							// service price.
							if (!data.isNull("productServiceId")) {
								selectCheckedId = data.getString("productServiceId");
								if (ServiceId[0].equals(data.getString("productServiceId"))) {
									rb_service1.setChecked(true);
									rb_service2.setChecked(false);
									tv_total.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice") + service1Price));
									tv_total2.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice") + service1Price));
									totalPrice = watchPrice + service1Price;
								} else if (data.getString("productServiceId").equals(ServiceId[1])) {
									rb_service2.setChecked(true);
									rb_service1.setChecked(false);
									tv_total.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice") + service2Price));
									tv_total2.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice") + service2Price));
									totalPrice = watchPrice + service2Price;
								}
							} else {
								// With no saved service, the totals show the plain orderPrice.
								tv_total.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice")));
								tv_total2.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("orderPrice")));
								totalPrice = watchPrice;
								selectCheckedId = ""; 
								rb_service1.setChecked(false);
								rb_service2.setChecked(false);
							}
						}
						
						
						// 收货地址：判断是否有默认地址
						if (!data.isNull("defaultAdd")) {
							JSONObject defaultAdd = data.getJSONObject("defaultAdd");
							isDefaultAdd = true;
							tvReceivedName.setText(defaultAdd.getString("name"));
							tvReceivedPhone.setText(defaultAdd.getString("phone"));
							tvReceivedAddress.setText(defaultAdd.getString("address"));
						} else {
							isDefaultAdd = false;
						}
						if (isDefaultAdd) {
							ll_address.setVisibility(View.VISIBLE);
					    	ll_addAddress.setVisibility(View.GONE);
						} else {
							ll_address.setVisibility(View.GONE);
					    	ll_addAddress.setVisibility(View.VISIBLE);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sToast("服务器正在走神！请稍后重试");
				}
			} else {
				if (!isBuySuccess) {
					sToast("服务器正在走神！请稍后重试");
				} else {
					Toast.makeText(BuyActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every path so the indicator from onCreate is always dismissed.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Sends the order built from the current screen state. Its result picks the payment flow.
	 */
	public class BuySubmitAsyncTask extends AsyncTask<Integer, Boolean, String> {
		
		String jsonStr;
		@Override
		protected String doInBackground(Integer... params) {
			// Price is sent as String.valueOf(float); for example 1050.0f becomes "1050.0".
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("productId", productId);
			map.put("price", String.valueOf(totalPrice));
			map.put("name", tvReceivedName.getText().toString().trim());
			map.put("phone", tvReceivedPhone.getText().toString().trim());
			map.put("address", tvReceivedAddress.getText().toString().trim());
			map.put("payType", payType[selectPayType]);
			// Service and remark are only sent when they are non-empty.
			if (selectCheckedId.length() != 0) {
				map.put("productServiceId", selectCheckedId);
			} 
			if (et_remark.getText().toString().length() != 0) {
				map.put("remark", et_remark.getText().toString());
			}
			
			String url = "https://shop.example/appOrder.do?method=save";
			// Results arrive through publishProgress, as in BuyAsyncTask; the task itself returns
			// null at once.
			NetworkConnection.getNetworkConnection(BuyActivity.this, mZProgressHUD).postValues("buysubmitTag", url, map, new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					isbuySubmitSuccess = true;
					jsonStr = response.body().string();
					System.out.println("立刻买表提交json+" + jsonStr + "&&&&&&&&&&&&&&&&&&&&&  userId = " + userId + "%%%%%%%%%%%%%  productId = " + productId);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					isbuySubmitSuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Boolean...values) {
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						// The server returns a new orderId, held in this local, along with num and
						// title, which the payment calls use as trade number and subject.
						final String orderId = json.getString("orderId");
						final String num = json.getString("num");
						final String title = json.getString("title");
						switch (selectPayType) {
						case 0:
							Alipay alipay = new Alipay(BuyActivity.this);
							// Alipay gets num, the title as both subject and body, the total in
							// yuan, and the orderId. Only success opens PaySuccessActivity;
							// failure does nothing here.
							alipay.pay(num, title, title, String.valueOf(totalPrice), new AlipayCallBack() {
								@Override
								public void onSuccess() {
									Intent intent = new Intent(BuyActivity.this, PaySuccessActivity.class);
									intent.putExtra("orderId", orderId);
									startActivity(intent);
									lToast("支付成功");
								}
								
								@Override
								public void onFailure() {
								}
							}, orderId);
							break;
						case 1:
							WeixinPay mWeixinPay = new WeixinPay(BuyActivity.this);
							// WeChat gets a trade number made unique with a random suffix and the
							// amount in fen.
							mWeixinPay.pay(getRandomNum(num), title, toWeiXinPrice(totalPrice), orderId);
							break;
						case 2:
							// The union flow only needs the orderId; its amount is not passed from
							// here.
							Intent intent = new Intent(BuyActivity.this, BuyUnionActivity.class);
							intent.putExtra("orderId", orderId);
							startActivity(intent);
							break;
						}
					} 	else {
						// On a business failure the server's message is shown as is.
						sToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sToast("服务器正在走神！请稍后重试");
				}
			} else {
				// A failed request shows the generic network failure text.
				if (!isbuySubmitSuccess) {
					sToast(R.string.network_failure);
				}
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}
}
