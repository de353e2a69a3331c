/*
 * Shows a pull-to-refresh list of watch-knowledge articles fetched page by page, and opens a
 * WebViewActivity with the title and url of a tapped row. getDataByHttp posts a start offset to
 * the list endpoint. Its OkHttp callback parses the reply in JsonData on the callback thread, and
 * JsonData passes each page of rows to dataHandler. dataHandler is the only place that changes
 * watchKnowledgeData, which the adapter reads directly. Pull-down always asks again from offset 0;
 * pull-up asks from the count of rows received since the last refresh.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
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
 * 腕表知识
 */
public class YiChengShuoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * List rows reach the click handler one position higher than their index in
	 * watchKnowledgeData, which is why onItemClick subtracts one.
	 */
	private PullToRefreshListView refreshListView;
	/**
	 * Stays null until the first page is parsed; JsonData creates it then, and its null-ness
	 * chooses handler code 1 or 2.
	 */
	private WatchKnowledgeListViewAdapter mWatchKnowledgeListViewAdapter;
	
	/**
	 * Number of rows received since the last refresh, sent as "start" on pull-up; for example, two
	 * pages of 10 rows leave it at 20.
	 */
	private int watchKnowledgestart ;
	/**
	 * Total reported by the server, compared with watchKnowledgestart to decide when pull-up
	 * stops.
	 */
	private int watchknowledetotalProperty ;
	/**
	 * Backing list for the adapter.
	 */
	private List<Map<String,String>> watchKnowledgeData = new ArrayList<Map<String,String>>();
	
	/**
	 * Bridges the OkHttp callbacks, which run off the main thread, to the UI. The codes are: 1
	 * attaches the adapter, 2 refreshes rows (both add the page's rows in msg.obj to the list
	 * first; 2 empties it before when arg1 is 0, for a refresh), 3 ends the refresh, and 4 reports
	 * a network failure and ends the refresh. Every code, including unknown ones, cancels the
	 * progress HUD.
	 */
	private Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				watchKnowledgeData.addAll((List<Map<String, String>>) msg.obj);
				refreshListView.setAdapter(mWatchKnowledgeListViewAdapter);
				break;
			case 2:
				if (msg.arg1 == 0) {
					// 清空集合
					watchKnowledgeData.clear();
				}
				watchKnowledgeData.addAll((List<Map<String, String>>) msg.obj);
				mWatchKnowledgeListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				refreshListView.onRefreshComplete();
				break;
			case 4:
				sToast(R.string.network_failure);
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
			mZProgressHUD.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_PAN the window pans instead of resizing when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		setContentView(R.layout.activity_watchknowledge);
		// 沉浸式设置
		setImmerseLayout(findViewById(R.id.watchknowledge_title));
		// 设置标题
		setTitleBar(R.string.watch_knowledge);
		refreshListView = (PullToRefreshListView) findViewById(R.id.watchknowledge_lv_listview);
		
		// Also starts the first load, so refreshListView must be assigned before this call.
		initRefreshListView();
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent one  = new Intent(YiChengShuoActivity.this,WebViewActivity.class);
				one.putExtra("title", watchKnowledgeData.get(position-1).get("title"));
				one.putExtra("url", watchKnowledgeData.get(position-1).get("url"));
				startActivity(one);
			}
		});
	}

	/**
	 * 初始化列表控件
	 */
	private void initRefreshListView(){
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开刷新");
		
		// The first load is treated as a refresh, so it starts at offset 0.
		getDataByHttp(false);
		
	// OnRefreshListener2 reports the two pull directions separately, which maps pull-down to a
	// refresh and pull-up to the next page.
	refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDataByHttp(false);
		}

		// 上拉刷新
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDataByHttp(true);
		}
	});
	}
	/**
	 * 通过网络获取数据
	 */
	private void getDataByHttp(final boolean isMore) {
		NetworkConnection.cancel("watchknowledgeList");
		mZProgressHUD.show();
		Map<String,String> map = new HashMap<String,String>();
		// 刷新时从第一条开始请求
		map.put("start", String.valueOf(isMore ? watchKnowledgestart : 0));
		// The tag given to post is the same one cancelled above.
		NetworkConnection.getNetworkConnection(YiChengShuoActivity.this,mZProgressHUD)
				.post("watchknowledgeList", "https://api.shop.example/appKnow.do?method=list", map,
						new com.squareup.okhttp.Callback() {
							@Override
							public void onFailure(Request arg0, IOException arg1) {
								// Code 4 shows the network-failure toast and ends the refresh
								// animation.
								dataHandler.sendEmptyMessage(4);
							}
							@Override
							public void onResponse(Response response) throws IOException {
								// The response body can only be read once, so it is kept as a
								// string for parsing.
								String responseStr = response.body().string();
								System.out.println("表知识*************"+responseStr);
								try {
									// 响应成功
									JSONObject json = new JSONObject(responseStr);
									
									if (json.getBoolean("success")) {
										JsonData(isMore,json);
									} else {
										// When success is false the list is left as it is, and
										// code 3 only ends the refresh.
										dataHandler.sendEmptyMessage(3);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									dataHandler.sendEmptyMessage(3);
								}
							}
						});
	}
	
	/**
	 *  Json数据处理
	 */
	private void JsonData(boolean isMore,JSONObject jsonDate){
		// JsonData runs on the callback thread. A refresh resets the offset here, and the handler
		// empties the list before the new page is appended.
		if (!isMore) {
			watchKnowledgestart = 0;
		}
		try {
			JSONObject json = jsonDate;
			// The total is re-read on every refresh, but on pull-up only when it is still 0.
			if (watchknowledetotalProperty == 0||!isMore) {
				watchknowledetotalProperty = json.getInt("totalProperty");
			}
			JSONArray values = json.getJSONArray("data");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < values.length(); i++) {
				// Counts each row as it is parsed; with the offset at 10 and a page of 10 rows, it
				// ends at 20.
				watchKnowledgestart++;
				JSONObject obj = values.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				map.put("createTime", obj.getString("createTime"));
				// The server sends a relative file path, and the host is prepended here to build
				// the image URL.
				map.put("file", "http://api.shop.example"+obj.getString("file"));
				map.put("title", obj.getString("title"));
				map.put("url", obj.getString("url"));
				rows.add(map);
			}
			// The adapter is created once. The first load sends 1 to attach it, and later loads
			// send 2 to refresh it; either hands the page's rows to the handler's thread.
			if (mWatchKnowledgeListViewAdapter != null) {
				dataHandler.obtainMessage(2, isMore ? 1 : 0, 0, rows).sendToTarget();
			} else {
				mWatchKnowledgeListViewAdapter = new WatchKnowledgeListViewAdapter();
				dataHandler.obtainMessage(1, rows).sendToTarget();
			}
			refreshListView.end();
			// 当请求的的数量大于等于总数量将阻止上拉刷新
			if (watchKnowledgestart >= watchknowledetotalProperty)
				refreshListView.done();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a parse error, so the refresh animation always ends. It is queued after
		// code 1 or 2, so the rows are in place before the refresh completes.
		dataHandler.sendEmptyMessage(3);
	}
	
	/**
	 * Reads watchKnowledgeData directly with no copy. Row count therefore follows the list as soon
	 * as the handler changes it.
	 */
	class WatchKnowledgeListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return watchKnowledgeData.size();
		}

		@Override
		public Object getItem(int position) {
			return watchKnowledgeData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder4 viewHolder4 = null;
			if(convertView == null){
				viewHolder4 = new ViewHolder4();
				convertView = LayoutInflater.from(YiChengShuoActivity.this).inflate(R.layout.watch_knowledge_listview_item, null);
				viewHolder4.image = (ImageView) convertView.findViewById(R.id.watch_knowledge_lv_item_image);
				viewHolder4.tv_title = (TextView) convertView.findViewById(R.id.watch_knowledge_lv_item_tv_title);
				viewHolder4.tv_time = (TextView) convertView.findViewById(R.id.watch_knowledge_lv_item_tv_time);
				convertView.setTag(viewHolder4);
			}else{
				viewHolder4 = (ViewHolder4) convertView.getTag();
			}
			final Map<String, String> map = watchKnowledgeData.get(position);
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and each thumbnail is
			// resized to 120x90 pixels.
			Picasso.with(YiChengShuoActivity.this).load(map.get("file")).resize(120, 90).config(Bitmap.Config.RGB_565).into(viewHolder4.image);
			viewHolder4.tv_title.setText(map.get("title"));
			viewHolder4.tv_time.setText(map.get("createTime"));
			return convertView;
		}
		
		/**
		 * Keeps the row's views so a reused row skips the findViewById lookups.
		 */
		class ViewHolder4{
			private ImageView image;
			private TextView tv_title;
			private TextView tv_time;
		}
	}
}
