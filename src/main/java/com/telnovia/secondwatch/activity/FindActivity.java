/*
 * Shows the discovery screen: a banner image and six tappable rows. Five rows open another
 * activity directly, while the flash-sale row first queries the server. onCreate sets the layout
 * and wires every row to onClick. The flash-sale request runs in FindSeckillAsyncTask, whose
 * network callback stores the reply in jsonStr and reports through publishProgress, so
 * onProgressUpdate decides on the UI thread whether to open the list, open a single item or show a
 * toast. onResume checks two payment flags kept in MyApplication and opens the order list when one
 * of them is set.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//发现界面

public class FindActivity extends BaseActivity implements View.OnClickListener {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
	
		// The banner is loaded from the drawable through BitmapUtil.readBitMap and set on the
		// ImageView in code.
		ImageView im = (ImageView)findViewById(R.id.find_img);
		im.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.find_viewpager1));
		
		// initView must come after setContentView, because findViewById only finds views in the
		// layout that is already set.
		initView();
	}
	
	//设置listener
	private void initView() {
		LinearLayout ll_repair_recommendation = (LinearLayout) findViewById(R.id.find_ll_repair_recommendation);
		LinearLayout ll_seckill_limit = (LinearLayout) findViewById(R.id.find_ll_seckill_limit);
		LinearLayout ll_tobuy = (LinearLayout) findViewById(R.id.find_ll_tobuy);
		LinearLayout ll_yicheng_shuo = (LinearLayout) findViewById(R.id.find_ll_yicheng_shuo);
		LinearLayout ll_business_application = (LinearLayout) findViewById(R.id.find_ll_business_application);
		LinearLayout ll_help_center = (LinearLayout) findViewById(R.id.find_ll_help_center);
		
		ll_repair_recommendation.setOnClickListener(this);
		ll_seckill_limit.setOnClickListener(this);
		ll_tobuy.setOnClickListener(this);
		ll_yicheng_shuo.setOnClickListener(this);
		ll_business_application.setOnClickListener(this);
		ll_help_center.setOnClickListener(this);
	} 
	
	//各控件点击事件
	@Override
	public void onClick(View v) {
		// The base class sees the click first. The switch then routes only the six row ids wired
		// in initView, and any other id does nothing here.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.find_ll_repair_recommendation:
			intent = new Intent(FindActivity.this, MaintainActivity.class);
			startActivity(intent);
			break;
		case R.id.find_ll_seckill_limit:
			//请求限时秒杀列表接口查询出一块手表
			FindSeckillAsyncTask mFindSeckillAsyncTask = new FindSeckillAsyncTask();
			// A new task is created for each tap, because an AsyncTask instance can be executed
			// only once.
			mFindSeckillAsyncTask.execute(100);
			break;
		case R.id.find_ll_tobuy:
			intent = new Intent(FindActivity.this, ToBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.find_ll_yicheng_shuo:
			intent = new Intent(FindActivity.this, YiChengShuoActivity.class);
			startActivity(intent);
			break;
		case R.id.find_ll_business_application:
			intent = new Intent(FindActivity.this, BusinessApplyProgressActivity.class);
			startActivity(intent);
			break;
		case R.id.find_ll_help_center:
			intent = new Intent(FindActivity.this, HelpCenterActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	//刷新
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each flag is cleared before the order screen is started, so coming back to this screen
		// later does not open it a second time.
		if(((MyApplication) getApplication()).isPaySuccess==1){	//支付成功
			((MyApplication) getApplication()).isPaySuccess = 0;
			Intent intent = new Intent(FindActivity.this, MyOrderActivity.class);
			startActivity(intent);
		}
		
		if(((MyApplication) getApplication()).isPayFaliure==1){	//支付失败
			((MyApplication) getApplication()).isPayFaliure = 0;
			Intent intent = new Intent(FindActivity.this, MyOrderActivity.class);
			startActivity(intent);
		}
	}	


	//请求限时秒杀列表接口
	public class FindSeckillAsyncTask extends AsyncTask<Integer, Boolean, String> {
		/**
		 * The network callback writes this and onProgressUpdate reads it. It is read only after
		 * the callback has reported true, which happens after it is set.
		 */
		String jsonStr;
		
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("start", String.valueOf(0));

			// The outcome is reported from the Callback through publishProgress, so
			// onProgressUpdate handles it on the UI thread and onPostExecute does nothing.
			NetworkConnection.getNetworkConnection(FindActivity.this,mZProgressHUD).post("findseckillTag", "https://app.shop.example/appProduct.do?method=list3", map, new Callback() {

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					publishProgress(false);
				}

				@Override
				public void onResponse(Response arg0) throws IOException {
					//请求网络成功
					jsonStr = arg0.body().string();
					System.out.println("限时秒杀列表json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);
				}
			});
			
			return null;
		}
		
		@Override
        protected void onProgressUpdate(Boolean... values) {	
        	// true means the server replied and its JSON is examined. false means the request
        	// itself failed, and only the network-failure toast is shown.
        	if(values[0]){
            	JSONObject jsonsuccess;
    			try {
    				jsonsuccess = new JSONObject(jsonStr);
    				if(jsonsuccess.getBoolean("success")){	//网络请求成功
    					// A total of 1 with an empty "data" array makes getJSONObject(0) throw.
    					// That JSONException is only printed, and no screen opens.
    					if(jsonsuccess.getInt("totalProperty")>1){	//有多块秒杀手表时进入秒杀列表
    						// Worked cases for totalProperty: 3 opens the list screen, 1 opens the
    						// detail screen with the first item's id, and 0 shows the timeout
    						// toast. Any other non-zero value, such as -1, also takes the detail
    						// branch.
    						Intent intent = new Intent(FindActivity.this, SeckillLimitListActivity.class);
    						startActivity(intent);
    					}else if(jsonsuccess.getInt("totalProperty")!=0){	//当前有数据
        					String productId = jsonsuccess.getJSONArray("data").getJSONObject(0).getString("id");
        					
        					Intent intent;
        					intent = new Intent(FindActivity.this, SeckillLimitActivity.class);
        					intent.putExtra("productId", productId);
        					startActivity(intent);
    					}else if(jsonsuccess.getInt("totalProperty")==0){	//当前已无数据
    						sToast(R.string.seckill_timeout);
    					}
    				}else{
    					sToast(R.string.network_failure);	//请求网络失败
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            }else{
            	sToast(R.string.network_failure);	//请求网络失败
            }
        	// This runs after every outcome, including a caught JSONException, so the progress
        	// indicator is always dismissed.
        	mZProgressHUD.cancel();
        }
		
		@Override
		protected void onPostExecute(String result) {	
		}
	}
}
