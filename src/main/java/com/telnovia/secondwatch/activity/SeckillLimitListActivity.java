/*
 * Shows a paged list of limited-time sale products fetched by POST from the server. Pulling down
 * reloads from the first row, and pulling up loads the next page. getDataByHttp sends the current
 * offset, the OkHttp callback parses each row into a string map on a background thread, and
 * dataHandler applies the rows to list on the main thread. The fields start and totalProperty are
 * shared between these steps and decide where the next page begins and when paging stops. Tapping
 * a row opens SeckillLimitActivity for that product id, and onResume closes the screen once a
 * payment flag is set.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillLimitListActivity extends BaseActivity {

	private PullToRefreshListView refreshListView;
	private SeckillLimitListViewAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Offset sent as "start". It grows by one per parsed row, so after two 10-row pages it is 20,
	 * and it returns to 0 on a fresh load or an empty page.
	 */
	private int start = 0;
	/**
	 * Row total reported by the server, read on the first load and on every fresh load; 0 means
	 * the total is not yet known.
	 */
	private int totalProperty = 0;
	/**
	 * Runs on the main thread, the only one that changes list. 1 empties list, adds a page's rows
	 * and attaches a newly built adapter, 2 adds the rows and refreshes the existing one, 3 ends
	 * the refresh animation, 4 reports a server-side failure, and 5 reports a network failure.
	 */
	private Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				list.clear();
				list.addAll((List<Map<String, String>>) msg.obj);
				// The adapter was built in the callback around list itself, so the rows just added
				// show once it is attached.
				refreshListView.setAdapter(adapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				// As in the callback, a page that arrives once list holds totalProperty rows is
				// dropped.
				if (list.size() != totalProperty) {
					list.addAll((List<Map<String, String>>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 4:
				Toast.makeText(SeckillLimitListActivity.this, "信息加载失败", Toast.LENGTH_SHORT).show();
				mZProgressHUD.cancel();
				break;
			case 5:
				sToast(R.string.network_failure);
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_limit_list);
		setTitleBar(R.string.seckill_limit);
		setImmerseLayout(findViewById(R.id.seckill_limit_list_title));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Either payment flag at 1 closes this screen.
		if (((MyApplication) getApplication()).isPaySuccess == 1) {
			finish();
		}
		if (((MyApplication) getApplication()).isPayFaliure == 1) {
			finish();
		}
		// Runs on each resume, so returning to this screen reloads the first page.
		initRefreshListView();
	}

	private void initRefreshListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.seckill_limit_list_listview);
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开刷新");
		getDataByHttp(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataByHttp(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataByHttp(true);
			}
		});
	}

	public void getDataByHttp(final boolean isMore) {

		mZProgressHUD.show();
		// Drops any pending request under the same tag before a new one is sent with it.
		NetworkConnection.cancel("seckillimit1");
		if (isMore == false) {
			// A fresh load clears the rows at once, so old rows vanish before the reply arrives.
			start = 0;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("start", String.valueOf(start));
		String url = "https://app.shop.example/appProduct.do?method=list3";
		NetworkConnection.getNetworkConnection(SeckillLimitListActivity.this, mZProgressHUD).post("seckillimit1", url, map, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// Runs on the OkHttp worker thread; parsed rows are handed to dataHandler as
				// messages rather than added to list here.
				String jsonStr = response.body().string();
				System.out.println("限时秒杀的列表************" + jsonStr);
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						// A next-page load keeps the total read earlier.
						if (totalProperty == 0 || isMore == false) {
							totalProperty = json.getInt("totalProperty");
						}
						// Once list already holds every row, the callback stops here without
						// sending any message, message 3 included.
						if (totalProperty != 0 && list.size() == totalProperty) {
							return;
						}
						JSONArray values = json.getJSONArray("data");
						final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (int i = 0; i < values.length(); i++) {
							// Counting per row keeps the offset equal to the number of rows
							// received; for example, 10 becomes 20 after a 10-row page.
							start++;
							JSONObject obj = values.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", obj.getString("id"));
							map.put("model", obj.getString("model"));
							map.put("logo", obj.getString("logo"));
							// listImg arrives as a path and is joined to the host.
							map.put("listImg", "http://app.shop.example" + obj.getString("listImg"));
							map.put("createTime", obj.getString("createTime"));
							map.put("price", obj.getString("price"));
							JSONArray ja = obj.getJSONArray("productMarks");
							// "have" records how many marks the row has: two fills "test" and
							// "check", one fills only "test", and any other count leaves all three
							// keys out.
							if (ja.length() == 2) {
								map.put("have", "two");
								map.put("test", ja.getString(0));
								map.put("check", ja.getString(1));
							} else if (ja.length() == 1) {
								map.put("have", "one");
								map.put("test", ja.getString(0));
							}
							rows.add(map);
						}
						// An empty page resets the state and drops the adapter, so the next step
						// builds a new adapter and sends message 1, which empties list.
						if (values.length() == 0) {
							start = 0;
							adapter = null;
						}

						// If an adapter exists, the rows are appended through message 2. If not,
						// as on the first load or after an empty page, a new adapter wrapping list
						// is built and message 1 replaces the contents.
						if (adapter != null) {
							dataHandler.obtainMessage(2, rows).sendToTarget();
						} else {
							adapter = new SeckillLimitListViewAdapter(SeckillLimitListActivity.this, list);
							dataHandler.obtainMessage(1, rows).sendToTarget();
						}
						// For example, start 30 with totalProperty 30 calls done(), while start 20
						// calls end().
						if (start >= totalProperty) {
							refreshListView.done();
						} else {
							refreshListView.end();
						}
					} else {
						// A success value of false sends message 4, and message 3 still follows
						// below.
						dataHandler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					// A parse error is only printed; message 3 below still ends the refresh.
					e.printStackTrace();
				}
				dataHandler.sendEmptyMessage(3);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure calls error() and sends message 5, which ends the refresh and
				// shows the network error text.
				refreshListView.error();
				dataHandler.sendEmptyMessage(5);
			}
		});

	}

	/**
	 * Holds the same list the activity fills, so notifyDataSetChanged shows appended rows without
	 * the data being passed again.
	 */
	public class SeckillLimitListViewAdapter extends BaseAdapter {
		private BaseActivity activity;
		private LayoutInflater inflater;
		private List<Map<String, String>> data;
		Map<String, String> map;

		public SeckillLimitListViewAdapter(BaseActivity activity, List<Map<String, String>> data) {
			this.activity = activity;
			this.data = data;
			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.market_listview_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.market_lv_item_image);
				viewHolder.testimage = (ImageView) convertView.findViewById(R.id.market_lv_item_image_test);
				viewHolder.checkimage = (ImageView) convertView.findViewById(R.id.market_lv_item_image_business);
				viewHolder.tv_goodName = (TextView) convertView.findViewById(R.id.market_lv_item_tv_goodName);
				viewHolder.tv_goodPrice = (TextView) convertView.findViewById(R.id.market_lv_item_tv_goodPrice);
				convertView.setTag(viewHolder);
				viewHolder.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_isshop);
				viewHolder.ll_market = (LinearLayout) convertView.findViewById(R.id.ll_market);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			map = data.get(position);
			// The title is the "logo" and "model" values separated by two spaces.
			viewHolder.tv_goodName.setText(map.get("logo") + "  " + map.get("model"));
			// Loads listImg as RGB_565, scaled and center-cropped to 140 by 105 dp converted to
			// pixels.
			Picasso.with(activity).load(map.get("listImg")).config(Bitmap.Config.RGB_565)
					.resize(UnitUtils.dip2px(activity, 140), UnitUtils.dip2px(activity, 105)).centerCrop().into(viewHolder.image);
			// For example, "1500" shows as "￥1500.00", while an empty string throws
			// NumberFormatException.
			viewHolder.tv_goodPrice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(map.get("price"))));
			// Opens SeckillLimitActivity with this row's "id" as the productId extra.
			viewHolder.ll_market.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SeckillLimitActivity.class);
					intent.putExtra("productId", data.get(position).get("id"));
					activity.startActivity(intent);

				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private ImageView testimage;
			private ImageView checkimage;
			private TextView tv_goodName;
			private TextView tv_goodPrice;
			private LinearLayout ll_shop;
			private LinearLayout ll_market;
		}
	}
}
