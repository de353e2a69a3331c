/*
 * Screen where a seller records the shipment of an order. On creation it starts two requests: one
 * loads the carrier list into the parallel arrays wuliuId and wuliuStr, and the other loads the
 * order's product to show its name, price and image. Tapping the carrier row opens a wheel popup
 * over wuliuStr, and confirming the popup stores the matching entry of wuliuId in selectWuliuId.
 * The confirm button checks the inputs, then posts the order id, carrier id and tracking number.
 * Each task's doInBackground only starts an asynchronous call and returns null, so results reach
 * the UI thread through publishProgress calls made from the HTTP callbacks.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.telnovia.secondwatch.util.PickerWidget.ArrayWheelAdapter;
import com.telnovia.secondwatch.util.PickerWidget.OnWheelScrollListener;
import com.telnovia.secondwatch.util.PickerWidget.WheelView;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.BorderImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellOrderFormSendActivity extends BaseActivity implements
        View.OnClickListener {
	/**
	 * Shows the carrier name chosen in the popup.
	 */
	private TextView tvwuliu;
	/**
	 * Taken from the "orderId" intent extra and sent with both order requests.
	 */
	private String orderId;
	private EditText et_yundh;
	/**
	 * Null until the user confirms a carrier in the popup; isCanSubmit blocks submission while it
	 * is null.
	 */
	private String selectWuliuId;
	/**
	 * Carrier ids, index-aligned with wuliuStr, so entry i of one matches entry i of the other;
	 * both are null until the list arrives, and again after a parse failure.
	 */
	private String[] wuliuId;
	private String[] wuliuStr;
	/**
	 * Set to true once a submit reply arrives and to false when it cannot be parsed or the request
	 * fails, and checked first in onProgressUpdate.
	 */
	private boolean isSubmitSuccess;
	private String msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_orderform_send);
		setImmerseLayout(findViewById(R.id.sell_orderform_send_title));
		setTitleBar(R.string.orderform_send);
		
		orderId = getIntent().getStringExtra("orderId");

		initView();
	}

	private void initView() {
		RelativeLayout rlwuliu = (RelativeLayout) findViewById(R.id.sell_orderform_send_rl_wuliu);
		TextView tvok = (TextView) findViewById(R.id.sell_orderform_send_btn_ok);
		tvwuliu = (TextView) findViewById(R.id.sell_orderform_send_tv_wuliu);
		et_yundh = (EditText) findViewById(R.id.sell_orderform_send_et_yundh);
		
		rlwuliu.setOnClickListener(this);
		tvok.setOnClickListener(this);
		
		// The carrier list and the product details load in parallel, and each task cancels the
		// shared HUD when it publishes.
		initdate();
		mZProgressHUD.show();
		OrderSendAsyncTask mOrderSendAsyncTask = new OrderSendAsyncTask();
		mOrderSendAsyncTask.execute(100);
	}
	
	private void initdate() {
		mZProgressHUD.show();
		GetDataAsyncTask  mGetDataAsyncTask=new GetDataAsyncTask();
		mGetDataAsyncTask.execute(100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sell_orderform_send_rl_wuliu:
			// Without a loaded carrier list there is nothing to pick, so the tap is ignored.
			if (wuliuStr == null) {
				break;
			}
			new DataWuLiuWheelPopupWindow(SellOrderFormSendActivity.this, findViewById(R.id.sell_orderform_send_parent),wuliuStr, tvwuliu);
			break;
		case R.id.sell_orderform_send_btn_ok:
			// Nothing is sent unless a carrier and a tracking number are both present.
			if(isCanSubmit()){
				mZProgressHUD.show();
				SellOrderSubmitAsyncTask mSellOrderSubmitAsyncTask=new SellOrderSubmitAsyncTask();
				mSellOrderSubmitAsyncTask.execute(100);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the carrier first, so if both inputs are missing only the carrier prompt is shown.
	 * Returns true only when both are present.
	 */
	private boolean isCanSubmit(){
		boolean b=false;
		if(selectWuliuId == null){
			Toast.makeText(this, "请选择物流", Toast.LENGTH_SHORT).show();
		}else if(et_yundh.getText().toString().length() == 0){
			Toast.makeText(this, "运单号为空，请填写运单号", Toast.LENGTH_SHORT).show();
		}else {
			b = true;
		}
		return b;
	}
	
	/**
	 * Full-screen popup holding a wheel of carrier names; it shows itself from its constructor.
	 */
	public class DataWuLiuWheelPopupWindow extends PopupWindow {
		private WheelView pickerdata;
		private View contentView, view;
		private TextView tv;
		private String[] dataStr;
		private Context context;
		private boolean Scrolled = false;
		public DataWuLiuWheelPopupWindow(Context context, View view,String[] dataStr, TextView tv) {
			this.context = context;
			this.view = view;
			this.dataStr = dataStr;
			this.tv = tv;
			initPop();
		}

		private void initPop() {
			// The outer layout closes the popup when tapped, so a touch outside the wheel panel
			// dismisses it.
			contentView = LayoutInflater.from(context).inflate(R.layout.wheel_popupwindow_data, null);
			LinearLayout wheeldata_ll = (LinearLayout) contentView.findViewById(R.id.wheeldata_ll);
			wheeldata_ll.setOnClickListener(new CloseOnClickListener());
			
			setContentView(contentView);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());

			// The wheel is wired only when this call is the one that shows the popup.
			if (!isShowing()) {
				showAtLocation(view, Gravity.TOP, 0, 0);
				initView(contentView);
			}
		}

		private void initView(View contentView) {
			pickerdata = (WheelView) contentView.findViewById(R.id.pickerdata);
			dataInit();
		}
		private void dataInit() {
			strView(dataStr);
			pickerDataClickOk();
		}
		// 文字滚动部分
		private void strView(String[] string) {
			pickerdata
					.setAdapter(new ArrayWheelAdapter<String>(string));
		}
		// 滚动完成后 获取选择的数字
		private int getPickerId() {
			// Adds a listener that tracks scrolling and returns the index the wheel currently
			// rests on.
			OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					Scrolled = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					Scrolled = false;
				}
			};
			pickerdata.addScrollingListener(scrollListener);
			return pickerdata.getCurrentItem();
		}

		private void pickerDataClickOk() {
			TextView btncancel = (TextView) contentView.findViewById(R.id.wheeldata_cancel);
			TextView btnok = (TextView) contentView.findViewById(R.id.wheeldata_ok);
			btncancel.setOnClickListener(new CloseOnClickListener());
			btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One index is used for both arrays, which works because dataStr is the
					// wuliuStr array passed in. For example, with carriers
					// [{id:"3",text:"A"},{id:"7",text:"B"}] and the wheel on item 1, the row shows
					// "B" and selectWuliuId becomes "7".
					int number = getPickerId();
					tv.setText(dataStr[number]);
					dismiss();
					selectWuliuId = wuliuId[number];
				}
			});
		}

		private class CloseOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}
	}
	/**
	 * Posts the shipment and reports one of three outcomes through a single progress value.
	 */
	private class SellOrderSubmitAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, Object> map = new HashMap<>();
			map.put("orderId", orderId);
			map.put("deliverId", selectWuliuId);//物流ID
			// The tracking number is trimmed before it is sent.
			map.put("deliverNo", et_yundh.getText().toString().trim());//运单号
			
			NetworkConnection
					.getNetworkConnection(SellOrderFormSendActivity.this,
							mZProgressHUD)
					.postValues("VPSubmitTag", "https://app.shop-backend.example/appOrder.do?method=saveDeliver", map,
							new Callback() {

								@Override
								public void onResponse(Response response)throws IOException {
									// Set before parsing, so it means a reply arrived; the catch
									// below resets it when the body is not valid JSON.
									isSubmitSuccess = true;
									String jsonStr = response.body().string();
									System.out.println("订单发货json&&&&&&&&&&&&&&&&&&&&&"
													+ jsonStr);
									try {
										JSONObject json = new JSONObject(jsonStr);
										// msg is set only when the server rejects the submission,
										// and onProgressUpdate shows it when the published flag is
										// false and the reply was parsed.
										if (!json.getBoolean("success")) {
											msg = json.getString("msg");
										}
										publishProgress(json.getBoolean("success"));
									} catch (JSONException e) {
										e.printStackTrace();
										isSubmitSuccess = false;
										publishProgress(false);
									}
								}

								@Override
								public void onFailure(Request request,IOException e) {
									isSubmitSuccess = false;
								}
							});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// There are three cases: an unparsed or failed request shows the network error,
			// success marks the application's isSendSuccess and closes the screen, and a rejection
			// shows the server's msg. In all three the HUD is hidden.
			if (!isSubmitSuccess) {
				sToast(R.string.network_failure);
			} else if (values[0]) {
				((MyApplication) getApplication()).isSendSuccess=1;
				Toast.makeText(SellOrderFormSendActivity.this, "发货成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SellOrderFormSendActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Fetches the order's product for the summary at the top of the screen.
	 */
	private class OrderSendAsyncTask extends AsyncTask<Integer, Boolean, String> {
		/**
		 * Carries the response body from the callback thread to onProgressUpdate; it is assigned
		 * before publishProgress(true).
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(SellOrderFormSendActivity.this,mZProgressHUD)
					.post("ordersendTag","https://app.shop-backend.example/appOrder.do?method=read2", map,new Callback() {
								@Override
								public void onResponse(Response response) throws IOException {
									jsonStr = response.body().string();
									System.out.println("订单发货json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
									publishProgress(true);
								}
								@Override
								public void onFailure(Request request,IOException e) {
									publishProgress(false);
								}
							});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// On a failed request nothing is shown, and only the HUD is hidden.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						Map<String, String> map = new HashMap<String, String>();
						// Name is logo and model joined by two spaces. Price goes through the
						// "0.00" pattern, so 12500.5 is shown as ￥12500.50.
						JSONObject jo = json.getJSONObject("data").getJSONObject("product");
						((TextView)findViewById(R.id.sell_orderform_send_watchName)).setText(jo.getString("logo")+"  "+jo.getString("model"));
						((TextView)findViewById(R.id.sell_orderform_send_number)).setText("￥"+new DecimalFormat("0.00").format(jo.getDouble("price")));
						// listImg is a path appended to the host. The image is resized to 120 by
						// 90 dp and center-cropped, and RGB_565 stores each pixel in two bytes
						// instead of four.
						Picasso.with(SellOrderFormSendActivity.this).load("http://app.shop-backend.example"+jo.getString("listImg"))
								.config(Bitmap.Config.RGB_565).resize(UnitUtils.dip2px(mActivity, 120),UnitUtils.dip2px(mActivity, 90)).centerCrop().into((BorderImageView)findViewById(R.id.sell_orderform_send_watch));
					} else {
						// A rejected order shows the server message; optString yields an empty
						// string when msg is absent.
						Toast.makeText(SellOrderFormSendActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	/**
	 * Loads the carrier list, sending no parameters.
	 */
	public class GetDataAsyncTask extends AsyncTask<Integer, Boolean, String> {
		@Override
		protected String doInBackground(Integer... params) {
			NetworkConnection.getNetworkConnection(SellOrderFormSendActivity.this, mZProgressHUD).post("getDataTag","https://app.shop-backend.example/appDictionaries.do?method=list&type=ORDER_DELIVER", null, new Callback() {
				
						@Override
						public void onResponse(Response response) throws IOException {
							String jsonStr = response.body().string();
							System.out.println("物流信息&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							try {
								// The reply is a JSON array of objects, each giving an id and a
								// display text.
								JSONArray jsonarray = new JSONArray(jsonStr);
								wuliuId = new String[jsonarray.length()];
								wuliuStr = new String[jsonarray.length()];
								for (int i = 0; i < jsonarray.length(); i++) {
									wuliuId[i] = jsonarray.getJSONObject(i).getString("id");
									wuliuStr[i] = jsonarray.getJSONObject(i).getString("text");
								}
								publishProgress(true);
							} catch (JSONException e) {
								e.printStackTrace();
								// Both arrays are cleared together so they stay aligned and the
								// carrier row stays inactive.
								wuliuId = null;
								wuliuStr = null;
								publishProgress(false);
							}
						}
						
						@Override
						public void onFailure(Request request, IOException e) {
						}
					
				});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Only hides the HUD; on success the callback has already filled the arrays before
			// publishing.
			mZProgressHUD.cancel();
		}
		@Override
		protected void onPostExecute(String result) {
		}
	}
}
