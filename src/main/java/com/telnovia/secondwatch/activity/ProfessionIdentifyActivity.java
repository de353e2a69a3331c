/*
 * Books a professional appraisal appointment for the logged-in user. At creation it asks the
 * server for a 5×8 grid of slot flags and writes them into isPIfull, which is handed with tvtime
 * to TimePopWindow; the popup opens when the time row is tapped. Submitting checks the form, looks
 * up the stored user and starts ProfessionIdentifySubmitAsyncTask. Its OkHttp callback sends the
 * outcome through publishProgress, and onProgressUpdate uses isSubmitSuccess and msg to tell a
 * transport or parse failure from a server rejection.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.TimePopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionIdentifyActivity extends BaseActivity implements View.OnClickListener{

	private TimePopWindow						mTimePopWindow;
	private TextView                            etbrand;
	private TextView                            etname;
	private TextView                            etphone;
	private RelativeLayout                      rltime;
	/**
	 * Static, so it can outlive this instance; onDestroy clears it only while it still holds this
	 * activity's view.
	 */
	public static TextView                      tvtime;
	
	/**
	 * The server's "success" flag from the last submit response.
	 */
	private boolean                             isSuccess;
	/**
	 * True once any HTTP response arrives, and false on transport failure or unparsable JSON;
	 * onProgressUpdate uses it to pick the network-failure toast over msg.
	 */
	private boolean                             isSubmitSuccess;
	/**
	 * Server message, read only when "success" is false.
	 */
	private String                              msg;
	@SuppressWarnings("unused")
	private AbstractSpinerAdapter                 mAdapter;
	/**
	 * Five rows of eight flags, all 1 until the server reply overwrites them. getPIFull fills this
	 * same array in place and never swaps it, so the reference given to TimePopWindow stays the
	 * one being filled.
	 */
	private int[][]      isPIfull={
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window so the focused field stays visible when the keyboard opens, rather than
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_profession_identify);					
		
		setImmerseLayout(findViewById(R.id.profession_identify_title));
		setTitleBar(R.string.profession_identify);	
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clearing only when the context is this activity keeps a newer instance's view from being
		// nulled by an older one's teardown.
		if (tvtime != null && tvtime.getContext() == this) {
			tvtime = null;
		}
		super.onDestroy();
	}
	//初始化文本
	private void initView(){
		tvtime=(TextView)findViewById(R.id.tv_profession_identify_time);
		etbrand=(TextView)findViewById(R.id.et_profession_identify_brand);
		etname=(TextView)findViewById(R.id.et_profession_identify_name);
		etphone=(TextView)findViewById(R.id.et_profession_identify_phone);
		rltime=(RelativeLayout)findViewById(R.id.rl_profession_identify_time);
		TextView tvsubmit=(TextView)findViewById(R.id.btn_profession_identify_submit_appoint);
		ImageButton imgphone=(ImageButton)findViewById(R.id.btn_profession_identify_phone_consult);
		tvsubmit.setOnClickListener(this);
		imgphone.setOnClickListener(this);
		rltime.setOnClickListener(this);
		// The request is asynchronous, so the popup is built with the default flags and may be
		// opened before the reply fills them.
		getPIFull();
		mTimePopWindow = new TimePopWindow(ProfessionIdentifyActivity.this,isPIfull,tvtime);
	}
	//点击事件
    public void onClick(View v){
    	super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_profession_identify_phone_consult://电话咨询
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);  
		    Uri data = Uri.parse("tel:4000000000");  
		    intent.setData(data);  
		    startActivity(intent); 
			break;
		case R.id.rl_profession_identify_time:
			//时间选择器
			showTimeWindow(rltime);
			break;
		case R.id.btn_profession_identify_submit_appoint://提交预约
			if(isCanSubmit()){
               UserManager userManager=new UserManager();
               // A null result means no stored user, so the user is sent to LoginActivity instead
               // of submitting.
               User   user= userManager.queryUserId();
               if(user!=null){
                  // The progress HUD shown here is cancelled in onProgressUpdate, for success and
                  // for failure alike.
                  mZProgressHUD.show();
                  ProfessionIdentifySubmitAsyncTask mProfessionIdentifySubmitAsyncTask=new ProfessionIdentifySubmitAsyncTask(user._userId);
                  // The 100 argument is not read by doInBackground.
                  mProfessionIdentifySubmitAsyncTask.execute(100);
                }else{
                  Toast.makeText(this,"请您先登录账户", Toast.LENGTH_SHORT).show();
                  Intent intents = new Intent(ProfessionIdentifyActivity.this, LoginActivity.class);
                  startActivity(intents);
                }	         
			}
	    	break;
		default:
			break;
		}
    }
  /*弹出时间*/
	private void showTimeWindow(View mTView) {
		// Matching the popup width to the tapped row makes the drop-down line up under it.
		mTimePopWindow.setWidth(mTView.getWidth());
		mTimePopWindow.showAsDropDown(mTView);
	}
   /*判断是否完成*/
	private boolean isCanSubmit(){
		boolean isCanSubmit=false;
        // Checks run in order and only the first failing one shows a toast. Phone is only bounded
        // above: "12345" passes, while a 12-character entry is rejected.
        if(tvtime.getText().toString().trim().length()==0){
        	Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
        }else if(etname.getText().toString().trim().length()==0){
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		}else if(etphone.getText().toString().trim().length()==0){
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		}else if(etphone.getText().toString().trim().length()>11){
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		}else if(etbrand.getText().toString().trim().length()==0){
			Toast.makeText(this, "请填写品牌", Toast.LENGTH_SHORT).show();
		}else{
           isCanSubmit=true;
		}
		return isCanSubmit;
	}	
	/*判定预约已满的时间段*/
	private void getPIFull() {
		NetworkConnection connect = NetworkConnection.getNetworkConnection(this,mZProgressHUD);
		// On failure the callback does nothing, so every slot keeps its previous value.
		connect.post("professionTimeTag", "https://api.example/appAppointmentAppraisal.do?method=read", null, new Callback() {
			@Override
			public void onFailure(Request arg0, final IOException arg1) {
			}
			@Override
			public void onResponse(final Response arg0) throws IOException {
			    //获取出json字符串
				String jsonstr=arg0.body().string();
				System.out.println("鉴定的时间************"+jsonstr);
				try {
					JSONArray ja=new JSONArray(jsonstr);
					// Reads exactly 5 rows × 8 values. A shorter reply throws JSONException
					// partway, leaving the cells already read updated and the rest unchanged.
					for(int i=0;i<5;i++){
						for(int j=0;j<8;j++){
							isPIfull[i][j]=ja.getJSONArray(i).getInt(j);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/*提交预约*/
	class ProfessionIdentifySubmitAsyncTask extends AsyncTask<Integer, Boolean, String>{
		String userId;
		public ProfessionIdentifySubmitAsyncTask(String userId){
           this.userId=userId;
		}
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);			
			// The time comes from MyApplication.selectTime, not from tvtime, and the key is left
			// out when it is empty.
			if(MyApplication.selectTime.length()!=0){
				map.put("time",MyApplication.selectTime);
			}			
			map.put("name", etname.getText().toString().trim());
			map.put("tel", etphone.getText().toString().trim());
			map.put("logo", etbrand.getText().toString().trim());
			NetworkConnection connect = NetworkConnection.getNetworkConnection(ProfessionIdentifyActivity.this,mZProgressHUD);
			connect.postValues("PISubmitTag", "https://api.example/appAppointmentAppraisal.do?method=save", map, new Callback() {
				@Override
				public void onFailure(Request arg0, final IOException arg1) {
					isSubmitSuccess = false;
					publishProgress(false);
				}
				@Override
				public void onResponse(final Response arg0) throws IOException {
					// Set before parsing, so a later false from the server is reported with msg. A
					// parse error resets it to false and gives the network toast.
					isSubmitSuccess = true;
					String jsonStr=arg0.body().string();
					System.out.println("专业鉴定json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
					try {
						JSONObject json = new JSONObject(jsonStr);
						isSuccess = json.getBoolean("success");
						if(!isSuccess){
							msg = json.getString("msg");
						}
						publishProgress(isSuccess);
					} catch (JSONException e) {
						e.printStackTrace();
						isSubmitSuccess = false;
						publishProgress(false);
					}
				}
			});
			// Returns at once; the result arrives later through the callback, which is why
			// onPostExecute is empty.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			mZProgressHUD.cancel();
			// values[0] is true only when the server reported success; the activity then closes.
			if(values[0]){
				Toast.makeText(ProfessionIdentifyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				if(!isSubmitSuccess){
					sToast(R.string.network_failure);				
				}else{
					sToast(msg);
				}
			}
		}
	}
}
