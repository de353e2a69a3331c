/*
 * Resets a forgotten password in two server round trips: first a verification code is requested
 * for the phone number, then the phone, code and new password are sent together. Tapping get-code
 * starts GetCodeAsyncTask and a one-second Timer. The timer's ticks go to a Handler on the UI
 * thread, which counts the visible countdown down and brings the button back at zero. Saving must
 * first pass isCanRegister, and then ForgetPasswordAsyncTask posts the form. Both tasks report
 * through publishProgress and use a flag to tell a failed request from a server refusal, and
 * onDestroy stops the timer and drops pending ticks.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.EditTextUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//忘记密码界面

public class ForgetPasswordActivity extends BaseActivity {
	
	private EditText et_phone, et_code, et_password, et_rewritePassword;
	/**
	 * onClick hides btn_getCode and shows the countdown in tv_code, and the handler swaps them
	 * back when the count reaches zero.
	 */
	private TextView tv_code, btn_getCode;	//获取验证码
	/**
	 * Set to true once the save request gets any server reply, even a refusal. onProgressUpdate
	 * uses it to choose between the server's msg and the network-failure toast.
	 */
	private boolean isRegisterSuccess;
	/**
	 * Plays the same role for the get-code request, but it stays true even when the reply cannot
	 * be parsed.
	 */
	private boolean isGetcodeSuccess;

	private Timer timer;
	/**
	 * The count is decremented once per tick on the UI thread. 61 ticks bring it to 0, about 60
	 * seconds after the first tick.
	 */
	private int codeTime = 61;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		setImmerseLayout(findViewById(R.id.forget_password_title));

		setTitleBar(R.string.forget_password);
		
		initView();
		
		//获取验证码倒计时
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1 :
					codeTime -- ;
					// Trace: 61 becomes 60 and the 60-second text is shown, and so on down to 1.
					// The tick that reaches 0 swaps the views back instead of showing 0.
					if(codeTime!=0){
						tv_code.setText(codeTime + "秒可重发");
					}else{
						btn_getCode.setVisibility(View.VISIBLE);
						tv_code.setVisibility(View.GONE);
						
						// Stops further ticks and puts the get-code button back. The next
						// countdown starts from 61 again, so its first tick shows 60.
						timer.cancel();
						codeTime = 61;
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// timer stays null until get-code has been tapped. Stopping it here, and removing ticks
		// that are queued but not yet handled, keeps the handler from touching views after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onDestroy();
	}
	
	private void initView() {
		et_phone = (EditText) findViewById(R.id.forget_password_et_phone);
		et_code = (EditText) findViewById(R.id.forget_password_et_verifyCode);
		et_password = (EditText) findViewById(R.id.forget_password_et_password);
		et_rewritePassword = (EditText) findViewById(R.id.forget_password_et_rewritePassword);
		
		tv_code = (TextView) findViewById(R.id.forget_password_code_time);
		btn_getCode = (TextView) findViewById(R.id.forget_password_btn_getCode);
		Button btn_forget_password = (Button) findViewById(R.id.forget_password_btn_save);
		
		btn_getCode.setOnClickListener(this);
		btn_forget_password.setOnClickListener(this);
		
		TextView et_phone1 = (TextView) findViewById(R.id.forget_password_et_phone1);
		TextView et_phone2 = (TextView) findViewById(R.id.forget_password_et_phone2);
		TextView et_verifyCode1 = (TextView) findViewById(R.id.forget_password_et_verifyCode1);
		TextView et_verifyCode2 = (TextView) findViewById(R.id.forget_password_et_verifyCode2);
		TextView et_password1 = (TextView) findViewById(R.id.forget_password_et_password1);
		TextView et_password2 = (TextView) findViewById(R.id.forget_password_et_password2);
		TextView et_rewritePassword1 = (TextView) findViewById(R.id.forget_password_et_rewritePassword1);
		
		// Each label routes to onClick, which hands the matching EditText to
		// EditTextUtils.chooseEditText. The repeat-password field has one label, and the other
		// fields have two.
		et_phone1.setOnClickListener(this);
		et_phone2.setOnClickListener(this);
		et_verifyCode1.setOnClickListener(this);
		et_verifyCode2.setOnClickListener(this);
		et_password1.setOnClickListener(this);
		et_password2.setOnClickListener(this);
		et_rewritePassword1.setOnClickListener(this);
	}
	
	//各控件点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_password_et_phone1:
		case R.id.forget_password_et_phone2:
			EditTextUtils et_phone = new EditTextUtils(this);
			et_phone.chooseEditText(this.et_phone);
			break;
		case R.id.forget_password_et_verifyCode1:
		case R.id.forget_password_et_verifyCode2:
			EditTextUtils et_code = new EditTextUtils(this);
			et_code.chooseEditText(this.et_code);
			break;
		case R.id.forget_password_btn_getCode:	//获取验证码
			// The length is checked on the raw text, while the tasks send the trimmed value.
			// Exactly 11 characters is the only length accepted.
			if (this.et_phone.getText().toString().length() == 11) {
				mZProgressHUD.show();
				
				GetCodeAsyncTask mGetCodeAsyncTask = new GetCodeAsyncTask();
				// A fresh task is created per tap, because an AsyncTask instance runs only once.
				mGetCodeAsyncTask.execute(100);
				
				btn_getCode.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
				// The countdown starts at once and runs its full length, whatever the request
				// returns.
				TimerTask task = new TimerTask(){  
		            public void run() {                   
		            	Message message = new Message();  
		                message.what = 1;  
		                handler.sendMessage(message);
		            } 
		        };  
		        
				// Timer(true) runs on a daemon thread. The reference is kept so the handler and
				// onDestroy can cancel it.
				timer = new Timer(true);  
				timer.schedule(task, 0, 1000);  
				
			}else{
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();	//请填写正确的手机号
			}
			break;
		case R.id.forget_password_et_password1:
		case R.id.forget_password_et_password2:
			EditTextUtils et_password = new EditTextUtils(this);
			et_password.chooseEditText(this.et_password);
			break;
		case R.id.forget_password_et_rewritePassword1:
			EditTextUtils et_rewritePassword = new EditTextUtils(this);
			et_rewritePassword.chooseEditText(this.et_rewritePassword);
			break;
		case R.id.forget_password_btn_save:	//保存新密码
			if(isCanRegister()){	//判断手机号、验证码是否填写正确，两次密码是否一致
				mZProgressHUD.show();
				
				ForgetPasswordAsyncTask mForgetPasswordAsyncTask = new ForgetPasswordAsyncTask();
				mForgetPasswordAsyncTask.execute(100);
			}
			break;
		}
	}

	//判断手机号、验证码是否填写正确，两次密码是否一致
	private boolean isCanRegister() {
		// The checks run in order and stop at the first failure, each with its own toast: an
		// 11-character phone, a non-empty code, a non-empty password, then two equal passwords.
		boolean isCanRegister = false;
		
		if (et_phone.getText().toString().length() != 11) {	//判断手机号
			Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (et_code.getText().toString().length() == 0) {	//判断验证码
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else if (et_password.getText().toString().length() != 0) {	//判断密码
			if (!et_password.getText().toString()
							.equals(et_rewritePassword.getText().toString())) {	//判断两次密码是否一致
				Toast.makeText(this, "两次填写的密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
				// A mismatch clears both password fields so they must be typed again. An empty
				// repeat field also counts as a mismatch.
				et_password.setText("");
				et_rewritePassword.setText("");
			} else {
				isCanRegister = true;
			}
		} else {
			Toast.makeText(this, "密码为空，请填写", Toast.LENGTH_SHORT).show();
		}
		
		return isCanRegister;
	}
	
	private Handler handler;
	/**
	 * Holds the server's msg from a refused save, which onProgressUpdate reads on the UI thread.
	 */
	private String msg;
	
	//忘记密码接口
	public class ForgetPasswordAsyncTask extends AsyncTask<Integer, Boolean, String>{
		
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", et_phone.getText().toString().trim());	//去除空格
			map.put("password", et_password.getText().toString().trim());	//去除空格
			map.put("code", et_code.getText().toString().trim());	//去除空格
			
			// The outcome is reported from the Callback through publishProgress, so
			// onProgressUpdate handles it on the UI thread and onPostExecute stays empty.
			NetworkConnection.getNetworkConnection(ForgetPasswordActivity.this, mZProgressHUD).post("forgetpasswordTag", "https://app.shop.example/appUser.do?method=editPassword", map, new Callback() {

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isRegisterSuccess = false;
					publishProgress(false);
				}

				@Override
				public void onResponse(Response arg0) throws IOException {
					isRegisterSuccess = true;
					//请求网络成功
					String jsonStr = arg0.body().string();
					System.out.println("注册json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					
					//通过异步任务通知结果
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						if(!json.getBoolean("success")){
							msg = json.getString("msg");
						}
						
						publishProgress(json.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						// Here a reply that is not valid JSON is treated as a network failure,
						// unlike in GetCodeAsyncTask.
						isRegisterSuccess = false;
						publishProgress(false);
					}
				}
			});
			
			return null;
		}
		
		@Override
        protected void onProgressUpdate(Boolean... values) {	
        	if(values[0]){
        		Toast.makeText(ForgetPasswordActivity.this, "保存新密码成功", Toast.LENGTH_SHORT).show();
        		
        		// On success the login screen opens and this one finishes, so going back does not
        		// return to the filled-in form.
        		Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
        		startActivity(intent);
        		finish();
            }else{
            	// false with no server reply shows the network-failure toast, and false after a
            	// reply shows the server's msg.
            	if(!isRegisterSuccess){
            		sToast(R.string.network_failure);
            	}else{
            		sToast(msg);
            	}
            }
        	mZProgressHUD.cancel();
        }
		
		@Override
		protected void onPostExecute(String result) {	
		}
	}

	//获取验证码接口
	public class GetCodeAsyncTask extends AsyncTask<Integer, Boolean, String> {
		
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", et_phone.getText().toString().trim());	//去除空格

			NetworkConnection.getNetworkConnection(ForgetPasswordActivity.this, mZProgressHUD).post("getcodeTag", "https://app.shop.example/appUser.do?method=checkPassword", map, new Callback() {

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isGetcodeSuccess = false;
					publishProgress(false);
				}

				@Override
				public void onResponse(Response arg0) throws IOException {
					isGetcodeSuccess = true;
					//请求网络成功
					String jsonStr = arg0.body().string();
					System.out.println("获取验证码json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					
					//通过异步任务通知结果
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						json.getBoolean("success");
						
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
        	mZProgressHUD.cancel();
        	if(values[0]){
        		sToast("验证码获取成功！");
            }else{
            	// isGetcodeSuccess stays true when the reply fails to parse, so a malformed reply
            	// shows the code-failure toast rather than the network-failure one.
            	if(isGetcodeSuccess){
            		sToast("验证码获取失败！");
            	}else{
            		sToast(R.string.network_failure);
            	}
            }
        }
	}
}
