/*
 * Collects user feedback together with a contact phone number. onCreate reads the user id from
 * local storage and starts GetPhoneAsyncTask, which asks the server for the user's phone and
 * prefills the phone input. The submit button checks for non-blank content and an 11-character
 * phone, then FeedBackAsyncTask posts both. The two tasks share the msg field for the server's
 * error text. Each uses its own flag to tell a failed request, which shows the network toast, from
 * a server refusal, which shows msg. The progress HUD is shown before each task and cancelled in
 * its onProgressUpdate.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 反馈意见界面
 **/
public class FeedBackActivity extends BaseActivity {
	/**
	 * Shared by both tasks and holds the last error text sent by the server.
	 */
	private String msg;
	private String userId;
	private String content;
	/**
	 * Starts empty, so if the phone lookup fails the field keeps this value until the user
	 * submits.
	 */
	private String phone = "";
	private EditText et_phone;

	private boolean isGetPhoneSuccess;
	private boolean isSubmitSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setImmerseLayout(findViewById(R.id.feed_back_title));
		setTitleBar(R.string.feed_back);
		et_phone = (EditText) findViewById(R.id.feed_back_et_phone);
		UserManager userManager = new UserManager();
		User user = userManager.queryUserId();
		// The id is taken from the locally stored user and is only used for the phone lookup.
		userId = user._userId;
		// The HUD is closed by GetPhoneAsyncTask's onProgressUpdate.
		mZProgressHUD.show();
		GetPhoneAsyncTask mGetPhoneAsyncTask = new GetPhoneAsyncTask();
		mGetPhoneAsyncTask.execute(100);
		Button btn_submit = (Button) findViewById(R.id.feed_back_btn_submit);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feed_back_btn_submit:
			EditText et = (EditText) findViewById(R.id.feed_back_et);
			// The length is tested after trimming, so content of only spaces is treated as empty.
			if (et.getText().toString().trim().length() != 0) {
				content = et.getText().toString().trim();
				// Length is tested on the untrimmed text, while the stored phone is trimmed. For
				// example, ten digits followed by a space pass the length check and are sent as
				// ten digits.
				if (et_phone.getText().toString().length() == 0) {
					Toast.makeText(this, "手机号码为空，请输入后提交",
							Toast.LENGTH_SHORT).show();
				} else if (et_phone.getText().toString().length() == 11) {
					phone = et_phone.getText().toString().trim();
					mZProgressHUD.show();
					FeedBackAsyncTask mFeedBackAsyncTask = new FeedBackAsyncTask();
					mFeedBackAsyncTask.execute(100);
				} else {
					Toast.makeText(this, "填写的手机号不正确，请重新填写",
							Toast.LENGTH_SHORT).show();
					// A phone of the wrong length is cleared so that the user types it again.
					et_phone.setText("");
				}
			} else {
				Toast.makeText(this, "反馈内容为空，请输入后提交",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 反馈意见异步任务
	 ****/
	public class FeedBackAsyncTask extends AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", content);
			// Only the trimmed content and phone are posted.
			map.put("phone", phone);
			NetworkConnection
					.getNetworkConnection(FeedBackActivity.this, mZProgressHUD)
					.post("feedTag", "https://api.shop.example/appFeedback.do?method=save", map, new Callback() {

						@Override
						public void onResponse(Response response)
								throws IOException {
							isSubmitSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("反馈提交**********" + jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								// success is read twice, once here to decide whether to fetch msg
								// and once for publishProgress. A missing "msg" on failure makes
								// the catch report a network failure.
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
						public void onFailure(Request arg0, IOException arg1) {
							isSubmitSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// On success the user is thanked and the screen closes.
			if (values[0]) {
				Toast.makeText(FeedBackActivity.this, "反馈提交成功，谢谢您的宝贵意见",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {

				// The flag is false only when no parseable reply arrived. Otherwise the server's
				// msg is shown.
				if (!isSubmitSuccess) {
					sToast(R.string.network_failure);
				} else {
					sToast(msg);
				}

			}
			// Runs on both branches, so the HUD from onClick always closes.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**** 得到用户手机号异步任务 ****/
	public class GetPhoneAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Only the user id is sent, and the reply fills the phone field.
			map.put("userId", userId);
			NetworkConnection
					.getNetworkConnection(FeedBackActivity.this, mZProgressHUD)
					.post("getphoneTag", "https://api.shop.example/appUser.do?method=getPhone", map, new Callback() {

						@Override
						public void onResponse(Response response)
								throws IOException {
							isGetPhoneSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("得到电话**********" + jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								boolean isSuccess = json.getBoolean("success");
								if (isSuccess) {
									// A successful reply without "phone" sets an empty string, so
									// onProgressUpdate clears the input rather than leaving older
									// text.
									if (json.has("phone")) {
										phone = json.getString("phone");
									} else {
										phone = "";
									}
								} else {
									// If the server refuses and omits "msg", the JSONException
									// path reports a network failure instead.
									msg = json.getString("msg");
								}
								publishProgress(isSuccess);
							} catch (JSONException e) {
								e.printStackTrace();
								isGetPhoneSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isGetPhoneSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				// Runs on the UI thread, so the value stored by the callback can safely be written
				// into the input here.
				et_phone.setText(phone);
			} else {

				if (!isGetPhoneSuccess) {
					sToast(R.string.network_failure);
				} else {
					sToast(msg);
				}

			}
			// Closes the HUD shown in onCreate on success and on failure.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
}
