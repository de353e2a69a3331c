/*
 * Shows the details of a paid order. onCreate reads the "orderId" extra, shows the HUD and starts
 * PaySuccessAsyncTask. It then sets MyApplication.isPaySuccess to 1 straight away, without waiting
 * for the request. The task posts orderId, and the callback stores the raw reply in jsonStr, sets
 * isPayInfoSuccess and calls publishProgress. onProgressUpdate parses jsonStr, fills six text
 * views and cancels the HUD.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description: 支付成功
*/
public class PaySuccessActivity extends BaseActivity {

	private String orderId;

	/**
	 * True once any response body is read, and false when the request fails.
	 */
	private boolean isPayInfoSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		setImmerseLayout(findViewById(R.id.pay_success_title));
		setTitleBar(R.string.pay_success);

		orderId = getIntent().getStringExtra("orderId");

		mZProgressHUD.show();
		PaySuccessAsyncTask mPaySuccessAsyncTask = new PaySuccessAsyncTask();
		mPaySuccessAsyncTask.execute(100);

		((MyApplication)getApplication()).isPaySuccess = 1;

	}

	/**
	 * 页面加载异步
	 */
	public class PaySuccessAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * The reply is kept raw by the callback so that parsing and view updates happen together
		 * in onProgressUpdate on the UI thread.
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);

			NetworkConnection.getNetworkConnection(PaySuccessActivity.this, mZProgressHUD)
					.post("paysuccessTag", "https://app.shop.example/appOrder.do?method=read4", map, new Callback() {

						@Override
						public void onResponse(Response response) throws IOException {
							isPayInfoSuccess = true;

							jsonStr = response.body().string();
							System.out.println("付款成功json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							// Published as true whenever a body was read, even if it later fails
							// to parse or reports success false.
							publishProgress(true);
						}

						@Override
						public void onFailure(Request request, IOException e) {
							isPayInfoSuccess = false;
							publishProgress(false);
						}

					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Toasts on network failure or an unreadable reply. A server answer with success false
			// leaves the fields unchanged with no message.
			if (!isPayInfoSuccess) {
				sToast(R.string.network_failure);
			}
			if (values[0]) {
				try {
					// A malformed body throws JSONException here, which the catch turns into a
					// network-failure toast.
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						JSONObject data = json.getJSONObject("data");
						((TextView) findViewById(R.id.pay_success_address)).setText(data.getString("address"));
						((TextView) findViewById(R.id.pay_success_name)).setText(data.getString("name"));
						((TextView) findViewById(R.id.pay_success_paytype)).setText(data.getString("payType"));
						((TextView) findViewById(R.id.pay_success_phone)).setText(data.getString("phone"));
						((TextView) findViewById(R.id.pay_success_price)).setText("￥" + data.getString("price"));
						((TextView) findViewById(R.id.pay_success_createtime)).setText(data.getString("createTime"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sToast(R.string.network_failure);
				}
			}
			// The HUD shown in onCreate is dismissed on every path through this method.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

}
