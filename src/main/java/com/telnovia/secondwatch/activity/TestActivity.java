/*
 * Shows one section of a product check report or a product's basic information, chosen by the int
 * extra "test". Codes 13 to 16 post the checkReportId extra with a type of appearance, movement,
 * error or waterproof through TestAsncTask, which puts the filtered "content" string into
 * tv_content. Code 12 posts the productId extra through BasicInformationAsyncTask, which fills
 * parallel label and value arrays for a PayListViewAdapter. Each task's onProgressUpdate tells a
 * network failure from a server refusal by a flag set in onResponse, then closes the progress HUD.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.PayListViewAdapter;
import com.telnovia.secondwatch.util.StringUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测 Activity(13,14,15,16,12)
 * 
 */
public class TestActivity extends BaseActivity {

	private TextView tv_content;

	private ListView lv;

	private boolean isTestSuccess;

	private boolean isBasicInfoSuccess;

	private String[] strs;

	private String[] strs_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		Intent intent = getIntent();
		// Any other value, including the -1 default when the extra is absent, matches no branch
		// below, so no request starts and nothing in this class cancels the HUD shown next.
		int test = intent.getIntExtra("test", -1);

		setImmerseLayout(findViewById(R.id.test_title));
		View view = findViewById(R.id.test_view);
		tv_content = (TextView) findViewById(R.id.test_tv_content);
		LinearLayout layout = (LinearLayout) findViewById(R.id.test_ll_test);
		lv = (ListView) findViewById(R.id.more_information_listview);
		ImageView image_pass = (ImageView) findViewById(R.id.test_image_pass);

		mZProgressHUD.show();
		setImmerseLayout(findViewById(R.id.test_title));

		// The four report codes differ only in title and "type" value; 13 also shows the pass
		// image and hides test_view.
		if (test == 13) {
			setTitleBar(R.string.appearance_detection);
			image_pass.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
			String checkReportId = intent.getStringExtra("checkReportId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("checkReportId", checkReportId);
			map.put("type", "appearance");
			TestAsncTask asncTask = new TestAsncTask(map);
			asncTask.execute(100);
		} else if (test == 14) {

			setTitleBar(R.string.movement_detection);

			String checkReportId = intent.getStringExtra("checkReportId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("checkReportId", checkReportId);
			map.put("type", "movement");
			TestAsncTask asncTask = new TestAsncTask(map);
			asncTask.execute(100);
		} else if (test == 15) {

			setTitleBar(R.string.error_detection);

			String checkReportId = intent.getStringExtra("checkReportId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("checkReportId", checkReportId);
			map.put("type", "error");
			TestAsncTask asncTask = new TestAsncTask(map);
			asncTask.execute(100);
		} else if (test == 16) {

			setTitleBar(R.string.waterproof_detection);

			String checkReportId = intent.getStringExtra("checkReportId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("checkReportId", checkReportId);
			map.put("type", "waterproof");
			TestAsncTask asncTask = new TestAsncTask(map);
			asncTask.execute(100);

		} else if (test == 12) {

			setTitleBar(R.string.basic_information);

			// Code 12 swaps test_view for the list view, because its result is rows rather than
			// one block of text.
			view.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			String productId = intent.getStringExtra("productId");
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", productId);
			BasicInformationAsyncTask asyncTask = new BasicInformationAsyncTask(map);
			asyncTask.execute(100);

		}
	}

	/**
	 * The fields are written in the response callback and read in onProgressUpdate, so content is
	 * set only when the server reported success.
	 */
	private class TestAsncTask extends AsyncTask<Integer, Boolean, String> {

		private Map<String, String> map;
		private String content;

		public TestAsncTask(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(Integer... params) {
			System.out.println("==========doInBackground==========");
			NetworkConnection.getNetworkConnection(TestActivity.this, mZProgressHUD).post("movement", "https://app.shop.example/appCheckReport.do?method=read", map,
					new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							// Marks that a reply arrived; a JSON error below resets it, so an
							// unreadable body is toasted like a network failure.
							isTestSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("测试*************" + jsonStr);
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								boolean isSuccess = jsonObject.getBoolean("success");
								if (isSuccess) {
									JSONObject data = jsonObject.getJSONObject("data");
									content = data.getString("content");
								}
								// Publishes the server's flag, so "success": false reaches the UI
								// as false with isTestSuccess still true, and no toast is shown.
								publishProgress(isSuccess);
							} catch (JSONException e) {
								e.printStackTrace();
								isTestSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isTestSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);

			if (values[0]) {
				// content is the "data" object's "content" string, passed through
				// StringUtils.JsonFilter before display.
				String filter = StringUtils.JsonFilter(content);
				tv_content.setText(filter);
			} else {
				if (!isTestSuccess) {
					sToast(R.string.network_failure);
				}
			}

			// Closes the HUD on both branches.
			mZProgressHUD.cancel();
		}
	}

	/**
	 * Loads label and value pairs for one product; strMsg carries the server's "msg" text so
	 * onProgressUpdate can show it when the request went through but the server refused.
	 */
	private class BasicInformationAsyncTask extends AsyncTask<Integer, Boolean, String> {

		private Map<String, String> map;

		private String strMsg = null;

		public BasicInformationAsyncTask(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(Integer... params) {
			System.out.println("==========doInBackground===========");

			NetworkConnection.getNetworkConnection(TestActivity.this, mZProgressHUD).post("basicInformation", "https://app.shop.example/appProduct.do?method=informations",
					map, new Callback() {

						@Override
						public void onResponse(Response response) throws IOException {
							isBasicInfoSuccess = true;
							String readJson = response.body().string();
							System.out.println(readJson + "**************");
							try {
								JSONObject jsonObject1 = new JSONObject(readJson);
								boolean success = jsonObject1.getBoolean("success");
								if (success) {
									JSONArray jsonArray = jsonObject1.getJSONArray("data");
									// For a "data" array of two objects, strs gets two labels and
									// strs_content three slots, the third left null. The i-th text
									// and value come from the same object, so the adapter can pair
									// them by index.
									strs = new String[jsonArray.length()];
									strs_content = new String[jsonArray.length() + 1];
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) jsonArray.get(i);
										strs[i] = jsonObject.getString("text");
										strs_content[i] = jsonObject.getString("value");
										// Set inside the loop, so with an empty "data" array
										// strMsg keeps its null start value; it is read only on
										// the refusal branch.
										strMsg = "获取数据成功";
									}
								} else {
									strMsg = jsonObject1.getString("msg");
								}

								publishProgress(success);
							} catch (JSONException e) {
								e.printStackTrace();
								isBasicInfoSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isBasicInfoSuccess = false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);

			if (values[0]) {

				// The adapter receives the arrays the callback filled, in the order of the
				// server's "data" array.
				PayListViewAdapter listViewAdapter = new PayListViewAdapter(TestActivity.this, strs, strs_content);
				lv.setAdapter(listViewAdapter);

			} else {
				// A false value with isBasicInfoSuccess false means onFailure ran or the reply could
				// not be read. Otherwise the server answered with "success": false.
				if (!isBasicInfoSuccess) {
					sToast(R.string.network_failure);
				} else {
					sToast(strMsg);
				}

			}

			mZProgressHUD.cancel();

		}
	}
}
