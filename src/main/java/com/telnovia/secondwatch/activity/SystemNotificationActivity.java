/*
 * Shows the current user's system notices and lets a long press delete one. onCreate posts the
 * "userId" extra through GetSystemDataAsyncTask, whose callback turns each "data" entry into a map
 * of messageId, text and time and appends it to systemdatalist. Its onProgressUpdate then shows
 * the list or an empty-state text and closes the progress HUD. A long press opens a confirm dialog
 * whose positive button runs DelMessageAsyncTask, and a delete the server accepts reloads the list
 * for the stored user's id.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知界面
 */
public class SystemNotificationActivity extends BaseActivity {

	/**
	 * Shared by every fetch and handed to the adapter as the same instance. Fetches only append to
	 * it, so a reload must start from a fresh list or rows repeat.
	 */
	private List<Map<String, String>> systemdatalist = new ArrayList<Map<String, String>>();
	private MyListView lv;
	private ScrollView listview_sl;
	private TextView tv_unContent;
	/**
	 * True once a readable HTTP response arrives, even when the server reports "success": false. A
	 * false progress value then means a server refusal rather than a network failure.
	 */
	private boolean isSystemSuccess;
	/**
	 * Set true when the delete endpoint answers at all and false in onFailure; it is read only
	 * when a false progress value arrives.
	 */
	private boolean isDelMessageSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification);
		setImmerseLayout(findViewById(R.id.system_notification_title));
		setTitleBar(R.string.system_notice);
		listview_sl = (ScrollView) findViewById(R.id.system_notification_sl);
		lv = (MyListView) findViewById(R.id.system_notification_listview);
		tv_unContent = (TextView) findViewById(R.id.system_notification_tv_unContent);

		// The HUD stays up until GetSystemDataAsyncTask.onProgressUpdate cancels it.
		mZProgressHUD.show();
		GetSystemDataAsyncTask mGetSystemDataAsyncTask = new GetSystemDataAsyncTask(getIntent().getStringExtra("userId"));
		mGetSystemDataAsyncTask.execute(100);
	}

	/**
	 * 系统通知 Adapter
	 * 
	 */
	public class SystemNoticeListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<Map<String, String>> list;

		private Context context;

		public SystemNoticeListViewAdapter(Context context, List<Map<String, String>> list) {

			this.context = context;

			this.inflater = LayoutInflater.from(context);

			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses the recycled row's ViewHolder when convertView is non-null, so the findViewById
		 * lookups run only for newly inflated rows. Only text and time are filled here; the name
		 * view is looked up but not set.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.system_notice_listview_item, null);

				viewHolder.ll_system_notice = (LinearLayout) convertView.findViewById(R.id.ll_system_notice);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.system_notice_tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.system_notice_tv_time);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.system_notice_tv_content);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Map<String, String> map = list.get(position);

			viewHolder.tv_content.setText(map.get("text"));
			viewHolder.tv_time.setText(map.get("time"));

			// The listener is replaced on every bind, so a recycled row deletes the message of the
			// position it now shows rather than the one it was first built for.
			viewHolder.ll_system_notice.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					delMessageDialog(map.get("messageId"));
					return false;
				}
			});

			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_system_notice;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_content;
		}
	}

	/**
	 * Only the positive button acts, handing the message id to DelMessageAsyncTask; the negative
	 * one just lets the dialog close.
	 */
	private void delMessageDialog(final String meassageId) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除消息");
		dialog.setMessage("您确定要删除该消息吗");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DelMessageAsyncTask mDelMessageAsyncTask = new DelMessageAsyncTask(meassageId);
				mDelMessageAsyncTask.execute(100);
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
	 * Posts one messageId to the delete endpoint and, on a server "success": true, starts a full
	 * reload of the notice list.
	 */
	public class DelMessageAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String messageId;
		String jsonStr;

		public DelMessageAsyncTask(String messageId) {
			this.messageId = messageId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();

			map.put("messageId", messageId);

			NetworkConnection.getNetworkConnection(SystemNotificationActivity.this, mZProgressHUD).post("delmessageTag",
					"https://app.shop.example/appMessage.do?method=del", map, new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {

							isDelMessageSuccess = true;

							jsonStr = response.body().string();

							System.out.println("删除消息json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);

							publishProgress(true);

						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isDelMessageSuccess = false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// True only comes from onResponse. The body is parsed here, and a "success": false
			// reply or a missing stored user leaves the list as it is with no message shown.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					boolean success = json.getBoolean("success");
					if (success) {

						UserManager mUserManager = new UserManager();
						User user = mUserManager.queryUserId();
						if (user != null) {
							mZProgressHUD.show();
							// Must run before the new fetch, since GetSystemDataAsyncTask appends
							// to the list this field holds.
							systemdatalist = new ArrayList<Map<String, String>>();
							GetSystemDataAsyncTask mGetSystemDataAsyncTask = new GetSystemDataAsyncTask(user._userId);
							mGetSystemDataAsyncTask.execute(100);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A false value only comes from onFailure, which has already cleared the flag, so
				// this branch always shows the network-failure toast.
				if (!isDelMessageSuccess) {
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * Fetches the notice list for one user id and renders it, either as rows or as the empty-state
	 * text.
	 */
	public class GetSystemDataAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String userId;
		String jsonStr;

		public GetSystemDataAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();

			map.put("userId", userId);

			NetworkConnection.getNetworkConnection(SystemNotificationActivity.this, mZProgressHUD).post("systemnotifyTag",
					"https://app.shop.example/appMessage.do?method=systemList", map, new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {

							isSystemSuccess = true;

							jsonStr = response.body().string();

							System.out.println("系统通知json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);

							try {
								JSONObject json = new JSONObject(jsonStr);
								boolean success = json.getBoolean("success");
								// For example, a "data" array of three objects adds three maps in
								// array order. A missing messageId, text or time key throws
								// JSONException and ends in the failure branch below, with the
								// entries added so far still in the list.
								if (success) {
									JSONArray data = json.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										JSONObject jo = data.getJSONObject(i);
										map.put("messageId", jo.getString("messageId"));
										map.put("text", jo.getString("text"));
										map.put("time", jo.getString("time"));
										systemdatalist.add(map);
									}
								}
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								isSystemSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isSystemSuccess = false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			if (values[0]) {
				// A successful reply with an empty "data" array hides the scroll view and shows
				// the no-content text instead of an empty list.
				if (systemdatalist.size() == 0) {
					listview_sl.setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(R.string.system_notice_uncontent));
				} else {
					listview_sl.setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);
					// A fresh adapter is built on each successful fetch and wraps the list object
					// the field holds now, which after a delete is the new list.
					SystemNoticeListViewAdapter adapter = new SystemNoticeListViewAdapter(SystemNotificationActivity.this, systemdatalist);
					lv.setAdapter(adapter);
				}
			} else {
				if (!isSystemSuccess) {
					sToast(R.string.network_failure);
				}
			}

			// Cancels the HUD on both branches, including the spinner shown again before a reload
			// that follows a delete.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
}
