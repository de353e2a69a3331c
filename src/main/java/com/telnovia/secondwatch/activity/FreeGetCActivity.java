/*
 * Collects a name, phone and address and submits them to the server on behalf of the logged-in
 * user. onClick validates the fields with isCanSubmit, then looks up the stored user through
 * UserManager. If there is no user, it sends the person to LoginActivity, and otherwise
 * GetCAsyncTask posts the form. The task reports through publishProgress: it finishes the activity
 * on success and otherwise uses isSubmitSuccess to tell a server refusal from a failed request.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeGetCActivity extends BaseActivity implements View.OnClickListener{

	private EditText etname,etphone,etaddress;
	/**
	 * Set to true once the submit request gets a server reply, even one that fails to parse.
	 * onProgressUpdate reads it to pick the toast.
	 */
	private boolean isSubmitSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置整个界面的软键盘模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_sell_free_getc);
		
		setImmerseLayout(findViewById(R.id.sell_free_getc_title));
		setTitleBar(R.string.free_getc);
		
		initView(); 
	}
	
	//各控件初始化赋值，并设置监听事件
	private void initView(){
		
		//各控件初始化赋值
		etname = (EditText) findViewById(R.id.freegetc_et_name);
		etphone = (EditText) findViewById(R.id.freegetc_et_phone);
		etaddress = (EditText) findViewById(R.id.freegetc_et_address);
		TextView btn_submit = (TextView) findViewById(R.id.free_getc_submit);
		
		//设置监听事件
		btn_submit.setOnClickListener(this);
	}
	
	
	//各控件的点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.free_getc_submit://免费获取----提交
			if(isCanSubmit()){
				UserManager userManager = new UserManager();
				User user = userManager.queryUserId();
				// A null user means no one is stored, so the form is kept and the login screen is
				// opened. The 0 passed to the toast is Toast.LENGTH_SHORT.
				if(user != null){
					mZProgressHUD.show();
					// Only the user id is passed in here. The task reads the text fields itself in
					// doInBackground.
					GetCAsyncTask  mGetCAsyncTask = new GetCAsyncTask(user._userId);
					mGetCAsyncTask.execute(100);
				}else{
					Toast.makeText(this, "请您先登录账户", 0).show();
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}	
			}
			break;
		}
	}
	
	//判断提交时资料是否填写完整
	private boolean isCanSubmit(){
		// Checks only that each field is empty or not, after trimming as the values are sent.
		boolean isCanSubmit = false;
		
		if(etname.getText().toString().trim().length()==0){
			sToast("姓名未填写");
		}else if(etphone.getText().toString().trim().length()==0){
			sToast("联系电话未填写");
		
		}else if(etaddress.getText().toString().trim().length()==0){
			sToast("地址未填写");
		}else{
			isCanSubmit = true;
		}
		return isCanSubmit;
	}
	
	public class GetCAsyncTask extends AsyncTask<Integer, Boolean, String>{
		String userId;
		public GetCAsyncTask(String userId) {
			this.userId = userId;
		}
		
		
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			//姓名
			map.put("name",etname.getText().toString().trim());
			System.out.println("name"+etname.getText().toString().trim());
			//电话
			map.put("tel", etphone.getText().toString().trim());
			System.out.println("tel"+etphone.getText().toString().trim());
			//地址
			map.put("address", etaddress.getText().toString().trim());
			System.out.println("address"+etaddress.getText().toString().trim());
			
			// The outcome comes back from the Callback through publishProgress, so
			// onProgressUpdate handles it on the UI thread and onPostExecute stays empty.
			NetworkConnection.getNetworkConnection(FreeGetCActivity.this, mZProgressHUD).post("getCTag", "https://app.shop.example/appC.do?method=save", map, new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isSubmitSuccess = false;
					publishProgress(false);
				}

				@Override
				public void onResponse(Response arg0) throws IOException {
					isSubmitSuccess = true;
					//请求网络成功
					String jsonStr = arg0.body().string();
					System.out.println("免费获取C圈"+jsonStr);
					//通过异步任务通知结果
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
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
		protected void onPostExecute(String result) {
			
		}
		
		@Override
        protected void onProgressUpdate(Boolean... values) {
        	// Success closes the form. false after a reply, including one that could not be
        	// parsed, shows the application-failed toast, and false with no reply shows the
        	// network-failure toast.
        	if(values[0]){
        		sToast("申请成功");
        		finish();
    		}else{
    			if(isSubmitSuccess){
    				sToast("申请失败");
    			}else{
    				sToast(R.string.network_failure);
    			}
    			
    		}
        	// The indicator is cancelled after every outcome, matching the show call in onClick.
        	mZProgressHUD.cancel();
        }
	}
}
