/*
 * Shows one shop's header (name, logo, fan and product counts, follow state) above a paged list of
 * its products, and lets a logged-in user follow or unfollow the shop or open a chat. onCreate
 * reads the shop and user ids from the launching Intent, then initView starts the header request
 * in ShopDetailsAsyncTask while initRefreshListView loads the first product page through
 * getDataByHttp. Product pages are parsed on the OkHttp callback thread into row maps and posted
 * to dataHandler, which adds them to the one list that MarketListViewAdapter wraps. Follow and
 * unfollow go through a confirmation popup and an async task, and on success ShopDetails1AsyncTask
 * re-reads the fan count and follow state.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.MarketListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.UnitUtils;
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
 * 店铺详情
 */
public class ShopDetailsActivity extends BaseActivity {
	private ImageView img_shopLogo;//头像
	private TextView tv_shopName;//店铺名字
	private ImageView btn_addConcern;//关注按钮
	/**
	 * Taken from the "isAttention" field of the shop read response; onClick uses it to choose the
	 * unfollow popup over the follow popup.
	 */
	private boolean isAttention;//是否关注 

	/**
	 * Read from the "shopId" extra and sent with every request here; the popups also receive it as
	 * their target id.
	 */
	private String shopId;
	/**
	 * May be null when the extra is absent, in which case the shop read requests leave it out;
	 * onClick replaces it with the stored user's id once a logged-in user taps follow.
	 */
	private String loginUserId; 

	/**
	 * Written in the response or failure callback before publishProgress, then read by
	 * onProgressUpdate on the UI thread.
	 */
	private boolean isGetDataSuccess;//是否获取数据成功
	private boolean isAttentionSuccess;//是否加关注成功
	private boolean isCancelAttentionSuccess;//是否取消关注成功


	private PullToRefreshListView refreshListView;//下拉刷新Listview
	private MarketListViewAdapter mMarketListViewAdapter;
	/**
	 * The single list object the adapter is built around: getDataByHttp clears it on a refresh,
	 * dataHandler grows it, and the callback compares its size with totalProperty.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Server-reported product total, replaced on every refresh and on any response while it is
	 * still 0, but kept fixed while paging further.
	 */
	private int totalProperty=0;//记录总共商品信息条数
	/**
	 * Offset sent as the "start" parameter; it grows by one per parsed row, so a 10-row page read
	 * from 0 leaves it at 10, and a pull-down resets it to 0.
	 */
	private int start=0;//分页起始位置
	
	/**
	 * These three are filled in by initALiBC just before the IM login.
	 */
	private  YWIMKit imkit;
	private YWLoginParam loginParam ;
	private IYWLoginService loginService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
		Intent intent=getIntent();
		shopId=intent.getStringExtra("shopId");
		loginUserId=intent.getStringExtra("loginUserId");

		setImmerseLayout(findViewById(R.id.shop_details_parent));
		setImmerseLayoutColor(getResources().getColor(R.color.white));
		setMiuiStatusBarDarkMode(this, true);
		// initView looks views up by id, so it must run after setContentView.
		initView();
	}

	public void onBack(View view){
		finish();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		img_shopLogo = (ImageView) findViewById(R.id.shop_details_image);
		tv_shopName = (TextView) findViewById(R.id.shop_details_tv_shopName);
		ImageView tv_chat=(ImageView)findViewById(R.id.shop_details_tv_chat);
		btn_addConcern = (ImageView) findViewById(R.id.shop_details_tv_attention);
		// The activity itself is the listener for both buttons; onClick below dispatches on the
		// view id.
		btn_addConcern.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		// The header task's onProgressUpdate dismisses this HUD once the shop read ends, whatever
		// the outcome.
		mZProgressHUD.show();
		ShopDetailsAsyncTask mShopDetailsAsyncTask=new ShopDetailsAsyncTask();
		mShopDetailsAsyncTask.execute(100);
		// Starts the first product-page request, which runs alongside the header request.
		initRefreshListView();
	}

	@Override
	public void onClick(View v) {
		// Chat and follow both need a user row from UserManager; without one the user is told to
		// log in and sent to LoginActivity.
		switch (v.getId()) {
		case R.id.shop_details_tv_chat:
			UserManager userManager2=new UserManager();
			User user2=userManager2.queryUserId();
			if(user2!=null){
				// initALiBC queries the stored user again itself rather than taking user2.
				initALiBC();
			}else{
				Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
				Intent intents=new Intent(ShopDetailsActivity.this, LoginActivity.class);
				startActivity(intents);

			}
			break;	
		case R.id.shop_details_tv_attention://点击关注
			UserManager userManager=new UserManager();
			User user=userManager.queryUserId();
			if(user!=null){
				// The reload after a follow change reads the follow state for this user.
				loginUserId=user._userId;
				if(isAttention){//取消关注
					// Each popup shows itself from its constructor, so no reference is kept; the
					// shop name shown in the prompt is the trimmed header text.
					new CancelAttentionPopupWindow(this, findViewById(R.id.shop_details_parent),shopId,tv_shopName.getText().toString().trim(), user._userId);
				}else{//加关注
					new AttentionPopupWindow(this, findViewById(R.id.shop_details_parent),shopId,"user",tv_shopName.getText().toString().trim(), user._userId);
				}
			}else{
				Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
				Intent intents=new Intent(ShopDetailsActivity.this, LoginActivity.class);
				startActivity(intents);
			}

			break;	
		default:
			break;
		}

		// Runs after the switch for every click, including ids not handled above.
		super.onClick(v);
	}


	/**
	 * Message codes: 1 adds the first page's rows and attaches the adapter, 2 adds a page's rows
	 * and refreshes them, 3 ends the pull gesture, 4 means the server reported failure, 5 means
	 * the request itself failed.
	 */
	private Handler dataHandler = new Handler(){
		// Created while the activity is constructed on the main thread, this Handler runs on the
		// main looper, so these cases touch the views and list on the UI thread even when posted
		// from the OkHttp callback.
		public void handleMessage(Message msg) {
			switch(msg.what){

			case 1:
				// A total of 0 hides the list container and shows the empty-content text instead;
				// any other total does the reverse.
				if(totalProperty!=0){
					findViewById(R.id.shop_details_linearlayout).setVisibility(View.VISIBLE);
					findViewById(R.id.shop_details_uncontent_tv).setVisibility(View.GONE);
				}else{
					findViewById(R.id.shop_details_linearlayout).setVisibility(View.GONE);
					findViewById(R.id.shop_details_uncontent_tv).setVisibility(View.VISIBLE);
				}
				// msg.obj is the rows list built in the callback for this page.
				list.addAll((List<Map<String,String>>) msg.obj);
				refreshListView.setAdapter(mMarketListViewAdapter);
				break;
			case 2:
				// As in the callback, a page that arrives once list holds totalProperty rows is
				// dropped.
				if(list.size()!=totalProperty){
					list.addAll((List<Map<String,String>>) msg.obj);
				}
				// The adapter is notified even when the page was dropped.
				mMarketListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Sent at the end of every parsed or unparsable response, including a server
				// failure after message 4.
				refreshListView.onRefreshComplete();
				break;
			case 4:
				Toast.makeText(ShopDetailsActivity.this,"信息加载失败",Toast.LENGTH_SHORT).show();
				break;
			case 5:
				sToast(R.string.network_failure);
				refreshListView.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * 初始化下拉刷新ListView
	 */
	private void initRefreshListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.shop_details_listview);
		// The proxy applies these labels to the pull gesture's loading layout.
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();		
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
		// The first page loads before the listener exists; afterwards pulling down reloads from
		// offset 0 and pulling up asks for the next page.
		getDataByHttp(false);
		//listview添加下拉刷新监听
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新监听
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataByHttp(false);		
			}
			//上拉加载更多监听
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataByHttp(true);
			}
		});
	}

	/**
	 * 联网获取数据
	 */
	private void getDataByHttp(boolean isMore) {
		// The tag is the same one the post below is issued under.
		NetworkConnection.cancel("shopgoodList");
		// A refresh resets the offset and empties the shared list, and the adapter, once it
		// exists, is told its list shrank.
		if(!isMore){
			start=0;
			list.clear();
			if(mMarketListViewAdapter!=null){
				mMarketListViewAdapter.notifyDataSetChanged();
			}
		}

		Map<String,String> map=new HashMap<String,String>();
		map.put("shopId", shopId);
		// Example: after two 10-row pages, start is 20 and is sent as "20".
		map.put("start", String.valueOf(start));
		NetworkConnection 
		.getNetworkConnection(ShopDetailsActivity.this,
				mZProgressHUD)
		.post("shopgoodList",
				"https://app.example/appProduct.do?method=listByShop",map,
				new Callback() {

					@Override
					public void onResponse(Response arg0)
							throws IOException { 
						// Runs on OkHttp's worker thread; the body is read once into a string.
						String jsonStr = arg0.body().string();
						System.out.println("店铺详情的商品*************"+jsonStr);
						try {
							JSONObject json=new JSONObject(jsonStr);
							if(json.getBoolean("success")){
								// Example: a refresh taking the total from 0 to 25 stores 25; a
								// later page-up keeps 25 even if the response reports another
								// total.
								if(totalProperty==0||!isMore){
									totalProperty=json.getInt("totalProperty");
								}
								//已全部加载
								if(totalProperty!=0&&list.size()==totalProperty){
									return;
								}
								JSONArray values=json.getJSONArray("data");
								final List<Map<String,String>> rows=new ArrayList<Map<String,String>>();
								for (int i = 0; i < values.length(); i++) {
									// start counts rows, not pages: a 10-row page read from start
									// 20 leaves it at 30.
									start++;
									JSONObject obj=values.getJSONObject(i);
									Map<String,String> map=new HashMap<String,String>();
									map.put("id", obj.getString("id"));
									map.put("model", obj.getString("model"));
									map.put("logo", obj.getString("logo"));
									// Image paths in the response are relative and get the server
									// prefix here, as do the mark images below.
									map.put("listImg", "http://app.example"+obj.getString("listImg"));
									map.put("price", obj.getString("price"));
									map.put("originalPrice", obj.getString("originalPrice"));
									map.put("nao", obj.getString("nao"));
									map.put("info", obj.getString("info"));
									map.put("productType", "shop");
									JSONArray productMarksArray=obj.getJSONArray("productMarks");
									// "have" tells the row how many mark URLs it carries; any
									// other count, including more than two, stores "zero" and no
									// mark URLs.
									if(productMarksArray.length()==2){
										map.put("have", "two");
										map.put("two1","http://app.example"+productMarksArray.getString(0));
										map.put("two2","http://app.example"+productMarksArray.getString(1));
									}else if(productMarksArray.length()==1){
										map.put("have", "one");
										map.put("two1","http://app.example"+productMarksArray.getString(0));
									}else{
										map.put("have", "zero");
									}
									map.put("productState",obj.getString("productState"));
									rows.add(map);
								}

								// The adapter is built once, around this same list object; the
								// handler adds each page's rows to the list on its thread, and
								// later pages only need notifyDataSetChanged. The first page
								// attaches the adapter instead.
								if(mMarketListViewAdapter!=null){	
									dataHandler.obtainMessage(2, rows).sendToTarget();
								}else{
									// The adapter is built here on the callback thread but only
									// attached to the list view by message 1 on the UI thread.
									mMarketListViewAdapter=new MarketListViewAdapter(ShopDetailsActivity.this,list);
									dataHandler.obtainMessage(1, rows).sendToTarget();
								}
								refreshListView.end();
								// Example: with totalProperty 25, the third 10-row page... rather,
								// once rows reach start 25, done is called; at start 20 end is
								// called.
								if(start>=totalProperty){
									refreshListView.done();
								}else{
									refreshListView.end();
								}

							}else{
								// A server-side failure shows the load-failed toast, and message 3
								// still follows below.
								dataHandler.sendEmptyMessage(4);
							}
						} catch (JSONException e) {
							// A malformed response is only logged; message 3 still ends the pull
							// gesture.
							e.printStackTrace();
						}
						dataHandler.sendEmptyMessage(3);
					}

					@Override
					public void onFailure(Request arg0, IOException arg1) { 
						// Message 5 both shows the network toast and ends the pull gesture.
						refreshListView.error();
						dataHandler.sendEmptyMessage(5);
					}
				});
	}
	/**
	 * 联网获取店铺数据
	 */
	public class ShopDetailsAsyncTask extends AsyncTask<Integer, Boolean, String>{
		/**
		 * Written on the OkHttp callback thread and read in onProgressUpdate on the UI thread.
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			// Only starts the request; the callbacks below call publishProgress later, so
			// onProgressUpdate, not onPostExecute, handles the result.
			Map<String,String> map=new HashMap<String,String>();
			map.put("shopId", shopId);
			if(loginUserId!=null){
				map.put("loginUserId", loginUserId);
			}

			NetworkConnection 
					.getNetworkConnection(ShopDetailsActivity.this,
							mZProgressHUD)
					.post("shopdetailsTag",
							"https://app.example/appShop.do?method=read",map,
							new Callback() {

								@Override
								public void onResponse(Response arg0)
										throws IOException {
									isGetDataSuccess=true;
									jsonStr = arg0.body().string();
									System.out.println("店铺详情json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
									publishProgress(true);
								}

								@Override
								public void onFailure(Request arg0, IOException arg1) {
									isGetDataSuccess=false;
									publishProgress(false);
								}
							});
			// Returns at once while the request keeps running.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// true means a response arrived; false means the request failed.
			if(values[0]){
				try {
					JSONObject json=new JSONObject(jsonStr);
					// When the server reports no success, the header is left unchanged.
					if(json.getBoolean("success")){
						JSONObject data=json.getJSONObject("data");						
						tv_shopName.setText(data.getString("name"));

						// The logo is resized to an 80dp square and centre-cropped; RGB_565 stores
						// 2 bytes per pixel instead of 4. At density 2 this is 160 by 160 pixels.
						Picasso.with(ShopDetailsActivity.this)
						.load("http://app.example"+data.getString("file"))  
						.resize(UnitUtils.dip2px(mActivity, 80), UnitUtils.dip2px(mActivity, 80)).centerCrop()
						.config(Bitmap.Config.RGB_565).into(img_shopLogo);

						((TextView) findViewById(R.id.shop_details_tv_fansNum)).setText(data.getString("shopsNum"));
						((TextView) findViewById(R.id.shop_details_tv_goodNum)).setText(data.getString("productsNum"));
						// The follow flag and the button background are always set together.
						if(data.getBoolean("isAttention")){
							isAttention=true;
							btn_addConcern.setBackgroundResource(R.drawable.person_space_attention);
						}else{
							isAttention=false;
							btn_addConcern.setBackgroundResource(R.drawable.person_space_not_attention);
						}

					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}else{
				if(!isGetDataSuccess){
					sToast(R.string.network_failure);
				}
			}
			// Runs after both branches and after a JSON error, so the HUD shown in initView is
			// dismissed once the read ends.
			mZProgressHUD.cancel();
		}
	}
	/**
	 * 店铺下面有多少人关注
	 */
	public class ShopDetails1AsyncTask extends AsyncTask<Integer, Boolean, String>{
		/**
		 * Sends the same read request as ShopDetailsAsyncTask, but only refreshes the fan count
		 * and follow state; it runs after a follow or unfollow succeeds.
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("shopId", shopId);
			if(loginUserId!=null){
				map.put("loginUserId", loginUserId);
			}
			NetworkConnection 
					.getNetworkConnection(ShopDetailsActivity.this,
							mZProgressHUD)
					.post("shopdetailsTag",
							"https://app.example/appShop.do?method=read",map,
							new Callback() {

								@Override
								public void onResponse(Response arg0)
										throws IOException {
									isGetDataSuccess=true;
									jsonStr = arg0.body().string();
									System.out.println("店铺详情json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
									publishProgress(true);
								}

								@Override
								public void onFailure(Request arg0, IOException arg1) {
									isGetDataSuccess=false;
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
			if(values[0]){
				try { 
					JSONObject json=new JSONObject(jsonStr);
					if(json.getBoolean("success")){						
						JSONObject data=json.getJSONObject("data");
						((TextView) findViewById(R.id.shop_details_tv_fansNum)).setText(data.getString("shopsNum"));
						if(data.getBoolean("isAttention")){
							isAttention=true;
							btn_addConcern.setBackgroundResource(R.drawable.person_space_attention);
						}else{
							isAttention=false;
							btn_addConcern.setBackgroundResource(R.drawable.person_space_not_attention);
						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}else{
				if(!isGetDataSuccess){
					sToast(R.string.network_failure);
				}
			}
			// Dismisses the HUD on every outcome, including a JSON error.
			mZProgressHUD.cancel();
		}
	}
	/**
	 * 网络请求加关注
	 */
	public class AddAttentionAsyncTask extends AsyncTask<Integer, Boolean, String>{

		String jsonStr;
		/**
		 * The stored user's id, passed in from the follow popup.
		 */
		String userId;

		public AddAttentionAsyncTask(String userId) {
			this.userId = userId;
		}
		@Override
		protected String doInBackground(Integer... params) {
			Map<String,String> map=new HashMap<String,String>();	
			// The shop is identified by the activity's shopId field.
			map.put("userId", userId);
			map.put("shopId", shopId);
			NetworkConnection 
					.getNetworkConnection(ShopDetailsActivity.this,
							mZProgressHUD)
					.post("addattentionTag",
							"https://app.example/appUser.do?method=shouShop",map,
							new Callback() {

								@Override
								public void onResponse(Response arg0)
										throws IOException {
									isAttentionSuccess=true;
									jsonStr = arg0.body().string();
									System.out.println("加关注 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
									publishProgress(true);
								}

								@Override
								public void onFailure(Request arg0, IOException arg1) {
									isAttentionSuccess=false;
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
			// A failed request only dismisses the HUD below, with no toast.
			if(values[0]){
				try {
					JSONObject json=new JSONObject(jsonStr);
					if(json.getBoolean("success")){
						((MyApplication)getApplication()).isExchangeAttention=1;
						mZProgressHUD.show();
						ShopDetails1AsyncTask mShopDetails1AsyncTask=new ShopDetails1AsyncTask();
						mShopDetails1AsyncTask.execute(100);
					}else{
						if(!isAttentionSuccess){
							sToast(R.string.network_failure);
						}else{
							// A server-side refusal shows the response's "msg" text.
							sToast(json.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mZProgressHUD.cancel();
		}	
	}
	/**
	 * 网络请求店铺关注
	 */
	public class ShopAttentionAsyncTask extends AsyncTask<Integer, Boolean, String>{
		/**
		 * Posts loginUserId and shopId to the same follow endpoint as AddAttentionAsyncTask,
		 * showing the response's "message" on success or "msg" otherwise; it does not touch the
		 * HUD.
		 */
		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userId", loginUserId);
			map.put("shopId", shopId);
			NetworkConnection 
					.getNetworkConnection(ShopDetailsActivity.this,
							mZProgressHUD)
					.post("shopattentionTag",
							"https://app.example/appUser.do?method=shouShop",map,
							new Callback() {

								@Override
								public void onResponse(Response arg0)
										throws IOException {
									isAttentionSuccess=true;
									jsonStr = arg0.body().string();
									System.out.println("店铺关注 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
									publishProgress(true);
								}

								@Override
								public void onFailure(Request arg0, IOException arg1) {
									isAttentionSuccess=false;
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
			if(values[0]){
				try {
					JSONObject json=new JSONObject(jsonStr);
					if(json.getBoolean("success")){
						Toast.makeText(ShopDetailsActivity.this,json.getString("message"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ShopDetailsActivity.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if(!isAttentionSuccess){
					sToast(R.string.network_failure);
				}
			}
		}	
	}
	/**
	 * 网络请求取消关注
	 */
	public class CancelFollowAsyncTask extends AsyncTask<Integer, Boolean, String> {
		/**
		 * Holds the shop id as targetUserId and the stored user's id as userId.
		 */
		String jsonStr;
		String targetUserId;
		String userId;
		
		public CancelFollowAsyncTask(String targetUserId, String userId) {
			this.targetUserId = targetUserId;
			this.userId = userId;
		}


		@Override
		protected String doInBackground(Integer... params) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("userId", userId);
			// The shop is sent as the follow target, with type "shop".
			map.put("targetId", targetUserId);
			map.put("type", "shop");
			NetworkConnection 
					.getNetworkConnection(ShopDetailsActivity.this,
							mZProgressHUD)
					.post("cancelfollowTag",
							"https://app.example/appUser.do?method=cancelFollow",map,
							new Callback() {

								@Override
								public void onResponse(Response arg0)
										throws IOException {
									isCancelAttentionSuccess=true;
									jsonStr = arg0.body().string();
									System.out.println("取消关注 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
									publishProgress(true);
								}

								@Override
								public void onFailure(Request arg0, IOException arg1) {
									isCancelAttentionSuccess=false;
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
			if(values[0]){
				try {
					JSONObject json=new JSONObject(jsonStr);
					// The response's "message" is shown before success is checked, so it appears
					// for either outcome.
					Toast.makeText(ShopDetailsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if(json.getBoolean("success")){
						((MyApplication)getApplication()).isExchangeAttention=1;
						mZProgressHUD.show();
						ShopDetails1AsyncTask mShopDetails1AsyncTask=new ShopDetails1AsyncTask();
						mShopDetails1AsyncTask.execute(100);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if(!isCancelAttentionSuccess){
					sToast(R.string.network_failure);
				}
			}
		}	
	}
	//加关注的popuwindow
	public class AttentionPopupWindow extends PopupWindow {   
		/**
		 * A full-screen confirmation dialog that builds and shows itself from its constructor;
		 * confirming starts AddAttentionAsyncTask.
		 */
		Context context;
		View contentView,view;
		String targetUserId;
		String type;
		String name;
		String userId;

		public AttentionPopupWindow(Context context,View view, String targetUserId,String type,String name,String userId) {
			this.context=context;
			this.view=view;
			this.targetUserId = targetUserId;
			this.type=type;
			this.name=name;
			this.userId=userId;
			initPop();
		}

		private void initPop() {
			// Shares its layout with the unfollow popup; only the labels set here differ.
			contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);
			LinearLayout cancel_attention_ll=(LinearLayout)contentView.findViewById(R.id.cancel_attention_ll);
			// Tapping the outer layout, outside the dialog box, dismisses the popup.
			cancel_attention_ll.setOnClickListener(new CloseOnClickListener());
			TextView tv_name=(TextView) contentView.findViewById(R.id.cancel_attention_name);
			TextView tv_ok=(TextView) contentView.findViewById(R.id.cancel_attention_ok);
			TextView tv_cancel=(TextView) contentView.findViewById(R.id.cancel_attention_cancel);
			tv_name.setText("关注  "+name);
			// The confirm label is replaced with the follow text; the unfollow popup keeps the
			// layout's own label.
			tv_ok.setText("关注");
			tv_cancel.setOnClickListener(new CloseOnClickListener());
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes before the task starts; AddAttentionAsyncTask dismisses the
					// HUD shown here.
					dismiss();
					mZProgressHUD.show();
					AddAttentionAsyncTask mAddAttentionAsyncTask=new AddAttentionAsyncTask(userId);
					mAddAttentionAsyncTask.execute(100);
				}
			});

			setContentView(contentView);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			// A non-null background drawable lets a focusable PopupWindow be dismissed by outside
			// touches and the back key on older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			if(!isShowing()){
				// Anchored to the given parent view at the top with no offset; with both sizes
				// MATCH_PARENT the popup covers the window.
				showAtLocation(view, Gravity.TOP, 0, 0);
			}
		}
		private class CloseOnClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		}
	}
	//取消关注的popuwindow
	public class CancelAttentionPopupWindow extends PopupWindow {   
		/**
		 * Same structure as AttentionPopupWindow, but confirming starts CancelFollowAsyncTask with
		 * the shop id and user id.
		 */
		Context context;
		View contentView,view;
		String targetUserId;
		String name;
		String userId;

		public CancelAttentionPopupWindow(Context context,View view, String targetUserId,String name,String userId) {
			this.context=context;
			this.view=view;
			this.targetUserId = targetUserId;
			this.name=name;
			this.userId=userId;
			initPop();
		}

		private void initPop() {
			contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);
			LinearLayout cancel_attention_ll=(LinearLayout)contentView.findViewById(R.id.cancel_attention_ll);
			cancel_attention_ll.setOnClickListener(new CloseOnClickListener());
			TextView tv_name=(TextView) contentView.findViewById(R.id.cancel_attention_name);
			TextView tv_ok=(TextView) contentView.findViewById(R.id.cancel_attention_ok);
			TextView tv_cancel=(TextView) contentView.findViewById(R.id.cancel_attention_cancel);
			tv_name.setText("取消关注  "+name);
			tv_cancel.setOnClickListener(new CloseOnClickListener());
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Unlike the follow popup, no HUD is shown before this request.
					CancelFollowAsyncTask mCancelFollowAsyncTask=new CancelFollowAsyncTask(targetUserId, userId);
					mCancelFollowAsyncTask.execute(100);
				}
			});

			setContentView(contentView);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());
			if(!isShowing()){
				showAtLocation(view, Gravity.TOP, 0, 0);
			}
		}
		private class CloseOnClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		}
	}
	/**
	 * 开启阿里百川聊天界面
	 */
	private void initALiBC(){
		// Logs the stored user into the IM kit and, on success, opens its chat screen.
		imkit = YWAPI.getIMKitInstance();
		UserManager userManager=new UserManager();
		User user=userManager.queryUserId(); 
		// Uses the stored user's id and IM password; onClick has already checked that a user row
		// exists.
		loginParam=YWLoginParam.createLoginParam(user._userId,user._imPass);
		loginService=imkit.getLoginService();
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				EServiceContact contact = new EServiceContact("demo_service_1");
				Intent intent = imkit.getChattingActivityIntent(contact);
				// The chat screen is opened from the login success callback.
				startActivity(intent);
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				// Login errors are only printed; the user sees no message.
				System.out.println("arg0 = "+arg0);
				System.out.println("arg1 = "+arg1);
			}			
		});		
	}
}
