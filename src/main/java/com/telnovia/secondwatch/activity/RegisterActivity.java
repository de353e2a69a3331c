/*
 * Registers an account by phone number. Tapping get-code posts the 11-digit phone, keeps the
 * returned code in `code` and starts a one-second Timer; handler turns each tick into a countdown
 * on the main thread. Register checks the form, compares the typed code with the stored one
 * locally, and only then posts phone and password. Both requests are AsyncTasks whose OkHttp
 * callbacks send outcomes through publishProgress, with isGetcodeSuccess and isRegisterSuccess
 * telling transport failures from server rejections. The labels beside each field move focus to
 * their EditText through EditTextUtils.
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

public class RegisterActivity extends BaseActivity {

	/**
	 * Null until a code request succeeds; registering while it is null shows a failure toast and
	 * sends nothing.
	 */
	private String								code;
	/**
	 * Starts at 61 because the first tick fires at once and decrements before anything is shown.
	 * The display then reads 60, 59 … 1, and the 61st tick reaches 0 and resets.
	 */
	private int									codeTime = 61;
	private Timer								timer;
	private EditText							et_phone,et_code,et_password,et_rewritePassword;
	private TextView							tv_code,btn_getCode;
	/**
	 * Created in onCreate on the main thread, so handleMessage can touch views; the Timer thread
	 * only posts message 1.
	 */
	private Handler								handler;
	private boolean								isRegisterSuccess;
	private boolean								isGetcodeSuccess;
	private String								msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setImmerseLayout(findViewById(R.id.register_title));
		setTitleBar(R.string.register);
		initView();
		//定时器实现60秒的计时
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					codeTime--;
					// At zero the get-code button comes back, the timer stops and codeTime returns
					// to 61 for the next request.
					if(codeTime!=0){
						tv_code.setText(codeTime+"秒可重发");
					}else{
						btn_getCode.setVisibility(View.VISIBLE);
						tv_code.setVisibility(View.GONE);
						timer.cancel();
						codeTime=61;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops any queued tick so the handler does not update views after
		// destroy.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onDestroy();
	}
	//初始化文本
	private void initView(){
		et_phone = (EditText)findViewById(R.id.register_et_phone);
		et_code = (EditText)findViewById(R.id.register_et_verifyCode);
		et_password = (EditText)findViewById(R.id.register_et_password);
		et_rewritePassword = (EditText)findViewById(R.id.register_et_rewritePassword);
		tv_code = (TextView)findViewById(R.id.register_code_time);
		btn_getCode = (TextView)findViewById(R.id.register_btn_getCode);
		Button btn_register = (Button)findViewById(R.id.register_btn_register);
		btn_getCode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_phone1)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_phone2)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_verifyCode1)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_verifyCode2)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_password1)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_password2)).setOnClickListener(this);
		((TextView)findViewById(R.id.register_et_rewritePassword1)).setOnClickListener(this);
	}
	@Override
    public void onClick(View v){
    	super.onClick(v);
		switch (v.getId()) {
		case R.id.register_et_phone1:
		case R.id.register_et_phone2:
			new EditTextUtils(this).chooseEditText(et_phone);
			break;
		case R.id.register_et_verifyCode1:
		case R.id.register_et_verifyCode2:
			new EditTextUtils(this).chooseEditText(et_code);
			break;
		case R.id.register_et_password1:
		case R.id.register_et_password2:
			new EditTextUtils(this).chooseEditText(et_password);
			break;
		case R.id.register_et_rewritePassword1:
			new EditTextUtils(this).chooseEditText(et_rewritePassword);
			break;
		case R.id.register_btn_getCode:
			// The raw text must be exactly 11 characters; spaces count toward the length.
			if(et_phone.getText().toString().length() == 11){
				mZProgressHUD.show();
				GetCodeAsyncTask mGetCodeAsyncTask = new GetCodeAsyncTask();
				mGetCodeAsyncTask.execute(100);
				// The button is hidden at once, before any reply, so a second request cannot start
				// during the countdown.
				btn_getCode.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
				//倒计时显示
				TimerTask task=new TimerTask(){
					@Override
					public void run(){
						Message message=new Message();
						message.what=1;
						handler.sendMessage(message);
					}
				};
				// A daemon Timer starts on each request; the field holds only the newest, which
				// the zero branch cancels.
				timer=new Timer(true);
				timer.schedule(task, 0, 1000);				
		    }else{
		    	Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
		   }
			break;
		case R.id.register_btn_register:
			if(isCanRegister()){
				if(code!=null){
					// The trimmed input must equal the stored code; a mismatch clears the code
					// field so it can be typed again.
					if(et_code.getText().toString().trim().equals(code)){
						mZProgressHUD.show();
						RegisterAsyncTask mRegisterAsyncTask = new RegisterAsyncTask();
						mRegisterAsyncTask.execute(100);
					}else{
						sToast("验证码不正确");
						et_code.setText("");
					}
				}else{
					sToast("注册失败");
				}
			}
			break;
		default:
			break;
		}
}
   /*是否可以注册*/
	private boolean isCanRegister(){
		boolean isCanRegister = false;
		// Checks run in order and only the first failing one shows a toast; mismatched passwords
		// clear both fields.
		if(et_phone.getText().toString().length() != 11){
			Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(et_code.getText().toString().length() == 0){
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		}else if(et_password.getText().toString().length() == 0){
			Toast.makeText(this, "密码为空，请填写", Toast.LENGTH_SHORT).show();
		}else if(!et_password.getText().toString().equals(et_rewritePassword.getText().toString())){
			Toast.makeText(this, "两次填写的密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
			et_password.setText("");
			et_rewritePassword.setText("");
		}else{
			isCanRegister = true;
		}
		return isCanRegister;
	}
	/*注册网络请求*/
	public class RegisterAsyncTask extends AsyncTask<Integer, Boolean, String>{
        
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", et_phone.getText().toString().trim());
			map.put("password", et_password.getText().toString().trim());
			NetworkConnection connect = NetworkConnection.getNetworkConnection(RegisterActivity.this,mZProgressHUD);
			connect.post("registerTag", "https://api.example/appUser.do?method=save", map, new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isRegisterSuccess = false;
					publishProgress(false);
				}
				@Override
				public void onResponse(Response arg0) throws IOException {
					// Marked true before parsing, so a false from onProgressUpdate shows msg,
					// unless a parse error resets it to the network toast.
					isRegisterSuccess = true;
					//获取出json字符串
					String jsonStr = arg0.body().string();
					System.out.println("注册json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					try {
						JSONObject json = new JSONObject(jsonStr);
						if(!json.getBoolean("success")){
							msg = json.getString("msg");
						}
						publishProgress(json.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						isRegisterSuccess = false;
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
			// On success the user goes to LoginActivity and this screen closes. The HUD is
			// cancelled after either branch.
			if(values[0]){
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				if(!isRegisterSuccess){
					sToast(R.string.network_failure);
				}else{
					sToast(msg);
				}
			}
			mZProgressHUD.cancel();
		}		
	}	
	/*获取验证码*/
	public class GetCodeAsyncTask extends AsyncTask<Integer, Boolean, String>{
		
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", et_phone.getText().toString().trim());
			NetworkConnection connect = NetworkConnection.getNetworkConnection(RegisterActivity.this,mZProgressHUD);
			connect.post("getcodeTag", "https://api.example/appUser.do?method=check", map, new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isGetcodeSuccess = false;
					publishProgress(false);
				}  
				@Override
				public void onResponse(Response arg0) throws IOException {
					// A parse error here leaves isGetcodeSuccess true, so onProgressUpdate shows
					// the code-failure toast rather than the network one.
					isGetcodeSuccess = true;
					//获取出json字符串
					String jsonStr = arg0.body().string();
					try {
						JSONObject json = new JSONObject(jsonStr);
						// The code is stored only when the server reports success, so a failed
						// request leaves any earlier code in place.
						if(json.getBoolean("success")){
							code = json.getString("code");
						}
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
				if(isGetcodeSuccess){
					sToast("验证码获取失败！");
				}else{
					sToast(R.string.network_failure);
				}
			}
		}		
	}
}
