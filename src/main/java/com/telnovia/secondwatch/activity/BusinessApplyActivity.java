/*
 * Collects a merchant application, checks the phone number with an SMS code, and posts the form
 * for the logged-in user. Tapping get-code sends the phone number to the server, stores the
 * returned code in the code field and starts a one-second Timer that counts the resend button down
 * through the Handler. Submitting checks that every field is filled, compares the typed code with
 * the stored one, reads the user id from UserManager and sends the form. Both network callbacks
 * report through publishProgress, so the toasts and closing the page run in onProgressUpdate, with
 * isSuccess, isGetcodeSuccess and msg telling a server refusal apart from a network failure.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessApplyActivity extends BaseActivity {
	private EditText etPersonName;
	private EditText etPhone;
	private EditText etCompanyName;
	private EditText etCity;
	private EditText etDetailsAddress;
	private EditText etCode;
	private TextView btn_getCode;
	private TextView tv_code;
	/**
	 * Posts a tick to the handler once a second while the resend countdown runs, and is replaced
	 * on each successful get-code tap.
	 */
	private Timer timer;
	/**
	 * Seconds left before a new code may be requested; it starts one above 60 because the first
	 * tick fires at once and brings it to 60.
	 */
	private int codeTime = 61;
	private Handler handler;
	/**
	 * The verification code returned by the server; it stays null until a request succeeds, which
	 * makes submitting fail.
	 */
	private String code;
	/**
	 * True once the apply request got any response, so that a false result shows the server's msg
	 * instead of the network-error toast.
	 */
	private boolean isSuccess;
	private String msg;
	/**
	 * Set true when the code request got a response, telling a refused request apart from a
	 * network failure.
	 */
	private boolean isGetcodeSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_apply);
		setImmerseLayout(findViewById(R.id.business_apply_title));
		setTitleBar(R.string.business_apply);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从城市选择回来时填入所选城市
		if (MyApplication.selectCity != null) {
			etCity.setText(MyApplication.selectCity);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops any queued tick so that no message reaches the handler
		// after the views are gone.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onDestroy();
	}

	private void initView() {
		etCity = (EditText) findViewById(R.id.business_et_city);
		etPersonName = (EditText) findViewById(R.id.business_et_personname);
		etPhone = (EditText) findViewById(R.id.et_business_phone);
		etCode = (EditText) findViewById(R.id.business_et_code);
		etCompanyName = (EditText) findViewById(R.id.business_et_companyname);
		etDetailsAddress = (EditText) findViewById(R.id.business_et_detailsaddress);
		btn_getCode = (TextView) findViewById(R.id.bussiness_btn_getCode);
		tv_code = (TextView) findViewById(R.id.bussiness_code_time);
		LinearLayout ll_city = (LinearLayout) findViewById(R.id.business_ll_city);
		ll_city.setOnClickListener(this);
		TextView tvSubmit = (TextView) findViewById(R.id.business_submit_appoint);
		ImageButton ibPhone = (ImageButton) findViewById(R.id.btn_business_phone_consult);
		btn_getCode.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		ibPhone.setOnClickListener(this);
		// Runs on the main thread, so the Timer thread only sends message 1 here and all view
		// updates happen in this method.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					codeTime--;
					// Example: after 60 ticks codeTime reaches 0, so the get-code button comes
					// back, the timer stops and the counter resets to 61 for the next request.
					if (codeTime != 0) {
						tv_code.setText(codeTime + "秒可重发");
					} else {
						btn_getCode.setVisibility(View.VISIBLE);
						tv_code.setVisibility(View.GONE);
						timer.cancel();
						codeTime = 61;
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bussiness_btn_getCode:
			// Only an input of exactly 11 characters starts a request; any other length only shows
			// a toast and starts no timer.
			if (etPhone.getText().toString().length() == 11) {
				mZProgressHUD.show();
				GetCodeAsyncTask mGetCodeAsyncTask = new GetCodeAsyncTask();
				mGetCodeAsyncTask.execute(100);
				btn_getCode.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
				// The timer is created as a daemon with no delay, so the label reads 60 at once
				// and then drops by one each second.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				timer = new Timer(true);
				timer.schedule(task, 0, 1000);
			} else {
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.business_ll_city:
			Intent intent0 = new Intent(this, CityActivity.class);
			startActivity(intent0);
			break;
		case R.id.business_submit_appoint:
			if (isCanSubmit()) {
				// With no stored code, either no request was made or it failed, so the form is
				// refused before anything is sent.
				if (code == null) {
					sToast("申请失败");
				} else {
					if (etCode.getText().toString().trim().equals(code)) {
						UserManager userManager = new UserManager();
						// Without a stored user the form is not sent and the login page opens; an
						// entered code that does not match is cleared so it can be typed again.
						User user = userManager.queryUserId();
						if (user != null) {
							mZProgressHUD.show();
							BusinessApplyAsyncTask mBusinessApplyAsyncTask = new BusinessApplyAsyncTask(
									user._userId);
							mBusinessApplyAsyncTask.execute(100);
						} else {
							Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT)
									.show();
							Intent intents = new Intent(this,
									LoginActivity.class);
							this.startActivity(intents);
						}
					} else {
						sToast("验证码不正确");
						etCode.setText("");
					}
				}
			}
			break;
		case R.id.btn_business_phone_consult:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:400-000-0000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first empty one, so only one toast shows
	 * per tap; values made only of spaces still pass.
	 */
	private boolean isCanSubmit() {
		boolean isCanSubmit = true;
		if (etPersonName.getText().toString().length() == 0) {
			Toast.makeText(this, "未填写     法人姓名", Toast.LENGTH_SHORT).show();
			isCanSubmit = false;
		} else if (etPhone.getText().toString().length() == 0) {
			Toast.makeText(this, "未填写     联系电话", Toast.LENGTH_SHORT).show();
			isCanSubmit = false;
		} else if (etCode.getText().toString().length() == 0) {
			sToast("未填写     验证码");
			isCanSubmit = false;
		} else if (etCompanyName.getText().toString().length() == 0) {
			Toast.makeText(this, "未填写     公司名称", Toast.LENGTH_SHORT).show();
			isCanSubmit = false;
		} else if (etCity.getText().toString().length() == 0) {
			Toast.makeText(this, "未填写     注册地址", Toast.LENGTH_SHORT).show();
			isCanSubmit = false;
		} else if (etDetailsAddress.getText().toString().length() == 0) {
			Toast.makeText(this, "未填写     详细地址", Toast.LENGTH_SHORT).show();
			isCanSubmit = false;
		}
		return isCanSubmit;
	}

	public class BusinessApplyAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		String userId;

		public BusinessApplyAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The keys of this map are the parameter names the save request sends; the city value
			// is whatever the city field shows.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("city", etCity.getText().toString().trim());
			map.put("name", etPersonName.getText().toString().trim());
			map.put("phone", etPhone.getText().toString().trim());
			map.put("company", etCompanyName.getText().toString().trim());
			map.put("add", etDetailsAddress.getText().toString().trim());
			NetworkConnection.getNetworkConnection(BusinessApplyActivity.this,
					mZProgressHUD).postValues("businessapplyTag",
					"https://app.tradeplatform.example/appSeller.do?method=save", map, new Callback() {
						@Override
						public void onResponse(Response response)
								throws IOException {
							// Any HTTP response counts as reached here; only a JSON parse error or
							// onFailure clears it, which routes to the generic server-busy toast.
							isSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("商家申请json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								if (!json.getBoolean("success"))
									msg = json.getString("msg");
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								isSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request request, IOException arg1) {
							isSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// A true value means the server accepted the form, so the page closes; otherwise the
			// toast shows either msg or the busy message, depending on isSuccess.
			if (values[0]) {
				Toast.makeText(BusinessApplyActivity.this, "申请成功，请您耐心等待",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (!isSuccess) {
					sToast("服务器正在走神！请稍后重试");
				} else {
					Toast.makeText(BusinessApplyActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
			// The progress HUD is hidden on every outcome, after the toast is shown.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	public class GetCodeAsyncTask extends AsyncTask<Integer, Boolean, String> {
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", etPhone.getText().toString().trim());
			NetworkConnection.getNetworkConnection(BusinessApplyActivity.this,
					mZProgressHUD).post("getcodeTag", "https://app.tradeplatform.example/appUser.do?method=check", map,
					new Callback() {
						@Override
						public void onResponse(Response response)
								throws IOException {
							// Stays true when the reply fails to parse, so a bad reply shows the
							// get-code-failed toast and not the network-failure one.
							isGetcodeSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("获取验证码json&&&&&&&&&&&&&&&&&&&&&");
							try {
								JSONObject json = new JSONObject(jsonStr);
								if (json.getBoolean("success")) {
									code = json.getString("code");
								}
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								publishProgress(false);
							}

						}

						@Override
						public void onFailure(Request request, IOException arg1) {
							isGetcodeSuccess = false;
							publishProgress(false);
						}
					});

			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// The countdown started earlier keeps running even if the request fails, so a new code
			// can only be requested once it ends.
			mZProgressHUD.cancel();
			if (values[0]) {
				// 成功
				sToast("验证码获取成功！");
			} else {
				if (isGetcodeSuccess) {
					// 失败
					sToast("验证码获取失败！");
				} else {
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
