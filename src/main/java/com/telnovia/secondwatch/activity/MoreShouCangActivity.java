/*
 * Fetches the collection entries for one product and shows them in a grid. onCreate reads the
 * "productId" extra, shows the progress HUD and starts MoreShoucangAsyncTask. That task posts the
 * productId and receives the reply in a Callback, which fills the shared shoucangdata list and
 * reports the outcome through publishProgress. onProgressUpdate then binds the list to a
 * FansGridViewAdapter or shows a toast, and always cancels the HUD.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.FansGridViewAdapter;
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
* @Description: 更多收藏
*/
public class MoreShouCangActivity extends BaseActivity {
	private GridView gridview;
	/**
	 * Rows added by the response callback, each map holding "id", "name" and "file". It is cleared
	 * in onCreate before the task starts and handed to the adapter as-is.
	 */
	private List<Map<String, String>> shoucangdata = new ArrayList<Map<String, String>>();
	private String msg;
	private String productId;
	private String targetUserId;// 目标用户
	/**
	 * Set true as soon as a response arrives, and false on a request failure or a JSON parse
	 * error. onProgressUpdate uses it to tell a reply with success false (no toast) from a failure
	 * (toast).
	 */
	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_shoucang);
		setImmerseLayout(findViewById(R.id.more_shoucang_title));
		setTitleBar(R.string.his_fans);
		productId = getIntent().getStringExtra("productId");
		mZProgressHUD.show();
		shoucangdata.clear();
		MoreShoucangAsyncTask mMoreShoucangAsyncTask = new MoreShoucangAsyncTask(
				productId);
		// The integer argument is never read by doInBackground.
		mMoreShoucangAsyncTask.execute(100);
		/** 收藏采用GridView的方式显示 */

		gridview = (GridView) findViewById(R.id.more_shoucang_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	public class MoreShoucangAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String productId;

		public MoreShoucangAsyncTask(String productId) {
			this.productId = productId;
		}
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", productId);

			// The result arrives through the Callback rather than the return value, so
			// doInBackground returns null and onPostExecute has nothing to do.
			NetworkConnection
					.getNetworkConnection(MoreShouCangActivity.this,
							mZProgressHUD)
					.post("moreshoucangTag",
							"https://app.shop.example/appUser.do?method=chanpinShoucang", map,
							new Callback() {

								@Override
								public void onResponse(Response response)
										throws IOException {
									isSuccess = true;
									String jsonStr = response.body().string();
									System.out.println("更多收藏json&&&&&&&&&&&&&&&&&&&&&"
											+ jsonStr);
									try {
										JSONObject json = new JSONObject(jsonStr);
										// Rows are appended only when success is true. A reply
										// with success false still publishes false while isSuccess
										// stays true, so onProgressUpdate sets no adapter and
										// shows no toast.
										if (json.getBoolean("success")) {
											JSONArray data = json
													.getJSONArray("data");
											for (int i = 0; i < data.length(); i++) {
												JSONObject jo = data
														.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("id", jo
														.getString("id"));
												map.put("name", jo
														.getString("name"));
												map.put("file", "http://app.shop.example"
														+ jo.getString("file"));
												shoucangdata.add(map);
											}
										}
										publishProgress(json
												.getBoolean("success"));
									} catch (JSONException e) {
										e.printStackTrace();
										// A response did arrive, but it is treated as a network
										// failure so the user gets a toast. Any rows added before
										// the bad element stay in shoucangdata.
										isSuccess = false;
										publishProgress(false);
									}
								}

								@Override
								public void onFailure(Request request,
										IOException e) {
									isSuccess = false;
									publishProgress(false);
								}
							});
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// This runs on the UI thread, so a new adapter over the shared list can be set on the
			// grid here.
			if (values[0]) {
				FansGridViewAdapter gridViewAdapter = new FansGridViewAdapter(
						MoreShouCangActivity.this, shoucangdata);
				gridview.setAdapter(gridViewAdapter);
			} else {
				if(!isSuccess){
					sToast(R.string.network_failure);
				}
			}
			mZProgressHUD.cancel();
		}

	}
}
