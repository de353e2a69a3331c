/*
 * Lets the seller change the price of an order. On start it reads the order's product to show its
 * name and current price, and it posts the new price when the button is pressed. Each request runs
 * in an AsyncTask whose network callback reports through publishProgress. onProgressUpdate then
 * updates the screen and hides the progress indicator. The user id comes from the locally stored
 * user at start. On success a flag set on the application object records the change, and the
 * screen closes.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家修改待付款订单的价格，订单由 intent 的 orderId 传入
 */
public class EditPriceActivity extends BaseActivity {
	private String orderId;
	private String userId;
	/**
	 * Trimmed input. isCanSubmit sets it, and EditPriceAsyncTask sends it only after it has passed
	 * validation.
	 */
	private String price;
	private String msg;
	private EditText et_price;
	/**
	 * True once the server replied at all. A failed result with true therefore means a refusal,
	 * and with false a network error.
	 */
	private boolean isGetDataSuccess, isSubmitSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprice);
		setImmerseLayout(findViewById(R.id.editprice_title));
		((TextView) findViewById(R.id.title_tv)).setText("修改价格");
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		orderId = getIntent().getStringExtra("orderId");
		User user = new UserManager().queryUserId();
		userId = user._userId;
		et_price = (EditText) findViewById(R.id.editprice_et_price);
		findViewById(R.id.editprice_btn_ok).setOnClickListener(this);

		mZProgressHUD.show();
		new ReadOrderAsyncTask().execute(100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editprice_btn_ok:
			if (isCanSubmit()) {
				mZProgressHUD.show();
				new EditPriceAsyncTask().execute(100);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 价格不能为空，且必须是大于0的数字
	 */
	private boolean isCanSubmit() {
		price = et_price.getText().toString().trim();
		if (price.length() == 0) {
			sToast("请输入修改后的价格");
			return false;
		}
		try {
			// Input that does not parse, or that is 0 or negative, falls through to the same
			// message. For example, "12.5" passes, while "0" and "abc" do not.
			if (Double.parseDouble(price) > 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		sToast("请输入正确的价格");
		return false;
	}

	/** 读订单的商品和价格 */
	private class ReadOrderAsyncTask extends AsyncTask<Integer, Boolean, String> {
		/**
		 * Raw reply body, kept so that onProgressUpdate can parse it on the UI thread.
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<>();
			map.put("orderId", orderId);
			NetworkConnection.getNetworkConnection(EditPriceActivity.this, mZProgressHUD)
					.post("editPriceReadTag", "https://backend.example/appOrder.do?method=read2", map, new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							isGetDataSuccess = true;
							jsonStr = response.body().string();
							System.out.println("修改价格读订单json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							// Any reply publishes true here. Its success field is checked later,
							// in onProgressUpdate.
							publishProgress(true);
						}

						@Override
						public void onFailure(Request request, IOException e) {
							isGetDataSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						JSONObject jo = json.getJSONObject("data").getJSONObject("product");
						((TextView) findViewById(R.id.editprice_watchName)).setText(jo.getString("logo") + "  " + jo.getString("model"));
						((TextView) findViewById(R.id.editprice_oldprice)).setText("当前价格：￥" + new DecimalFormat("0.00").format(jo.getDouble("price")));
					} else {
						sToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sToast("读取订单失败");
				}
			} else if (!isGetDataSuccess) {
				sToast(R.string.network_failure);
			}
			mZProgressHUD.cancel();
		}
	}

	/** 提交新价格 */
	private class EditPriceAsyncTask extends AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<>();
			map.put("orderId", orderId);
			map.put("userId", userId);
			map.put("price", price);
			NetworkConnection.getNetworkConnection(EditPriceActivity.this, mZProgressHUD)
					.post("editPriceTag", "https://backend.example/appOrder.do?method=edit", map, new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							isSubmitSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("修改价格json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								// msg falls back to a default when the reply has none. It is shown
								// only when success is false.
								msg = json.optString("msg", "修改价格失败");
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								msg = "修改价格失败";
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							isSubmitSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				((MyApplication) getApplication()).isExchangePriceSuccess = 1;
				sToast("修改价格成功");
				finish();
			} else if (!isSubmitSuccess) {
				sToast(R.string.network_failure);
			} else {
				sToast(msg);
			}
			mZProgressHUD.cancel();
		}
	}
}
