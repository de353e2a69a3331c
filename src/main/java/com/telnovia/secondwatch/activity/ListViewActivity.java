/*
 * Shows either the people and shops a user follows or the products they have collected, chosen by
 * an integer intent extra. A loader AsyncTask posts the user id, turns the JSON reply into string
 * maps inside the network callback, and hands them to the UI thread through publishProgress. There
 * they are appended to an activity-owned list and an adapter that reads that list is installed, or
 * an empty-state text is shown instead. Row buttons open a popup or dialog that starts a cancel
 * task; when the server reports success, that task clears the list, binds a fresh adapter and runs
 * the matching loader again.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ListViewActivity extends BaseActivity {
	/**
	 * Custom list view placed inside listview_sl; the two are shown or hidden together against
	 * tv_unContent.
	 */
	private MyListView lv;
	/**
	 * Collected products as string maps, filled by GetCollectDataAsyncTask and read directly by
	 * MYCollectListViewAdapter on every getCount and getView.
	 */
	private List<Map<String, String>> collectdatalist = new ArrayList<Map<String, String>>();
	/**
	 * Followed accounts and shops as maps with id, file, name and type, filled by
	 * GetAttentionDataAsyncTask and read live by MyConcernListViewAdapter.
	 */
	private List<Map<String, String>> attentiondatalist = new ArrayList<Map<String, String>>();
	/**
	 * These flags are written in the network callbacks and read in onProgressUpdate. True means a
	 * response arrived, even one whose "success" is false, so the network-failure toast appears
	 * only after onFailure or an unreadable reply.
	 */
	private boolean isAttentionSuccess;
	private boolean isCancelAttentionSuccess;
	private boolean isCollectSuccess;
	private boolean isCancelCollectSuccess;
	private ScrollView listview_sl;
	private TextView tv_unContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		setImmerseLayout(findViewById(R.id.listview_title));
		// Flag 10 loads the followed list and flag 4 the collection; any other value, including
		// the -1 default, leaves both lists unloaded and the progress HUD hidden.
		int flag = getIntent().getIntExtra("flag", -1);
		listview_sl = (ScrollView) findViewById(R.id.listview_sl);
		lv = (MyListView) findViewById(R.id.lv_listview1);
		tv_unContent = (TextView) findViewById(R.id.listview_tv_unContent);

		if (flag == 10) {
			// 重定义标题栏
			setTitleBar(R.string.my_concern);
			String userId = getIntent().getStringExtra("userId");
			// The HUD stays up until the loader's onProgressUpdate cancels it, so a request that
			// never calls back leaves it showing.
			mZProgressHUD.show();
			GetAttentionDataAsyncTask mGetAttentionDataAsyncTask = new GetAttentionDataAsyncTask(userId);
			// The argument 100 is not read by doInBackground.
			mGetAttentionDataAsyncTask.execute(100);
		} else if (flag == 4) {
			// 重定义标题栏
			setTitleBar(R.string.my_collection);
			String userId = getIntent().getStringExtra("userId");
			mZProgressHUD.show();
			GetCollectDataAsyncTask mGetAttentionDataAsyncTask = new GetCollectDataAsyncTask(userId);
			mGetAttentionDataAsyncTask.execute(100);
		}

	}

	// 获得关注数据
	public class GetAttentionDataAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String userId;
		/**
		 * Filled on the callback thread and copied into attentiondatalist only on the UI thread,
		 * so the shared list is never touched off the UI thread.
		 */
		List<Map<String, String>> parsedList = new ArrayList<Map<String, String>>();
		String jsonStr;

		public GetAttentionDataAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			NetworkConnection.getNetworkConnection(ListViewActivity.this,mZProgressHUD).post("myattentionTag","https://api.shop.example/appUser.do?method=fansSelf", map, new Callback() {

				@Override
				public void onResponse(Response arg0) throws IOException {
					// Set before parsing so that a reply whose "success" is false still counts as
					// reaching the server.
					isAttentionSuccess = true;
					jsonStr = arg0.body().string();
					System.out.println("我的关注json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);

					JSONObject json = null;
					JSONArray jarray;
					try {
						json = new JSONObject(jsonStr);
						// Entries are added only when "success" is true. Every element of "data"
						// must have id, file, name and type; one missing key throws JSONException,
						// which publishes false with isAttentionSuccess false, so onProgressUpdate shows the failure toast.
						if (json.getBoolean("success")) {
							jarray = json.getJSONArray("data");

							for (int i = 0; i < jarray.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject jo = jarray.getJSONObject(i);
								map.put("id", jo.getString("id"));
								// The server sends a relative path, so the host is prepended here;
								// a "file" of "/a.jpg" becomes the host followed by "/a.jpg",
								// ready for Picasso.
								map.put("file", "http://api.shop.example" + jo.getString("file"));
								map.put("name", jo.getString("name"));
								map.put("type", jo.getString("type"));
								// These are appended to the activity-wide list on the UI thread, so
								// the list must be cleared before a reload or old entries appear twice.
								parsedList.add(map);
							}
						}
						// A false "success" with isAttentionSuccess still true shows neither the
						// list nor the network toast, only closes the HUD.
						publishProgress(json.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						isAttentionSuccess = false;
						publishProgress(false);
					}
				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isAttentionSuccess = false;
					publishProgress(false);
				}

			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// An empty "data" array still takes this branch and shows the empty-state text rather
			// than an empty list.
			if (values[0]) {
				attentiondatalist.addAll(parsedList);
				if (attentiondatalist.size() == 0) {
					listview_sl.setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(R.string.my_concern_uncontent));
				} else {
					listview_sl.setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);
					// The user id is passed so row clicks can send it as loginUserId to the detail
					// screens.
					MyConcernListViewAdapter adapter = new MyConcernListViewAdapter(userId);
					lv.setAdapter(adapter);
				}
			} else {
				// Only a transport failure or an unparsable reply reaches the toast; a refused
				// request is silent.
				if (!isAttentionSuccess) {
					sToast(R.string.network_failure);
				}
			}
			// Runs on every outcome, so each load closes the HUD exactly once per published
			// result.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	// 获得收藏数据
	public class GetCollectDataAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String userId;
		List<Map<String, String>> parsedList = new ArrayList<Map<String, String>>();
		String jsonStr;

		public GetCollectDataAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			NetworkConnection.getNetworkConnection(ListViewActivity.this,mZProgressHUD).post("mycollectTag","https://api.shop.example/appUser.do?method=products", map, new Callback() {
				@Override
				public void onResponse(Response arg0) throws IOException {
					// Same rule as the follow loader: true means some reply arrived, even a
					// refused one.
					isCollectSuccess = true;
					jsonStr = arg0.body().string();
					System.out.println("我的收藏json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);

					JSONObject json = null;
					JSONArray jarray;
					try {
						json = new JSONObject(jsonStr);
						// Every element must carry all eight fields and a productMarks array; one
						// missing key throws JSONException and the whole page is dropped with a
						// network-failure toast.
						if (json.getBoolean("success")) {
							jarray = json.getJSONArray("data");

							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jo = jarray.getJSONObject(i);

								Map<String, String> map = new HashMap<String, String>();

								map.put("id", jo.getString("id"));
								map.put("nao", jo.getString("nao"));
								map.put("model", jo.getString("model"));
								map.put("logo", jo.getString("logo"));
								map.put("listImg", "http://api.shop.example" + jo.getString("listImg"));
								map.put("createTime", jo.getString("createTime"));
								map.put("productType", jo.getString("productType"));
								map.put("price", jo.getString("price"));
								JSONArray ja = jo.getJSONArray("productMarks");
								// Up to two mark image paths are stored as two1 and two2 with the
								// host prepended; "have" records how many so getView knows which
								// image views to fill.
								if (ja.length() == 2) {
									map.put("have", "two");
									map.put("two1", "http://api.shop.example" + ja.getString(0));
									map.put("two2", "http://api.shop.example" + ja.getString(1));
								} else if (ja.length() == 1) {
									map.put("have", "one");
									map.put("two1", "http://api.shop.example" + ja.getString(0));
								} else {
									// Empty arrays and arrays of three or more both end up here,
									// so no marks are shown for either.
									map.put("have", "zero");
								}
								parsedList.add(map);
							}
						}
						publishProgress(json.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						isCollectSuccess = false;
						publishProgress(false);
					}

				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isCollectSuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				// Appended rather than replaced, so the cancel task must clear collectdatalist
				// before starting another load.
				collectdatalist.addAll(parsedList);
				if (collectdatalist.size() == 0) {
					listview_sl.setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(R.string.my_collection_uncontent));
				} else {
					listview_sl.setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);
					// The adapter reads collectdatalist directly, so it needs no arguments.
					MYCollectListViewAdapter adapter = new MYCollectListViewAdapter();
					lv.setAdapter(adapter);
				}
			} else {
				if (!isCollectSuccess) {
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
	 * 取消关注弹窗
	 */
	public class CancelAttentionPopupWindow extends PopupWindow {
		Context context;
		View view;
		View contentView;
		/**
		 * The followed target's id and type are sent to the server unchanged; name is only
		 * displayed.
		 */
		String targetUserId;
		String type;
		String name;

		/**
		 * Builds and shows itself immediately, so creating one is enough to put it on screen; the
		 * caller keeps no reference.
		 */
		public CancelAttentionPopupWindow(Context context, View view, String targetUserId, String type, String name) {
			this.context = context;
			this.view = view;
			this.targetUserId = targetUserId;
			this.type = type;
			this.name = name;
			initPop();
		}

		private void initPop() {
			contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);
			LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
			// The full-screen backdrop layout dismisses on tap, giving a tap-outside-to-close
			// behaviour inside a MATCH_PARENT window.
			cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

			TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
			TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
			TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);

			tv_name.setText("取消关注" + "  " + name);
			tv_cancel.setOnClickListener(new CloseOnClickListener());
			// Dismisses first, then starts the cancel request; the popup plays no further part in
			// the result.
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// 取消关注
					CancelFollowAsyncTask mCancelFollowAsyncTask = new CancelFollowAsyncTask(targetUserId,type);
					mCancelFollowAsyncTask.execute(100);
				}
			});

			setContentView(contentView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			// A non-null background is what lets older PopupWindow versions honour outside touches
			// and the back key.
			setBackgroundDrawable(new BitmapDrawable());
			// A freshly built window is not yet showing, so this always shows it at the top of the
			// anchor view.
			if (!this.isShowing()) {
				showAtLocation(view, Gravity.TOP, 0, 0);
			}
		}

		private class CloseOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}
	}

	/**
	 * 取消关注异步任务类
	 *
	 */
	public class CancelFollowAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String targetUserId;
		String type;
		String jsonStr;

		public CancelFollowAsyncTask(String targetUserId, String type) {
			this.targetUserId = targetUserId;
			this.type = type;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			UserManager u = new UserManager();
			map.put("userId", u.queryUserId()._userId);
			System.out.println();
			map.put("targetId", targetUserId);
			map.put("type", type);
			NetworkConnection.getNetworkConnection(ListViewActivity.this,mZProgressHUD).post("cancelfollowTag","https://api.shop.example/appUser.do?method=cancelFollow", map, new Callback() {
				@Override
				public void onResponse(Response arg0) throws IOException {
					// Any reply publishes true; the body is parsed later on the UI thread, where a
					// bad body is only printed and shows no toast.
					isCancelAttentionSuccess = true;
					jsonStr = arg0.body().string();
					System.out.println("取消关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
					publishProgress(true);
				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isCancelAttentionSuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				JSONObject json = null;
				try {
					json = new JSONObject(jsonStr);
					// The server's message is shown whether the cancel succeeded or not; a missing
					// "message" key skips the toast and the reload.
					Toast.makeText(ListViewActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if (json.getBoolean("success")) {
						// 成功
						attentiondatalist.clear();
						UserManager u = new UserManager();
						User user = u.queryUserId();
						lv.setAdapter(new MyConcernListViewAdapter(user._userId));
						// The reload shows its empty-state text if the last followed item was just
						// removed; note it does not show the HUD again.
						GetAttentionDataAsyncTask mGetAttentionDataAsyncTask = new GetAttentionDataAsyncTask(user._userId);
						mGetAttentionDataAsyncTask.execute(100);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				// Only a transport failure shows the network toast.
				if (!isCancelAttentionSuccess) {
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 取消收藏dialog
	 */
	private void startCancelCollectDialog(final String productId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消收藏");
		builder.setMessage("您确定要取消收藏该商品吗?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消收藏
				CancelCollectAsyncTask mCancelCollectAsyncTask = new CancelCollectAsyncTask(productId);
				mCancelCollectAsyncTask.execute(100);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 取消收藏异步任务类
	 *
	 */
	public class CancelCollectAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String productId;
		String jsonStr;

		public CancelCollectAsyncTask(String productId) {
			this.productId = productId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			UserManager u = new UserManager();
			// The signed-in user comes from local storage through UserManager; queryUserId
			// returning null would throw here on the background thread.
			map.put("userId", u.queryUserId()._userId);
			map.put("productId", productId);
			NetworkConnection.getNetworkConnection(ListViewActivity.this,mZProgressHUD).post("cancelfollowTag","https://api.shop.example/appUser.do?method=cancelProducts", map, new Callback() {
				@Override
				public void onResponse(Response arg0) throws IOException {
					isCancelCollectSuccess = true;
					jsonStr = arg0.body().string();
					System.out.println("取消收藏 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
					// Like the follow cancel task, any reply counts as reached and is judged later
					// in onProgressUpdate.
					publishProgress(true);
				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isCancelCollectSuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				JSONObject json = null;
				try {
					json = new JSONObject(jsonStr);
					// The server message is toasted before "success" is checked, so refusals also
					// show their reason.
					Toast.makeText(ListViewActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if (json.getBoolean("success")) {
						// 成功
						collectdatalist.clear();
						lv.setAdapter(new MYCollectListViewAdapter());
						UserManager u = new UserManager();
						User user = u.queryUserId();
						// Reloads for the stored user rather than the userId from the opening
						// intent.
						GetCollectDataAsyncTask mGetAttentionDataAsyncTask = new GetCollectDataAsyncTask(user._userId);
						mGetAttentionDataAsyncTask.execute(100);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				if (!isCancelCollectSuccess) {
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	// Listview数据加载
	@SuppressWarnings("rawtypes")
	class MyConcernListViewAdapter extends BaseAdapter {
		String userId;
		/**
		 * Reassigned on every getView call, so it only holds the holder of the row currently being
		 * bound.
		 */
		ViewHolder2 viewHolder2 = null;

		public MyConcernListViewAdapter(String userId) {
			this.userId = userId;
		}

		@Override
		public int getCount() {
			return attentiondatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return attentiondatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; otherwise its cached
			// child views are reused from the tag.
			if (convertView == null) {
				viewHolder2 = new ViewHolder2();
				convertView = LayoutInflater.from(ListViewActivity.this).inflate(R.layout.my_concern_listview_item, null);
				viewHolder2.ll_concern = (LinearLayout) convertView.findViewById(R.id.ll_concern);
				viewHolder2.image = (RoundImageView) convertView.findViewById(R.id.my_concern_lv_item_image);
				viewHolder2.tv_name = (TextView) convertView.findViewById(R.id.my_concern_lv_item_tv_name);
				viewHolder2.btn_concern = (ImageView) convertView.findViewById(R.id.my_concern_lv_item_btn_concern);
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}

			Map<String, String> map = attentiondatalist.get(position);
			// Avatars are decoded as RGB_565 and resized to 70dp square before center-cropping,
			// keeping bitmap memory small for long lists.
			Picasso.with(ListViewActivity.this).load(map.get("file")).config(Bitmap.Config.RGB_565).resize(UnitUtils.dip2px(ListViewActivity.this, 70), UnitUtils.dip2px(ListViewActivity.this, 70)).centerCrop()
					.into(viewHolder2.image);
			viewHolder2.tv_name.setText(map.get("name"));
			
			// Listeners are set on every bind because recycled rows would otherwise keep the
			// handler for their previous position.
			viewHolder2.btn_concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("type = " + attentiondatalist.get(position).get("type"));
					// The popup is anchored to the activity's root view and gets the row's id,
					// type and name read at click time.
					new CancelAttentionPopupWindow(ListViewActivity.this, findViewById(R.id.listview_parent), attentiondatalist.get(position).get("id"), attentiondatalist.get(position).get("type"), attentiondatalist.get(position).get("name"));
				}
			});
			
			viewHolder2.ll_concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only types "user" and "shop" open a screen; any other type makes the row
					// click do nothing.
					if("user".equals(attentiondatalist.get(position).get("type"))){
						Intent intent = new Intent(ListViewActivity.this,PersonSpaceActivity.class);
						intent.putExtra("targetUserId", attentiondatalist.get(position).get("id"));
						intent.putExtra("loginUserId", userId);
						startActivity(intent);
					}else if("shop".equals(attentiondatalist.get(position).get("type"))){
						Intent intent = new Intent(ListViewActivity.this,ShopDetailsActivity.class);//商家
						intent.putExtra("shopId", attentiondatalist.get(position).get("id"));
						intent.putExtra("loginUserId", userId);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder2 {
			private LinearLayout ll_concern;
			private RoundImageView image;
			private TextView tv_name;
			private ImageView btn_concern;
		}
	}

	// Listview数据加载
	@SuppressWarnings("rawtypes")
	public class MYCollectListViewAdapter extends BaseAdapter {
		/**
		 * Reassigned per getView call, holding the recycled views of the row being bound.
		 */
		ViewHolder viewHolder = null;
		/**
		 * Badge drawables in reverse order, so a "nao" of 0 picks the last entry and 5 the first.
		 */
		private int[] viewresId = new int[] { R.drawable.market_view_newold6, R.drawable.market_view_newold5, R.drawable.market_view_newold4, R.drawable.market_view_newold3, R.drawable.market_view_newold2,
				R.drawable.market_view_newold1 };

		@Override
		public int getCount() {
			return collectdatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return collectdatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ListViewActivity.this).inflate(R.layout.market_collect_listview_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.market_collect_lv_item_image);
				viewHolder.img_goodNewOld = (ImageView) convertView.findViewById(R.id.market_collect_lv_item_img_goodnewold);
				viewHolder.testimage = (ImageView) convertView.findViewById(R.id.market_collect_lv_item_image_testing);
				viewHolder.bussinessimage = (ImageView) convertView.findViewById(R.id.market_collect_lv_item_image_bussiness);
				viewHolder.tv_goodName = (TextView) convertView.findViewById(R.id.market_collect_lv_item_tv_goodName);
				viewHolder.tv_goodPrice = (TextView) convertView.findViewById(R.id.market_collect_lv_item_tv_goodPrice);
				viewHolder.tv_goodModel = (TextView) convertView.findViewById(R.id.market_collect_lv_item_tv_goodModel);
				viewHolder.cancelcollect = (TextView) convertView.findViewById(R.id.market_collect_lv_item_btn_cancel_collect);
				viewHolder.moreshoucang = (TextView) convertView.findViewById(R.id.market_collect_lv_item_btn_more_shoucang);
				convertView.setTag(viewHolder);
				viewHolder.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_isshop);
				viewHolder.ll_market = (LinearLayout) convertView.findViewById(R.id.ll_market_collect);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_goodModel.setText(collectdatalist.get(position).get("model"));
			viewHolder.tv_goodName.setText(collectdatalist.get(position).get("logo"));

			Picasso.with(ListViewActivity.this).load(collectdatalist.get(position).get("listImg")).config(Bitmap.Config.RGB_565).resize(UnitUtils.dip2px(ListViewActivity.this, 80), UnitUtils.dip2px(ListViewActivity.this, 80))
					.centerCrop().into(viewHolder.image);

			// "two" shows both mark images, "one" shows the first and hides the second, and "zero"
			// hides the whole marks row.
			if ("two".equals(collectdatalist.get(position).get("have"))) {
				viewHolder.ll_shop.setVisibility(View.VISIBLE);
				viewHolder.testimage.setVisibility(View.VISIBLE);
				viewHolder.bussinessimage.setVisibility(View.VISIBLE);
				Picasso.with(ListViewActivity.this).load(collectdatalist.get(position).get("two1")).config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
				Picasso.with(ListViewActivity.this).load(collectdatalist.get(position).get("two2")).config(Bitmap.Config.RGB_565).into(viewHolder.bussinessimage);
			} else if ("one".equals(collectdatalist.get(position).get("have"))) {
				viewHolder.ll_shop.setVisibility(View.VISIBLE);
				viewHolder.testimage.setVisibility(View.VISIBLE);
				viewHolder.bussinessimage.setVisibility(View.GONE);
				Picasso.with(ListViewActivity.this).load(collectdatalist.get(position).get("two1")).config(Bitmap.Config.RGB_565).into(viewHolder.testimage);
			} else if ("zero".equals(collectdatalist.get(position).get("have"))) {
				viewHolder.ll_shop.setVisibility(View.GONE);
			}

			// Integer.valueOf throws NumberFormatException for a non-numeric "nao"; for example
			// "2" selects viewresId[3], and values outside 0 to 5 leave the badge background as it
			// was.
			switch (Integer.valueOf(collectdatalist.get(position).get("nao"))) {
			case 0:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[5]);
				break;
			case 1:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[4]);
				break;
			case 2:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[3]);
				break;
			case 3:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[2]);
				break;
			case 4:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[1]);
				break;
			case 5:
				viewHolder.img_goodNewOld.setBackgroundResource(viewresId[0]);
				break;
			default:
				break;
			}

			viewHolder.tv_goodPrice.setText(collectdatalist.get(position).get("price"));
			// productType "shop" and "user" open different product screens; any other value
			// ignores the click.
			viewHolder.ll_market.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("shop".equals(collectdatalist.get(position).get("productType"))) {
						Intent intent = new Intent(ListViewActivity.this, GoodShopActivity.class);
						intent.putExtra("productId", collectdatalist.get(position).get("id"));
						startActivity(intent);
					} else if ("user".equals(collectdatalist.get(position).get("productType"))) {
						Intent intent = new Intent(ListViewActivity.this, GoodUserActivity.class);
						intent.putExtra("productId", collectdatalist.get(position).get("id"));
						startActivity(intent);
					}
				}
			});
			// Only the product id is passed on; the dialog's task sends it with the stored user
			// id.
			viewHolder.cancelcollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCancelCollectDialog(collectdatalist.get(position).get("id"));
				}
			});
			// 查看收藏了该商品的用户
			viewHolder.moreshoucang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the list of users who collected this product, keyed by the product id.
					Intent intent = new Intent(ListViewActivity.this, MoreShouCangActivity.class);
					intent.putExtra("productId", collectdatalist.get(position).get("id"));
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private ImageView img_goodNewOld;
			private ImageView testimage;
			private ImageView bussinessimage;
			private TextView tv_goodName;
			private TextView tv_goodPrice;
			private TextView tv_goodModel;
			private TextView cancelcollect;
			private TextView moreshoucang;
			private LinearLayout ll_shop; // 是否显示验货师和商家的标志
			private LinearLayout ll_market;
		}
	}
}
