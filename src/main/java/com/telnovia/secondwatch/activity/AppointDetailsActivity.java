/*
 * Shows the details of one appointment record fetched from a server. onCreate reads the "type" and
 * "id" intent extras, shows a progress HUD and starts AppointDetailsAsyncTask, whose
 * doInBackground posts both values as form parameters through NetworkConnection. The response
 * callback stores the body in jsonStr and the outcome in isSuccess, then calls publishProgress.
 * onProgressUpdate then runs on the UI thread, fills the common fields and, depending on type,
 * reveals one of seven detail sections. Success, parse errors and failures all end with the HUD
 * being cancelled.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDetailsActivity extends BaseActivity implements android.view.View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_details);
		setImmerseLayout(findViewById(R.id.appoint_details_title));
		setTitleBar(R.string.appoint_details);
		
		// The HUD stays up until onProgressUpdate cancels it; nothing else in this class hides it.
		mZProgressHUD.show();
		
		// Either extra is null if the intent lacks it; type also selects the detail section later,
		// so a null or unknown type shows only the common fields.
		AppointDetailsAsyncTask mAppointDetailsAsyncTask = new AppointDetailsAsyncTask(getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));
		// The integer argument is never read by doInBackground.
		mAppointDetailsAsyncTask.execute(100);
	}
	
	/**
	 * Written by the network callback and read in onProgressUpdate to tell an error from a
	 * success; it stays false until a response arrives.
	 */
	private boolean isSuccess;
	
	/**
	 * Sends the request and turns the callback's outcome into progress updates; the screen is
	 * filled in onProgressUpdate, not in onPostExecute.
	 */
	public class AppointDetailsAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * Response body kept for onProgressUpdate to parse; onResponse assigns it before
		 * publishProgress so the UI thread sees it.
		 */
		String jsonStr;
		
		String type;
		
		String id;
		/**
		 * type serves both as a request parameter and as the selector of the detail section shown.
		 */
		public AppointDetailsAsyncTask(String type, String id) {
			this.type = type;
			this.id = id;
		}

		@Override
		protected String doInBackground(Integer... params) {

			// Both values go into the map as given, nulls included.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			map.put("id", id);
			 // The tag and the HUD are handed to NetworkConnection along with the URL and
			 // parameters; results come back only through the Callback below.
			 NetworkConnection.getNetworkConnection(AppointDetailsActivity.this, mZProgressHUD)
			 	.post (
						"appointdetailsTag",
						"https://app.service.example/appAppointment.do?method=read",
						map, new Callback() {
			
							// Called for any received response, whatever its HTTP status; an error
							// status is published as a failure, and a successful body that is not
							// JSON ends in the JSONException catch below.
							@Override
							public void onResponse(Response arg0)
									throws IOException {
								// Records whether the HTTP status counts as successful; the flag
								// is published either way.
								isSuccess = arg0.isSuccessful();
								// Reads the whole body into a string, which is stored because the
								// UI thread parses it later.
								jsonStr = arg0.body().string();
								System.out.println("预约详情json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
								// Hands the flag to onProgressUpdate on the UI thread, where
								// jsonStr is parsed.
								publishProgress(isSuccess);
								
							}
			
							@Override
							public void onFailure(Request arg0, IOException arg1) {
								// Network or I/O failure: no body is stored, and publishing false
								// leads onProgressUpdate to show the retry toast.
								isSuccess = false;
								publishProgress(false);
							}
						});
			// The return value is always null and onPostExecute ignores it; the outcome travels
			// only through publishProgress.
			return null;
		}

		/**
		 * Left empty because the views and the HUD are handled in onProgressUpdate.
		 */
		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// True only comes from a successful onResponse; false comes from onFailure or an error status.
			if(values[0]){
				// A missing key read with getString throws JSONException and skips the rest, so
				// fields set before it keep their new text while later ones stay unchanged.
				try {
					// Parses the stored body; a body that is not a JSON object throws here.
					JSONObject json = new JSONObject(jsonStr);
					
					//预约项目
					((TextView)findViewById(R.id.appoint_details_appoint_project)).setText(json.getString("type"));
					//预约内容
					if(!json.isNull("content")){
						((LinearLayout)findViewById(R.id.appoint_details_appoint_content_ll)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.appoint_details_appoint_content)).setText(json.getString("content"));
					}
					//预约提交时间
					((TextView)findViewById(R.id.appoint_details_submit_time)).setText(json.getString("subTime"));
					//预约状态
					((TextView)findViewById(R.id.appoint_details_appoint_state)).setText(json.getString("state"));
					// At most one section becomes visible: the chain compares type with seven
					// fixed labels, and calling equals on the constant tolerates a null type,
					// which then matches none.
					if("商家申请".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_bussiness)).setVisibility(View.VISIBLE);
						//名字
						((TextView)findViewById(R.id.appoint_details_bussiness_name)).setText(json.getString("name"));
						//电话
						((TextView)findViewById(R.id.appoint_details_bussiness_phone)).setText(json.getString("phone"));
						//所属公司名称
						((TextView)findViewById(R.id.appoint_details_bussiness_company_name)).setText(json.getString("company"));
						//公司详细地址
						((TextView)findViewById(R.id.appoint_details_bussiness_details_address)).setText(json.getString("add"));
						//地区
						((TextView)findViewById(R.id.appoint_details_bussiness_location)).setText(json.getString("addText"));
					}else if("C圈申请".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_getc)).setVisibility(View.VISIBLE);
						//名字
						((TextView)findViewById(R.id.appoint_details_getc_name)).setText(json.getString("name"));
						//电话
						((TextView)findViewById(R.id.appoint_details_getc_contactstyle)).setText(json.getString("tel"));
						//详细地址
						((TextView)findViewById(R.id.appoint_details_getc_detailsaddress)).setText(json.getString("add"));
					}else if("维修保养".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_maintain)).setVisibility(View.VISIBLE);
						//预约时间
						((TextView)findViewById(R.id.appoint_details_maintain_appointtime)).setText(json.getString("time"));
						//手表品牌
						((TextView)findViewById(R.id.appoint_details_maintain_watchbrand)).setText(json.getString("logo"));
						//联系人
						((TextView)findViewById(R.id.appoint_details_maintain_contact)).setText(json.getString("name"));
						//联系方式
						((TextView)findViewById(R.id.appoint_details_maintain_contactstyle)).setText(json.getString("tel"));
						//详细地址
						((TextView)findViewById(R.id.appoint_details_maintain_detailsaddress)).setText(json.getString("add"));
					}else if("炫酷帮卖".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_dazzlecruel)).setVisibility(View.VISIBLE);
						//预约时间
						((TextView)findViewById(R.id.appoint_details_dazzlecruel_appointtime)).setText(json.getString("time"));
						//姓名
						((TextView)findViewById(R.id.appoint_details_dazzlecruel_name)).setText(json.getString("name"));
						//联系方式
						((TextView)findViewById(R.id.appoint_details_dazzlecruel_contactstyle)).setText(json.getString("tel"));
						//手表品牌
						((TextView)findViewById(R.id.appoint_details_dazzlecruel_watchbrand)).setText(json.getString("logo"));
					}else if("上门服务".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_visitservice)).setVisibility(View.VISIBLE);
						//预约时间
						((TextView)findViewById(R.id.appoint_details_visitservice_appointtime)).setText(json.getString("time"));
						//姓名
						((TextView)findViewById(R.id.appoint_details_visitservice_name)).setText(json.getString("name"));
						//联系方式
						((TextView)findViewById(R.id.appoint_details_visitservice_contactstyle)).setText(json.getString("tel"));
						//手表品牌
						((TextView)findViewById(R.id.appoint_details_visitservice_watchbrand)).setText(json.getString("logo"));
						//地址
						((TextView)findViewById(R.id.appoint_details_visitservice_detailsaddress)).setText(json.getString("add"));
					}else if("提现申请".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_walletcash)).setVisibility(View.VISIBLE);
						//账号
						((TextView)findViewById(R.id.appoint_details_walletcash_account)).setText(json.getString("account"));
						//姓名
						((TextView)findViewById(R.id.appoint_details_walletcash_name)).setText(json.getString("name"));
						//提现金额
						((TextView)findViewById(R.id.appoint_details_walletcash_money)).setText(json.getString("price"));
						//回存时间
						((TextView)findViewById(R.id.appoint_details_walletcash_backtime)).setText(json.getString("backTime"));
					}else if("专业鉴定".equals(type)){
						((LinearLayout)findViewById(R.id.appoint_details_profession_identify)).setVisibility(View.VISIBLE);
						//预约人姓名
						((TextView)findViewById(R.id.appoint_details_profession_identify_name)).setText(json.getString("name"));
						//预约人电话
						((TextView)findViewById(R.id.appoint_details_profession_identify_phone)).setText(json.getString("tel"));
						//预约时间
						((TextView)findViewById(R.id.appoint_details_profession_identify_time)).setText(json.getString("time"));
						//手表品牌
						((TextView)findViewById(R.id.appoint_details_profession_identify_brand)).setText(json.getString("logo"));
					};
				} catch (JSONException e) {
					// Parse failures and missing keys get the same toast as a network failure.
					e.printStackTrace();
					sToast("服务器正在走神！请稍后重试");
				}
			}else{
				// Reached only when the published value is false, and both failure paths set
				// isSuccess to false first, so the toast shows in each of them.
				if(!isSuccess){
					sToast("服务器正在走神！请稍后重试");
				}
			}
			// Runs after both branches and after a caught JSONException, so the HUD opened in
			// onCreate closes on success, parse error and failure alike.
			mZProgressHUD.cancel();
		};
	}

}
