/*
 * Shows the signed-in user's own products as a list and lets them edit, open, take down, relist or
 * delete each one. onResume empties the shared publishdatalist and starts GetPublishDataAsyncTask,
 * which posts the user id, parses the JSON reply into string maps and, on the UI thread, swaps
 * them into publishdatalist and attaches a new adapter. The buttons shown in each row depend on
 * the product's state code, and each one opens a confirm dialog through startDialog, whose flag
 * picks one of three state-change tasks. Each of those tasks posts the product id, toasts the
 * server's message and, on success, clears the list and fetches it again.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布
 *
 */
public class PersonPublishActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_unContent;// 我的发布为空时的文本
	private MyListView lv;// 存放商品的listview
	/**
	 * One map per product, keyed by model, logo, listImg, productType, id, price, createTime,
	 * text, value, have and test. The adapter reads it by position with no copy, and it is changed
	 * only in clearPublishData and onProgressUpdate, both on the UI thread.
	 */
	private List<Map<String, String>> publishdatalist = new ArrayList<Map<String, String>>();
	private PersonPublishListViewAdapter mAdapter;// the adapter attached to lv, or null before the first fetch
	/**
	 * True once the fetch's Callback got any reply, and false after onFailure or an unparseable
	 * reply. It lets onProgressUpdate tell a network failure apart from a reply whose success is
	 * false.
	 */
	private boolean isGetPublishDataSuccess;// 获取数据是否成功
	/**
	 * These three flags work like isGetPublishDataSuccess, but onResponse sets them to true for
	 * any reply, so only onFailure leads to the network-failure toast.
	 */
	private boolean isPublishDownSuccess;// 下架请求是否成功
	private boolean isPublishUpSuccess;// 上架请求是否成功
	private boolean isPublishDelSuccess;// 删除请求是否成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_publish);
		setImmerseLayout(findViewById(R.id.person_publish_title));

		tv_unContent = (TextView) findViewById(R.id.person_publish_tv_unContent);

		// The back and add buttons both go to this activity's onClick.
		initView();
	}

	private void initView() {
		TextView btn_add = (TextView) findViewById(R.id.person_publish_btnAdd);// 新增
		lv = (MyListView) findViewById(R.id.person_publish_lv);

		btn_add.setOnClickListener(this);

		ImageView imv_back = (ImageView) findViewById(R.id.person_publish_btnBack);// 返回
		imv_back.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// publishdatalist is emptied first and the adapter notified, before the fetch refills it.
		// onResume also runs when the edit, new or detail
		// screens close, which is what refreshes the list.
		clearPublishData();

		// 获取我的发布的数据
		GetPublishDataAsyncTask mGetPublishDataAsyncTask = new GetPublishDataAsyncTask(getIntent().getStringExtra("userId"));
		// The argument 100 is not read by doInBackground. The user id comes from the launching
		// intent's "userId" extra, while the state-change tasks take it from UserManager instead.
		mGetPublishDataAsyncTask.execute(100);
	}

	/**
	 * The adapter is notified at once so that the ListView does not keep rows for positions that
	 * no longer exist. While mAdapter is still null, no list is attached yet and there is nothing
	 * to notify.
	 */
	private void clearPublishData() {
		publishdatalist.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取我的发布的数据
	 *
	 */
	public class GetPublishDataAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		/**
		 * Id posted as the "userId" form field.
		 */
		String userId;
		String jsonStr;
		/**
		 * Buffer owned by this task. It only reaches publishdatalist when onProgressUpdate gets
		 * true, so a partly parsed reply never shows.
		 */
		List<Map<String, String>> fetchedList = new ArrayList<Map<String, String>>();

		public GetPublishDataAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<>();
			map.put("userId", userId);

			String url = "https://server.example/appUser.do?method=myProducts";

			// The progress HUD is handed to the connection and is cancelled at the end of
			// onProgressUpdate.
			NetworkConnection mNetworkConnection = NetworkConnection
					.getNetworkConnection(PersonPublishActivity.this,
							mZProgressHUD);
			mNetworkConnection.post("mypublishTag", url, map,
					new Callback() {

						@Override
						public void onResponse(Response arg0) throws IOException {

							// This is set before parsing, so a reply whose "success" is false
							// reaches onProgressUpdate as false without the network-failure toast.
							// Only onFailure and a reply that cannot be parsed set it to false.
							isGetPublishDataSuccess = true;
							jsonStr = arg0.body().string();
							System.out.println("我的发布json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							// Items are gathered in fetchedList here and copied into publishdatalist
							// on the UI thread. getString and getJSONObject throw when a field is
							// missing; the loop then stops, the gathered items are not used, and
							// the failure is passed to onProgressUpdate.
							try {
								JSONObject json = new JSONObject(jsonStr);
								// When success is false, no items are read, fetchedList stays
								// empty and false is published.
								if (json.getBoolean("success")) {
									JSONArray values = json
											.getJSONArray("data");
									for (int i = 0; i < values.length(); i++) {
										JSONObject obj = values
												.getJSONObject(i);

										Map<String, String> map = new HashMap<>();

										map.put("model", obj.getString("model"));
										map.put("logo", obj.getString("logo"));
										map.put("listImg", "http://server.example" + obj.getString("listImg"));
										map.put("productType", obj.getString("productType"));
										map.put("id", obj.getString("id"));
										map.put("price", obj.getString("price"));
										map.put("createTime", obj.getString("createTime"));

										// The nested productState gives the label shown in the row
										// ("text") and the state code ("value") that getView uses
										// to pick which buttons to show.
										JSONObject jsonobject = obj
												.getJSONObject("productState");
										map.put("text",
												jsonobject.getString("text"));
										map.put("value",
												jsonobject.getString("value"));
										JSONArray ja = obj
												.getJSONArray("productMarks");
										// Only a list of exactly one mark is kept. Both [] and
										// ["a","b"] record have="zero", and no test key is stored.
										if (ja.length() == 1) {
											map.put("have", "one");
											map.put("test", ja.getString(0));

										} else {
											map.put("have", "zero");
										}

										fetchedList.add(map);
									}
								}
								// Reading success again gives true only for a reply that was fully
								// parsed and accepted, which is the one case where
								// onProgressUpdate replaces the list.
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								isGetPublishDataSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isGetPublishDataSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}
		

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// True means parsing finished and the server reported success, even if the data array
			// was empty.
			if (values[0]) {
				// The list is cleared before the new items are added, so two fetches that overlap,
				// such as one from onResume and one after a state change, each leave only their
				// own items and not the two sets joined.
				clearPublishData();
				publishdatalist.addAll(fetchedList);
				if (publishdatalist.size() == 0) {
					// With no products, the scroll container is hidden and the empty-state text is
					// shown. mAdapter is kept and just sees an empty list.
					findViewById(R.id.person_publish_sl).setVisibility(View.GONE);
					tv_unContent.setVisibility(View.VISIBLE);
					tv_unContent.setText(getResources().getString(R.string.personal_publish_uncontent));
				} else {
					findViewById(R.id.person_publish_sl).setVisibility(View.VISIBLE);
					tv_unContent.setVisibility(View.GONE);

					// A fresh adapter is made on each non-empty result, and mAdapter points to it
					// so that later clearPublishData calls notify the adapter that is attached.
					mAdapter = new PersonPublishListViewAdapter();
					lv.setAdapter(mAdapter);
				}
			}else{
				// If the flag is still true, the server answered with success false, so nothing is
				// toasted. An unparseable reply cleared the flag and shows the network-failure
				// toast like onFailure does.
				if(!isGetPublishDataSuccess){
					sToast(R.string.network_failure);
				}
			}
			// The HUD is cancelled on every outcome of the fetch.
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Has no data of its own. Count, items and click targets are all read live from
	 * publishdatalist.
	 */
	class PersonPublishListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return publishdatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return publishdatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, because the items carry no stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view. A recycled row brings its
			// ViewHolder through the tag, so the findViewById calls run once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(PersonPublishActivity.this)
						.inflate(R.layout.person_publish_listview_item, null);
				viewHolder.ll_publish = (LinearLayout) convertView
						.findViewById(R.id.ll_person_publish);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.person_publish_lv_item_image);
				viewHolder.tv_deliver = (TextView) convertView
						.findViewById(R.id.person_publish_lv_item_tv_deliver);
				viewHolder.tv_goodName = (TextView) convertView
						.findViewById(R.id.person_publish_lv_tv_goodName);
				viewHolder.tv_createTime = (TextView) convertView
						.findViewById(R.id.person_publish_lv_tv_time);
				viewHolder.tv_goodPrice = (TextView) convertView
						.findViewById(R.id.person_publish_lv_tv_goodPrice);
				viewHolder.btn_edit = (TextView) convertView
						.findViewById(R.id.person_publish_lv_btn_edit);
				viewHolder.btn_up = (TextView) convertView
						.findViewById(R.id.person_publish_lv_btn_up);
				viewHolder.btn_down = (TextView) convertView
						.findViewById(R.id.person_publish_lv_btn_down);
				viewHolder.btn_delete = (TextView) convertView
						.findViewById(R.id.person_publish_lv_btn_delete);
				viewHolder.btn_againUp = (TextView) convertView
						.findViewById(R.id.person_publish_lv_btn_againUp);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = publishdatalist.get(position);
			// The image is resized to 90dp square so that centerCrop has a target size. RGB_565
			// uses 2 bytes per pixel instead of ARGB_8888's 4, at the cost of transparency.
			Picasso.with(PersonPublishActivity.this).load(map.get("listImg")).resize(UnitUtils.dip2px(mActivity, 90) ,UnitUtils.dip2px(mActivity, 90))
					.config(Bitmap.Config.RGB_565).centerCrop().into(viewHolder.image);
			viewHolder.tv_deliver.setText(map.get("text").trim());
			viewHolder.tv_goodName.setText(map.get("logo").trim() + "  "
					+ map.get("model").trim());
			viewHolder.tv_createTime.setText("上架时间: "
					+ map.get("createTime").trim());
			// DecimalFormat("0") prints the price with no decimals, using half-even rounding, so
			// "1299.5" shows as ¥1300 and "12.5" as ¥12. Double.valueOf throws on a price that is
			// not a number.
			viewHolder.tv_goodPrice.setText("¥"
					+ new DecimalFormat("0").format(Double.valueOf(map
							.get("price"))));

			// Edit is shown for each known state, and one more button depends on the state: UP
			// gets take-down, SELL gets relist, DOWN gets list, NOTPASS2 gets delete, and any
			// other code gets only delete, with edit INVISIBLE so it still takes up space. Every
			// branch sets all five buttons because a recycled row would otherwise keep the
			// previous item's buttons.
			if ("UP".equals(map.get("value"))) {
				viewHolder.btn_edit.setVisibility(View.VISIBLE);
				viewHolder.btn_down.setVisibility(View.VISIBLE);
				viewHolder.btn_againUp.setVisibility(View.GONE);
				viewHolder.btn_up.setVisibility(View.GONE);
				viewHolder.btn_delete.setVisibility(View.GONE);
			} else if ("SELL".equals(map.get("value"))) {
				viewHolder.btn_edit.setVisibility(View.VISIBLE);
				viewHolder.btn_againUp.setVisibility(View.VISIBLE);
				viewHolder.btn_down.setVisibility(View.GONE);
				viewHolder.btn_up.setVisibility(View.GONE);
				viewHolder.btn_delete.setVisibility(View.GONE);
			} else if ("DOWN".equals(map.get("value"))) {
				viewHolder.btn_edit.setVisibility(View.VISIBLE);
				viewHolder.btn_up.setVisibility(View.VISIBLE);
				viewHolder.btn_againUp.setVisibility(View.GONE);
				viewHolder.btn_down.setVisibility(View.GONE);
				viewHolder.btn_delete.setVisibility(View.GONE);
			} else if ("NOTPASS2".equals(map.get("value"))) {
				viewHolder.btn_edit.setVisibility(View.VISIBLE);
				viewHolder.btn_delete.setVisibility(View.VISIBLE);
				viewHolder.btn_againUp.setVisibility(View.GONE);
				viewHolder.btn_down.setVisibility(View.GONE);
				viewHolder.btn_up.setVisibility(View.GONE);
			} else {
				viewHolder.btn_edit.setVisibility(View.INVISIBLE);
				viewHolder.btn_delete.setVisibility(View.VISIBLE);
				viewHolder.btn_againUp.setVisibility(View.GONE);
				viewHolder.btn_down.setVisibility(View.GONE);
				viewHolder.btn_up.setVisibility(View.GONE);
			}
			// The listeners are set again on each bind and read publishdatalist at click time, so
			// the id comes from whatever item sits at that position when tapped. The application
			// flag is set before ConvenientFastActivity starts.
			viewHolder.btn_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonPublishActivity.this,
							ConvenientFastActivity.class);
					intent.putExtra("productId", publishdatalist.get(position)
							.get("id"));
					((MyApplication) getApplication()).convenientfastEdit = true;
					startActivity(intent);
				}
			});

			// Tapping the row opens the detail screen matching productType. Any other type does
			// nothing.
			viewHolder.ll_publish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("shop".equals(publishdatalist.get(position).get(
							"productType"))) {
						Intent intent = new Intent(PersonPublishActivity.this,
								GoodShopActivity.class);
						intent.putExtra("productId", publishdatalist.get(
								position).get("id"));
						startActivity(intent);
					} else if ("user".equals(publishdatalist.get(position).get(
							"productType"))) {
						Intent intent = new Intent(PersonPublishActivity.this,
								GoodUserActivity.class);
						intent.putExtra("productId", publishdatalist.get(
								position).get("id"));
						startActivity(intent);
					}
				}
			});

			// The flags passed to startDialog are 1 for take-down, 2 for list (used by both up and
			// againUp) and 3 for delete.
			viewHolder.btn_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					startDialog(publishdatalist.get(position).get("id"),
							"商品下架", "您确定要下架该商品吗?", 1);
				}
			});

			viewHolder.btn_up.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					startDialog(publishdatalist.get(position).get("id"),
							"商品上架", "您确定要上架该商品吗?", 2);
				}
			});

			viewHolder.btn_againUp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					startDialog(publishdatalist.get(position).get("id"),
							"商品上架", "您确定要上架该商品吗?", 2);
				}
			});

			viewHolder.btn_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					startDialog(publishdatalist.get(position).get("id"),
							"商品删除", "您确定要删除该商品吗?", 3);
				}
			});

			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_publish;
			private ImageView image;
			private TextView tv_deliver;
			private TextView tv_goodName;
			private TextView tv_createTime;
			private TextView tv_goodPrice;
			private TextView btn_edit;
			private TextView btn_up;
			private TextView btn_down;
			private TextView btn_delete;
			private TextView btn_againUp;
		}
	}

	/**
	 * 页面点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only back and add are handled here. Every click is then also passed to BaseActivity's
		// onClick.
		switch (v.getId()) {
			case R.id.person_publish_btnBack://返回
				finish();
				break;
			case R.id.person_publish_btnAdd://新建
				Intent intent = new Intent(PersonPublishActivity.this,
						SellerKnowActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	/**
	 * Nothing is sent until the positive button is pressed. Flag 1, 2 or 3 then starts the down,
	 * up or delete task with productId, any other flag does nothing, and the negative button only
	 * closes the dialog.
	 */
	private void startDialog(final String productId, String title,
			String message, final int flag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (flag) {
				case 1:
					PublishDownAsyncTask mPublishDownAsyncTask = new PublishDownAsyncTask(
							productId);
					mPublishDownAsyncTask.execute(100);
					break;
				case 2:
					PublishUpAsyncTask mPublishUpAsyncTask = new PublishUpAsyncTask(
							productId);
					mPublishUpAsyncTask.execute(100);
					break;
				case 3:
					PublishDelAsyncTask mPublishDelAsyncTask = new PublishDelAsyncTask(
							productId);
					mPublishDelAsyncTask.execute(100);
					break;
				default:
					break;
				}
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
	 * 商品下架
	 *
	 */
	public class PublishDownAsyncTask extends
			AsyncTask<Integer, Boolean, String> {

		/**
		 * Product whose state is set to DOWN.
		 */
		String productId;
		String jsonStr;

		public PublishDownAsyncTask(String productId) {
			this.productId = productId;
		}

		/**
		 * Posts productId to the productState method with productState=DOWN. Reading the reply is
		 * left to onProgressUpdate on the UI thread, which is why the raw body is kept in jsonStr.
		 */
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<>();
			map.put("productId", productId);

			String url = "https://server.example/appProduct.do?method=productState&productState=DOWN";

			NetworkConnection mNetworkConnection = NetworkConnection
					.getNetworkConnection(PersonPublishActivity.this,
							mZProgressHUD);
			mNetworkConnection.post("publishdownTag", url, map,
					new Callback() {

						@Override
						public void onResponse(Response arg0) throws IOException {

							// Any HTTP reply counts here, whatever its content, and true is
							// published. The server's own verdict is read later.
							isPublishDownSuccess = true;

							jsonStr = arg0.body().string();
							System.out
									.println("下架 json&&&&&&&&&&&&&&&&&&&&&"
											+ jsonStr);

							publishProgress(true);
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isPublishDownSuccess = false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// The server's message is toasted whether success is true or false. A reply without a
			// message or success field is only logged, with no toast and no refresh.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					Toast.makeText(PersonPublishActivity.this,
							json.getString("message"),
							Toast.LENGTH_SHORT)
							.show();
					if (json.getBoolean("success")) {
						// After a successful change, the list is emptied and fetched again. The id
						// comes from the user stored locally through UserManager, not from the
						// intent extra that onResume uses.
						clearPublishData();
						UserManager mUserManager = new UserManager();
						User user = mUserManager.queryUserId();
						GetPublishDataAsyncTask mGetPublishDataAsyncTask = new GetPublishDataAsyncTask(user._userId);
						mGetPublishDataAsyncTask.execute(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// False here can only come from onFailure, because onResponse sets the flag to
				// true.
				if(!isPublishDownSuccess){
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 商品上架
	 *
	 */
	public class PublishUpAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * Product whose state is set to UP. Used by both the list and relist buttons.
		 */
		String productId;
		String jsonStr;

		public PublishUpAsyncTask(String productId) {
			this.productId = productId;
		}

		/**
		 * Works like PublishDownAsyncTask's doInBackground, with productState=UP and its own
		 * success flag.
		 */
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<>();
			map.put("productId", productId);

			String url = "https://server.example/appProduct.do?method=productState&productState=UP";

			NetworkConnection mNetworkConnection = NetworkConnection
					.getNetworkConnection(PersonPublishActivity.this,
							mZProgressHUD);
			mNetworkConnection.post("publishupTag", url, map,
					new Callback() {

						@Override
						public void onResponse(Response arg0) throws IOException {

							isPublishUpSuccess = true;

							jsonStr = arg0.body().string();
							System.out.println("上架 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isPublishUpSuccess  =false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// The message is toasted and, on success, the list is refetched for the locally stored
			// user. A JSONException skips both.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					Toast.makeText(PersonPublishActivity.this,
							json.getString("message"),
							Toast.LENGTH_SHORT)
							.show();
					if (json.getBoolean("success")) {
						clearPublishData();
						UserManager mUserManager = new UserManager();
						User user = mUserManager.queryUserId();
						GetPublishDataAsyncTask mGetPublishDataAsyncTask = new GetPublishDataAsyncTask(user._userId);
						mGetPublishDataAsyncTask.execute(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Only onFailure leaves this flag false, so a reply that cannot be read never
				// shows the network-failure toast.
				if (!isPublishUpSuccess){
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 商品删除
	 *
	 */
	public class PublishDelAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * Product whose state is set to DEL. Offered for NOTPASS2 items and for unknown states.
		 */
		String productId;
		String jsonStr;

		public PublishDelAsyncTask(String productId) {
			this.productId = productId;
		}

		/**
		 * Works like the other state changes, with productState=DEL. The Callback records whether
		 * any reply came and stores the body for onProgressUpdate.
		 */
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map = new HashMap<>();
			map.put("productId", productId);

			String url = "https://server.example/appProduct.do?method=productState&productState=DEL";

			NetworkConnection mNetworkConnection = NetworkConnection
					.getNetworkConnection(PersonPublishActivity.this,
							mZProgressHUD);
			mNetworkConnection.post("publishdelTag", url, map,
					new Callback() {

						@Override
						public void onResponse(Response arg0) throws IOException {

							isPublishDelSuccess = true;

							jsonStr = arg0.body().string();
							System.out.println("删除 json&&&&&&&&&&&&&&&&&&&&&"
									+ jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {

							isPublishDelSuccess = false;

							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// As in the other state tasks, the message is shown and, on success, the list is
			// cleared and fetched again, so the deleted item drops out only once the server
			// confirms it.
			if (values[0]) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					Toast.makeText(PersonPublishActivity.this,
							json.getString("message"),
							Toast.LENGTH_SHORT)
							.show();
					if (json.getBoolean("success")) {
						clearPublishData();
						UserManager mUserManager = new UserManager();
						User user = mUserManager.queryUserId();
						GetPublishDataAsyncTask mGetPublishDataAsyncTask = new GetPublishDataAsyncTask(user._userId);
						mGetPublishDataAsyncTask.execute(100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A failed request to the server shows the same network-failure toast as the other
				// tasks.
				if (!isPublishDelSuccess){
					sToast(R.string.network_failure);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
