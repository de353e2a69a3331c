/*
 * Shows the followers of the logged-in user, of another user, or of a shop, and lets the viewer
 * follow or unfollow each one. The "source" intent extra chooses which list is shown. onCreate
 * reads the extras and sets the title. onResume checks for a stored login and starts one of the
 * two fetch tasks; their network callbacks hand parsed rows to onProgressUpdate, which copies them
 * into the shared fansdata list and binds a new MyFansListViewAdapter. Row buttons open a follow
 * or unfollow popup; confirming starts AddAttentionAsyncTask or CancelFollowAsyncTask, and on a
 * reported success the same fetch runs again so the row icons are redrawn.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;
import com.telnovia.secondwatch.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity {

	/** 我的粉丝listview */
	private MyListView listview;

	/** 页面来源：my、user、shop */
	private String source;

	/** 判断是否连接网络，无网络 */
	private boolean isSuccess;

	/**
	 * Backing list for the adapter; each entry has the keys id, name, file and isBe. It is only
	 * changed on the UI thread in onProgressUpdate (clear, then addAll), so the adapter never
	 * reads a half-filled list.
	 */
	private List<Map<String, String>> fansdata = new ArrayList<Map<String, String>>();

	/**
	 * Set only when source is "user"; shopId below is set only when source is "shop". Otherwise
	 * both stay null.
	 */
	private String targetUserId;
	private String shopId;

	// 当没有数据时显示
	private TextView tv_unContent;

	// 用户加关注
	private boolean isAttentionSuccess;
	/**
	 * Written in the cancel-follow network callback and read in
	 * CancelFollowAsyncTask.onProgressUpdate: true once any response arrived, false after a
	 * transport failure.
	 */
	private boolean isCancelAttentionSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_fans);

		// 全局设置导航栏颜色色调
		setImmerseLayout(findViewById(R.id.my_fans_title));

		// An unknown or missing source sets no title and makes onResume start no fetch.
		source = getIntent().getStringExtra("source");
		if ("my".equals(source)) {
			setTitleBar(R.string.more_fans);
		} else if ("user".equals(source)) {
			// 查看其他用户的粉丝
			targetUserId = getIntent().getStringExtra("targetUserId");

			setTitleBar(R.string.his_fans);
		} else if ("shop".equals(source)) {
			// 查看店铺的粉丝
			shopId = getIntent().getStringExtra("shopId");

			setTitleBar(R.string.his_fans);
		}
		tv_unContent = (TextView) findViewById(R.id.my_fans_tv_unContent);
		listview = (MyListView) findViewById(R.id.my_fans_listview);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The fetch runs here rather than in onCreate, so the list reloads each time the activity
		// comes back to the foreground.
		UserManager userManager = new UserManager();
		// A null user means no stored login: show a toast, open LoginActivity and finish, so that
		// Back does not return to this empty screen.
		User user = userManager.queryUserId();
		if (user != null) {
			if ("my".equals(source)) {
				mZProgressHUD.show();

				// For "my", the same id is sent as both the list owner and the viewer; the
				// viewer's id goes with every list request.
				UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
						user._userId, user._userId);
				// The argument 100 is not read by doInBackground.
				mUserMoreFansAsyncTask.execute(100);

			} else if ("user".equals(source)) {
				mZProgressHUD.show();

				UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
						targetUserId, user._userId);
				mUserMoreFansAsyncTask.execute(100);

			} else if ("shop".equals(source)) {
				mZProgressHUD.show();

				ShopMoreFansAsyncTask mShopMoreFansAsyncTask = new ShopMoreFansAsyncTask(
						shopId, user._userId);
				mShopMoreFansAsyncTask.execute(100);
			}
		} else {
			Toast.makeText(MyFansActivity.this, "请您先登录账户", Toast.LENGTH_SHORT)
					.show();
			Intent intents = new Intent(MyFansActivity.this, LoginActivity.class);
			startActivity(intents);
			finish();
		}

	}

	/**
	 * 获取用户的粉丝
	 */
	public class UserMoreFansAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		/**
		 * userId is whose followers to fetch and loginUserId is the viewer. rows is filled on the
		 * network callback thread.
		 */
		String userId;
		String loginUserId;
		/**
		 * rows belongs to this task instance, so a refresh that starts a new task never appends to
		 * an older task's results.
		 */
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		public UserMoreFansAsyncTask(String userId, String loginUserId) {
			this.userId = userId;
			this.loginUserId = loginUserId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			// doInBackground only enqueues the post and returns null at once, so onPostExecute has
			// nothing to do. The reply arrives later in the callback, which reaches the UI thread
			// through publishProgress and onProgressUpdate.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("loginUserId", loginUserId);

			NetworkConnection networkConnection = NetworkConnection
					.getNetworkConnection(MyFansActivity.this, mZProgressHUD);
			networkConnection.post("morefansTag", "https://api.vendor.example/appUser.do?method=fans",
					map, new Callback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							// Transport failure: clear the flag, then publish false so that
							// onProgressUpdate shows the network-failure toast.
							isSuccess = false;
							// 不能编辑UI
							publishProgress(false);
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// Set as soon as any response arrives, so a body with success false or
							// bad JSON closes the progress indicator without the network-failure
							// toast.
							isSuccess = true;
							String jsonStr = response.body().string();
							System.out
									.println("更多粉丝用户json&&&&&&&&&&&&&&&&&&&&&"
											+ jsonStr);

							try {
								JSONObject json = new JSONObject(jsonStr);

								if (json.getBoolean("success")) {
									JSONArray data = json.getJSONArray("data");

									for (int i = 0; i < data.length(); i++) {
										JSONObject jo = data.getJSONObject(i);

										Map<String, String> map = new HashMap<String, String>();

										map.put("id", jo.getString("id"));
										map.put("name", jo.getString("name"));
										// The server sends a relative path; the host is prefixed
										// to build the absolute URL that Picasso loads, e.g.
										// "/a.png" becomes the host followed by "/a.png".
										map.put("file",
												"http://api.vendor.example"
														+ jo.getString("file"));
										// Kept as a string; it is parsed for each row in getView.
										map.put("isBe", jo.getString("isBe"));

										// Rows are collected here; onProgressUpdate replaces fansdata
										// with them on the UI thread.
										rows.add(map);
									}
								}

								// Rows were collected only when success was true; publishing the
								// flag lets the UI leave the current list as it is when success is
								// false.
								publishProgress(json.getBoolean("success"));

							} catch (JSONException e) {

								// A JSON error part way through the array leaves earlier rows in
								// rows, but false is published, so they are never shown.
								e.printStackTrace();
								publishProgress(false);
							}
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// 更新UI
			if (values[0]) {
				// On success, the displayed list is replaced with this task's rows. An empty
				// result hides the scroll view and shows the empty-state text instead.
				fansdata.clear();
				fansdata.addAll(rows);
				if (fansdata.size() == 0) {
					((ScrollView) findViewById(R.id.my_fans_sl))
							.setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(
							R.string.more_fans_uncontent));
				} else {
					((ScrollView) findViewById(R.id.my_fans_sl))
							.setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);

					// A new adapter is set on each load instead of notifying the old one; every
					// adapter reads the same fansdata list.
					MyFansListViewAdapter mMyFansListViewAdapter = new MyFansListViewAdapter();
					listview.setAdapter(mMyFansListViewAdapter);
				}
			} else {
				// Only transport failures produce a toast; success false or a parse error just
				// closes the progress indicator.
				if (!isSuccess) {
					sToast(R.string.network_failure);
				}
			}

			// Runs on every branch, so the indicator shown in onResume or after a follow change is
			// always closed.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * 获取店铺的粉丝
	 */
	public class ShopMoreFansAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		/**
		 * Same flow as UserMoreFansAsyncTask, but it posts shopId to the shop endpoint. Parsing,
		 * row keys and UI handling are identical, so a change to the row format must be made in
		 * both tasks.
		 */
		String shopId;
		String loginUserId;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		public ShopMoreFansAsyncTask(String shopId, String loginUserId) {
			this.shopId = shopId;
			this.loginUserId = loginUserId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			map.put("loginUserId", loginUserId);

			NetworkConnection networkConnection = NetworkConnection
					.getNetworkConnection(MyFansActivity.this, mZProgressHUD);
			networkConnection.post("myfasTag", "https://api.vendor.example/appShop.do?method=fans", map,
					new Callback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isSuccess = false;
							// 不能编辑UI
							publishProgress(false);
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							isSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("我的粉丝店铺json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);

							try {
								JSONObject json = new JSONObject(jsonStr);

								if (json.getBoolean("success")) {
									JSONArray data = json.getJSONArray("data");

									for (int i = 0; i < data.length(); i++) {
										JSONObject jo = data.getJSONObject(i);

										Map<String, String> map = new HashMap<String, String>();

										map.put("id", jo.getString("id"));
										map.put("name", jo.getString("name"));
										map.put("file",
												"http://api.vendor.example"
														+ jo.getString("file"));
										map.put("isBe", jo.getString("isBe"));

										// Collected off the UI thread; onProgressUpdate copies
										// these rows into fansdata.
										rows.add(map);
									}
								}

								publishProgress(json.getBoolean("success"));

							} catch (JSONException e) {

								e.printStackTrace();
								publishProgress(false);
							}
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// 更新UI
			if (values[0]) {
				// Same replace-then-show logic as the user fetch: three rows give getCount() = 3,
				// zero rows show the empty-state text.
				fansdata.clear();
				fansdata.addAll(rows);
				if (fansdata.size() == 0) {
					((ScrollView) findViewById(R.id.my_fans_sl))
							.setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(
							R.string.more_fans_uncontent));
				} else {
					((ScrollView) findViewById(R.id.my_fans_sl))
							.setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);

					MyFansListViewAdapter mMyFansListViewAdapter = new MyFansListViewAdapter();
					listview.setAdapter(mMyFansListViewAdapter);
				}
			} else {
				if (!isSuccess) {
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
	 * 我的粉丝
	 * 
	 */
	class MyFansListViewAdapter extends BaseAdapter {

		/**
		 * Reassigned at the start of every getView call; each row's own holder lives in its
		 * convertView tag.
		 */
		ViewHolder2 viewHolder2 = null;

		@Override
		public int getCount() {
			return fansdata.size();
		}

		@Override
		public Object getItem(int position) {
			return fansdata.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the item id; the server id stays in the row map under "id".
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflate and look up the children only when no recycled view is given; otherwise
			// reuse the holder stored in the view's tag.
			if (convertView == null) {
				viewHolder2 = new ViewHolder2();
				convertView = LayoutInflater.from(MyFansActivity.this).inflate(
						R.layout.my_fans_listview_item, null);

				viewHolder2.ll_concern = (LinearLayout) convertView
						.findViewById(R.id.ll_my_fans);
				viewHolder2.image = (RoundImageView) convertView
						.findViewById(R.id.my_fans_lv_item_image);
				viewHolder2.tv_name = (TextView) convertView
						.findViewById(R.id.my_fans_lv_item_tv_name);
				viewHolder2.btn_concern = (ImageView) convertView
						.findViewById(R.id.my_fans_lv_item_btn_concern);

				convertView.setTag(viewHolder2);

			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}

			// 控制图片的大小
			Map<String, String> map = fansdata.get(position);

			// RGB_565 uses two bytes per pixel instead of four; resizing to 70dp square and
			// centerCrop fill the round image without stretching it.
			Picasso.with(MyFansActivity.this).load(map.get("file"))
					.config(Bitmap.Config.RGB_565)
					.resize(UnitUtils.dip2px(MyFansActivity.this, 70),
							UnitUtils.dip2px(MyFansActivity.this, 70))
					.centerCrop().into(viewHolder2.image);

			viewHolder2.tv_name.setText(map.get("name"));

			// Boolean.valueOf is true only for "true" in any letter case; "1", "yes" or a missing
			// value (null) give false, so the row shows the add-follow icon.
			boolean isBe = Boolean.valueOf(map.get("isBe"));
			// 根据是否已关注设置按钮图标
			if (isBe) {
				// Already followed: show this icon and open the unfollow popup for this row.
				// Listeners are set on every bind because a recycled view still carries the
				// previous row's listener.
				viewHolder2.btn_concern.setBackgroundResource(R.drawable.btn_attention_min);

				viewHolder2.btn_concern.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("type = "
								+ fansdata.get(position).get("type"));
						new CancelAttentionPopupWindow(MyFansActivity.this,
								findViewById(R.id.my_fans_parent),
								fansdata.get(position).get("id"), fansdata
										.get(position).get("name"));
					}
				});
			} else {
				// Not followed: the add icon opens the follow popup with this row's id, "type"
				// entry and name.
				viewHolder2.btn_concern.setBackgroundResource(R.drawable.btn_attention_add);

				viewHolder2.btn_concern.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("type = "
								+ fansdata.get(position).get("type"));
						new AttentionPopupWindow(MyFansActivity.this,
								findViewById(R.id.my_fans_parent),
								fansdata.get(position).get("id"),
								fansdata.get(position).get("type"),
								fansdata.get(position).get("name"));
					}
				});
			}

			// Tapping the row opens PersonSpaceActivity for this follower, passing the viewer's id
			// as well.
			viewHolder2.ll_concern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyFansActivity.this,
							PersonSpaceActivity.class);
					intent.putExtra("targetUserId", fansdata.get(position)
							.get("id"));
					// The list is shown only to a logged-in user (see onResume).
					intent.putExtra("loginUserId", new UserManager().queryUserId()._userId);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder2 {

			/**
			 * Views of one list row, looked up once per inflated view and reused while it is
			 * recycled.
			 */
			private LinearLayout ll_concern;
			private RoundImageView image;
			private TextView tv_name;
			private ImageView btn_concern;

		}
	}

	/**
	 * 添加关注
	 */
	public class AddAttentionAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		/**
		 * Only the target is kept; the viewer's id is read from UserManager inside doInBackground.
		 */
		String targetUserId;

		String jsonStr;

		public AddAttentionAsyncTask(String userId, String targetUserId) {
			this.targetUserId = targetUserId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			UserManager mUserManager = new UserManager();
			// The login is looked up again each time the task runs, not taken from the activity.
			map.put("loginUserId", mUserManager.queryUserId()._userId);
			map.put("targetUserId", targetUserId);

			NetworkConnection networkConnection = NetworkConnection
					.getNetworkConnection(MyFansActivity.this, mZProgressHUD);
			networkConnection.post("addattentionTag",
					"https://api.vendor.example/appUser.do?method=follow", map, new Callback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isAttentionSuccess = false;
							publishProgress(false);
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// The body is saved in a field before publish, so onProgressUpdate can
							// parse it on the UI thread.
							isAttentionSuccess = true;

							jsonStr = response.body().string();
							System.out.println("用户加关注 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							
							publishProgress(true);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// The indicator is closed first; a refresh below shows it again.
			mZProgressHUD.cancel();

			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);

					// On success, show a toast and rerun the same fetch as onResume for the
					// current source, so this row's icon switches to the followed state.
					if (json.getBoolean("success")) {
						sToast("关注成功");
						// 重新刷新页面
						UserManager userManager = new UserManager();
						User user = userManager.queryUserId();
						if (user != null) {
							if ("my".equals(source)) {
								mZProgressHUD.show();

								UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
										user._userId, user._userId);
								mUserMoreFansAsyncTask.execute(100);

							} else if ("user".equals(source)) {
								mZProgressHUD.show();

								UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
										MyFansActivity.this.targetUserId, user._userId);
								mUserMoreFansAsyncTask.execute(100);

							} else if ("shop".equals(source)) {
								mZProgressHUD.show();

								ShopMoreFansAsyncTask mShopMoreFansAsyncTask = new ShopMoreFansAsyncTask(
										shopId, user._userId);
								mShopMoreFansAsyncTask.execute(100);
							}
						}
					} else {
						if (!isAttentionSuccess) {
							sToast(R.string.network_failure);
						} else {
							// Follow errors are read from the "msg" key, while the cancel reply
							// uses "message".
							sToast(json.getString("msg"));
						}
					}
				} catch (JSONException e) {

					// A malformed body shows no message.
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 加关注选项卡
	 */
	public class AttentionPopupWindow extends PopupWindow {

		/**
		 * view is the anchor used in showAtLocation; targetUserId and name come from the row that
		 * was tapped.
		 */
		Context context;
		String targetUserId;
		String type;
		String name;
		View view;
		View contentView;

		public AttentionPopupWindow(Context context, View view,
				String targetUserId, String type, String name) {
			this.context = context;
			this.view = view;
			this.targetUserId = targetUserId;
			this.type = type;
			this.name = name;
			// The constructor builds the popup and shows it at once; callers keep no reference to
			// it.
			initPop();
		}

		private void initPop() {

			// 获取layout布局对象
			contentView = LayoutInflater.from(context).inflate(
					R.layout.cancel_attention_popupwindow, null);

			// Tapping the popup's root layout dismisses it, as does the cancel label.
			LinearLayout cancel_attention_ll = (LinearLayout) contentView
					.findViewById(R.id.cancel_attention_ll);
			cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

			TextView tv_name = (TextView) contentView
					.findViewById(R.id.cancel_attention_name);
			TextView tv_ok = (TextView) contentView
					.findViewById(R.id.cancel_attention_ok);
			TextView tv_cancel = (TextView) contentView
					.findViewById(R.id.cancel_attention_cancel);

			tv_name.setText("关注  " + name);
			// The layout is shared with the unfollow popup, so the confirm label is replaced here.
			tv_ok.setText("关注");

			tv_cancel.setOnClickListener(new CloseOnClickListener());

			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss before starting the request, so the popup does not stay over the
					// progress indicator.
					dismiss();

					// Only the second argument, targetUserId, reaches the follow request.
					AddAttentionAsyncTask mAddAttentionAsyncTask = new AddAttentionAsyncTask(
							name, targetUserId);
					mAddAttentionAsyncTask.execute(100);
				}
			});

			setContentView(contentView);
			// MATCH_PARENT in both directions, shown at Gravity.TOP, makes the popup cover the
			// whole window.
			setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
			setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);

			// A non-null background lets outside touches and the back key dismiss the popup on
			// older platform versions.
			setBackgroundDrawable(new BitmapDrawable());

			// Guards against showing an instance that is already on screen.
			if (!isShowing()) {
				showAtLocation(view, Gravity.TOP, 0, 0);
			}
		}

		/**
		 * Used by both the root layout and the cancel label.
		 */
		private class CloseOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// 关闭popupwindow
				dismiss();
			}
		}
	}

	/**
	 * 取消关注选项卡
	 */
	public class CancelAttentionPopupWindow extends PopupWindow {

		/**
		 * Same fields as AttentionPopupWindow except type, which an unfollow request does not take
		 * from the row.
		 */
		Context context;
		String targetUserId;
		String name;
		View view;
		View contentView;

		public CancelAttentionPopupWindow(Context context, View view,
				String targetUserId, String name) {
			this.context = context;
			this.view = view;
			this.targetUserId = targetUserId;
			this.name = name;
			initPop();
		}

		private void initPop() {

			// 获取layout布局对象
			contentView = LayoutInflater.from(context).inflate(
					R.layout.cancel_attention_popupwindow, null);

			LinearLayout cancel_attention_ll = (LinearLayout) contentView
					.findViewById(R.id.cancel_attention_ll);
			cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

			TextView tv_name = (TextView) contentView
					.findViewById(R.id.cancel_attention_name);
			TextView tv_ok = (TextView) contentView
					.findViewById(R.id.cancel_attention_ok);
			TextView tv_cancel = (TextView) contentView
					.findViewById(R.id.cancel_attention_cancel);

			// The confirm label keeps the layout's default text.
			tv_name.setText("取消关注  " + name);

			tv_cancel.setOnClickListener(new CloseOnClickListener());

			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// This toast appears at once, before the server replies; the server's own
					// message is toasted again when the reply comes in.
					sToast("取消关注");
					CancelFollowAsyncTask mCancelFollowAsyncTask = new CancelFollowAsyncTask(
							targetUserId);
					mCancelFollowAsyncTask.execute(100);
				}
			});

			setContentView(contentView);
			setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
			setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);

			setBackgroundDrawable(new BitmapDrawable());

			if (!isShowing()) {
				showAtLocation(view, Gravity.TOP, 0, 0);
			}
		}

		private class CloseOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// 关闭popupwindow
				dismiss();
			}
		}
	}

	/**
	 * 取消关注
	 */
	public class CancelFollowAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		/**
		 * targetUserId is the user to unfollow; jsonStr holds the raw reply for onProgressUpdate.
		 */
		String targetUserId;

		String jsonStr;

		public CancelFollowAsyncTask(String targetUserId) {
			this.targetUserId = targetUserId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			UserManager mUserManager = new UserManager();
			// The unfollow request uses the keys userId and targetId and a fixed type "user",
			// unlike the follow request's loginUserId and targetUserId.
			map.put("userId", mUserManager.queryUserId()._userId);
			System.out.println();
			map.put("targetId", targetUserId);
			map.put("type", "user");

			NetworkConnection networkConnection = NetworkConnection
					.getNetworkConnection(MyFansActivity.this, mZProgressHUD);
			networkConnection.post("cancelfollowTag",
					"https://api.vendor.example/appUser.do?method=cancelFollow", map, new Callback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isCancelAttentionSuccess = false;
							publishProgress(false);
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// As with the follow task, the body is stored before publish(true) so
							// that the UI thread can parse it.
							isCancelAttentionSuccess = true;
							jsonStr = response.body().string();
							System.out.println("取消关注 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// The server's "message" is shown whether success is true or false; the list is
			// refetched only on success.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					Toast.makeText(MyFansActivity.this,
							json.getString("message"), Toast.LENGTH_SHORT)
							.show();
					if (json.getBoolean("success")) {
						// 重新刷新页面
						UserManager userManager = new UserManager();
						User user = userManager.queryUserId();
						if (user != null) {
							if ("my".equals(source)) {
								mZProgressHUD.show();

								UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
										user._userId, user._userId);
								mUserMoreFansAsyncTask.execute(100);

							} else if ("user".equals(source)) {
								mZProgressHUD.show();

								UserMoreFansAsyncTask mUserMoreFansAsyncTask = new UserMoreFansAsyncTask(
										MyFansActivity.this.targetUserId, user._userId);
								mUserMoreFansAsyncTask.execute(100);

							} else if ("shop".equals(source)) {
								mZProgressHUD.show();

								ShopMoreFansAsyncTask mShopMoreFansAsyncTask = new ShopMoreFansAsyncTask(
										shopId, user._userId);
								mShopMoreFansAsyncTask.execute(100);
							}
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {

				// Only a transport failure gives the network-failure toast. Unlike
				// AddAttentionAsyncTask, the progress indicator is not closed here.
				if (!isCancelAttentionSuccess) {
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
