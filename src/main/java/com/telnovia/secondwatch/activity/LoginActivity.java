/*
 * Signs a user in, either with a phone number and password or through a third-party account, then
 * stores the returned ids and logs into the chat service. onClick either starts LoginAsyncTask
 * directly or calls authorize, whose platform callbacks post messages to handler. handler shows
 * toasts and, on MSG_LOGIN, starts QuickLoginAsnyTask with the platform name. Both tasks post a
 * form to the server, copy userId, imPass or msg from the JSON reply into fields of the activity,
 * and pass the success flag through publishProgress. onProgressUpdate then applies the stored push
 * setting, saves the ids with UserManager, calls chatLogin and closes the activity.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.util.EditTextUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/* 用户名 */
	private EditText et_phone;
	/* 密码 */
	private EditText et_password;
	// 登录错误信息
	private String msg;
	// 登录
	private YWIMKit imkit;
	/**
	 * Filled by chatLogin, which needs imkit to be set first. Both tasks assign imkit in
	 * onProgressUpdate just before calling it.
	 */
	private YWLoginParam loginParam;
	private IYWLoginService loginService;
	
	/** 授权结果消息 */
	private final static int MSG_AUTH_CANCEL = 1;
	/**
	 * These what codes are the distinct values 1 to 5 that handler switches on. Any other code
	 * matches no case and is ignored.
	 */
	private final static int MSG_AUTH_ERROR = 2;
	private final static int MSG_AUTH_COMPLETE = 3;
	
	// 第三方登录
	private final static int MSG_USERID_FOUND = 4;
	private final static int MSG_LOGIN = 5;
	/**
	 * userId, imPass and msg are written by the network response callbacks of either task and read
	 * later in onProgressUpdate, so they carry the reply from the callback to the main-thread
	 * step.
	 */
	private String userId;
	private String imPass;
	/**
	 * Only LoginAsyncTask sets this field; QuickLoginAsnyTask uses a local variable of the same
	 * name.
	 */
	private boolean isSuccess;

	/** 处理登录结果的Handler */
	private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		// Runs on the main looper, so the platform listener and login can post here from any
		// thread while the toasts and the task start still happen on the UI thread. Duration 0 is
		// Toast.LENGTH_SHORT. Returning false lets Handler fall back to its own handleMessage,
		// which does nothing for a plain Handler.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				Toast.makeText(LoginActivity.this, R.string.auth_cancel, 0).show();
			}
				break;
			case MSG_AUTH_ERROR: {
				// The platform listener puts the Throwable in obj, and its message is appended to
				// the error text after a colon.
				Throwable t = (Throwable) msg.obj;
				String text = getString(R.string.auth_error) + ":" + t.getMessage();
				Toast.makeText(LoginActivity.this, text, 0).show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(LoginActivity.this, R.string.auth_complete, 0).show();
			}
				break;
			case MSG_USERID_FOUND: {
				Toast.makeText(LoginActivity.this, R.string.userid_found, 0).show();
			}
				break;
			case MSG_LOGIN: {
				// obj is the platform name set by login. It fills the placeholder in the logining
				// string and is what QuickLoginAsnyTask uses to look the platform up again.
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(LoginActivity.this, text, 0).show();
				// 请求服务器登录
				QuickLoginAsnyTask asnyTask = new QuickLoginAsnyTask((String) msg.obj);
				// The argument 100 is never read by doInBackground.
				asnyTask.execute(100);
			}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setImmerseLayout(findViewById(R.id.login_title));
		setTitleBar(R.string.login);
		// 组件初始化
		initView();
	}

	/**
	 * 界面控件初始化
	 */
	private void initView() {
		// 初始化输入框
		et_phone = (EditText) findViewById(R.id.login_et_phone);
		et_password = (EditText) findViewById(R.id.login_et_password);

		Button btn_login = (Button) findViewById(R.id.login_btn_login);
		TextView tv_register = (TextView) findViewById(R.id.login_tv_register);
		TextView tv_forget_password = (TextView) findViewById(R.id.login_tv_forget_password);

		TextView tv_qq = (TextView) findViewById(R.id.login_tv_qq);
		TextView tv_weibo = (TextView) findViewById(R.id.login_tv_weibo);
		TextView tv_weixin = (TextView) findViewById(R.id.login_tv_weixin);
		// 输入框前的图标
		TextView tv_phone1 = (TextView) findViewById(R.id.login_et_phone1);
		TextView tv_password1 = (TextView) findViewById(R.id.login_et_password1);
		TextView tv_password2 = (TextView) findViewById(R.id.login_et_password2);
		
		// Every clickable view shares this activity as its listener, and onClick dispatches on the
		// view id.
		tv_phone1.setOnClickListener(this);
		tv_password1.setOnClickListener(this);
		tv_password2.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);

		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);

		tv_qq.setOnClickListener(this);
		tv_weibo.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
	};

	public void onClick(View v) {
		// Calls the base class first, then dispatches on the view id; ids not listed fall through
		// with nothing more done here.
		super.onClick(v);
		switch (v.getId()) {
		// 用户名输入框前的图标
		case R.id.login_et_phone1:
			EditTextUtils editTextUtils = new EditTextUtils(this);
			editTextUtils.chooseEditText(et_phone);
			break;
		// 密码输入框前的图标
		case R.id.login_et_password1:
		case R.id.login_et_password2:
			EditTextUtils editTextUtilsPWD = new EditTextUtils(this);
			editTextUtilsPWD.chooseEditText(et_password);
			break;
		// 登录按钮
		case R.id.login_btn_login:
			// This progress HUD is cancelled in LoginAsyncTask.onProgressUpdate once a reply,
			// success or failure, has been published.
			mZProgressHUD.show();
			LoginAsyncTask mLoginAsyncTask = new LoginAsyncTask();
			mLoginAsyncTask.execute(100);
			break;
		// 微信登录
		case R.id.login_tv_weixin:
			// The check shows its own toast and returns false when the client is missing or does
			// not support the API, so no authorization is attempted.
			if (isWXAppInstalledAndSupported()) {
				authorize(Wechat.NAME);
			}
			break;
		// 微博登录
		case R.id.login_tv_weibo:
			authorize(SinaWeibo.NAME);
			break;
		case R.id.login_tv_qq:
			authorize(QQ.NAME);
			break;
		// 注册
		case R.id.login_tv_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// finish closes the login screen, so going back from the next screen does not return
			// here.
			finish();
			break;
		// 忘记密码
		case R.id.login_tv_forget_password:
			Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(forgetIntent);
			finish();
			break;
		}
	}

	/**
	 * @param platform 第三方平台名称
	 */
	private void authorize(String platform) {
		// A null name stops here. An unknown name gives a null platform from getPlatform, and then
		// nothing happens.
		if (platform == null) {
			return;
		}
		// ShareSDK is initialized before each lookup; onDestroy stops it.
		ShareSDK.initSDK(this);
		Platform plat = ShareSDK.getPlatform(platform);
		if (plat == null) {
		} else {
			// 判断指定平台是否已经完成授权
			if (plat.isAuthValid()) {
				// An already valid authorization skips the user-info request. The stored user id
				// is read, though login only forwards the platform name.
				String userId = plat.getDb().getUserId();
				handler.sendEmptyMessage(MSG_USERID_FOUND);
				login(plat.getName(), userId, null);
			} else {
				// Otherwise SSO is enabled and showUser(null) requests the current user's info,
				// with the listener below reporting the outcome.
				plat.SSOSetting(true);
				plat.setPlatformActionListener(new PlatformActionListener() {
					public void onError(Platform plat, int action, Throwable t) {
						// Only the user-info action is reported to handler; errors for other
						// actions are only printed.
						if (action == Platform.ACTION_USER_INFOR) {
							Message message = new Message();
							message.what = MSG_AUTH_ERROR;
							message.obj = t;
							handler.sendMessage(message);
						}
						t.printStackTrace();
					}

					public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
						if (action == Platform.ACTION_USER_INFOR) {
							handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
							// res, the returned user info, is passed along, but login does not use
							// it.
							login(plat.getName(), plat.getDb().getUserId(), res);
						}
					}

					public void onCancel(Platform plat, int action) {
						if (action == Platform.ACTION_USER_INFOR) {
							handler.sendEmptyMessage(MSG_AUTH_CANCEL);
						}
					}
				});
				plat.showUser(null);
			}
		}
	}

	/**
	 * Only the platform name travels onward, in msg.obj of a MSG_LOGIN message. handler then
	 * starts QuickLoginAsnyTask with it, and that task reads the user id and profile from the
	 * platform's own store.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * 登录聊天服务器
	 * 
	 */
	private void chatLogin(String userId, String imPass) {
		// Builds login parameters from the id and chat password returned by the server and logs in
		// through imkit's login service. The callbacks take no action.
		loginParam = YWLoginParam.createLoginParam(userId, imPass);
		loginService = imkit.getLoginService();
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * 判断微信客户端是否存在或版本是否支持微信登录
	 * 
	 * @return
	 */
	private boolean isWXAppInstalledAndSupported() {
		// The && short-circuits, so the API-support check runs only when the client is installed.
		boolean sIsWXAppInstalledAndSupported = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()
				&& WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			sToast("微信客户端未安装，不能进行快捷登录");
		}
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * 登录Async
	 */
	public class LoginAsyncTask extends AsyncTask<Integer, Boolean, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// 获取输入的用户名和密码
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("password", password);
			// 创建网络连接
			NetworkConnection networkConnection = NetworkConnection.getNetworkConnection(LoginActivity.this, mZProgressHUD);
			// The reply is handled in this Callback, not through the return value: doInBackground
			// always returns null and onPostExecute is empty. onResponse expects JSON with success
			// plus either userId and imPass or msg, and publishes the flag. A parse failure sets a
			// fixed failure message and publishes false, while onFailure publishes nothing.
			networkConnection.post("loginTag", "https://app.example/appUser.do?method=loginKeep", map,new Callback() {
				public void onFailure(Request arg0, IOException arg1) {
				}
				public void onResponse(Response response) throws IOException {
					String jsonStr = response.body().string();
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						isSuccess = json.getBoolean("success");
						if (isSuccess) {
							userId = json.getString("userId");
							imPass = json.getString("imPass");
						} else {
							msg = json.getString("msg");
						}
						publishProgress(isSuccess);
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "登录失败";
						publishProgress(false);
					}
				}
			});
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Runs on the main thread with the single flag passed to publishProgress.
			if(values[0]){
				//判断挤推送是否开启
				SharedPreferences TuiSongSharedPreferences = getSharedPreferences(MyApplication.USER_SETTING_INFO, MODE_PRIVATE);
				String isOpen = TuiSongSharedPreferences.getString(MyApplication.USER_TUI_SONG, "");
				// Push stays on only when the stored setting is exactly "1". A missing setting
				// reads as the empty string and takes the off branch.
				if("1".equals(isOpen)){
					// 开启消息推送
					JPushInterface.resumePush(LoginActivity.this);
					// 设置推送别名为用户id
					((MyApplication)getApplication()).pushSet.setAlias(userId);
					// 消息开启
					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(true);
				}else{
					// 关闭消息接收
					JPushInterface.stopPush(LoginActivity.this);
					// 消息关闭
					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(false);
				}
				
				// 把网络获取的id存数据库(如果首次，则是插入；否则是更新)
				UserManager mUserManager = new UserManager();
				// Keeps one stored id: it inserts when none exists yet and otherwise updates it.
				// For example, a second login replaces the first user's id and chat password.
				if(mUserManager.queryUserId() == null){
					mUserManager.insertId(userId, imPass);
				}else{
					mUserManager.updateId(userId, imPass);
				}
				// chatLogin runs after imkit is set above and before finish, so the chat login
				// starts while the activity closes.
				chatLogin(userId,imPass);
				finish();
			}else{
				// On failure, msg holds either the server's text or the fixed parse-failure text.
				Toast.makeText(LoginActivity.this, msg, 0).show();
			}
			mZProgressHUD.cancel();
		}
		@Override
		protected void onPostExecute(String result) {}
	}
	
	private class QuickLoginAsnyTask extends AsyncTask<Integer, Boolean, String>{
		private String plat;
		
		public QuickLoginAsnyTask(String plat) {
			this.plat = plat;
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			// Looks the platform up by name again and sends its stored user id, avatar URL and
			// user name, so the server receives the third-party profile instead of a password.
			Platform platform = ShareSDK.getPlatform(plat);
			String fileUrl = platform.getDb().getUserIcon();
			// 保存用户信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginNo", platform.getDb().getUserId());
			map.put("fileUrl", fileUrl);
			map.put("nickname", platform.getDb().getUserName());
			NetworkConnection networkConnection = NetworkConnection.getNetworkConnection(LoginActivity.this, mZProgressHUD);
			networkConnection.post("quickLogin", "https://app.example/appUser.do?method=loginQuick", map, new Callback() {
				public void onFailure(Request arg0, IOException arg1) {
				}
				public void onResponse(Response response) throws IOException {
					String response2 = response.body().string();
					try {
						JSONObject jsonObject = new JSONObject(response2);
						// A local flag is used here, so the isSuccess field keeps its value from
						// any earlier password login.
						boolean isSuccess = jsonObject.getBoolean("success");
						if (isSuccess) {
							userId = jsonObject.getString("userId");
							imPass = jsonObject.getString("imPass");
						} else {
							msg = jsonObject.getString("msg");
						}
						publishProgress(isSuccess);
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "登录失败";
						publishProgress(false);
					}
				}
			});
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			// Follows the same steps as LoginAsyncTask.onProgressUpdate, except that the IM
			// notification switch is set before push is stopped.
			if(values[0]){
				//判断挤推送是否开启
				SharedPreferences TuiSongSharedPreferences = getSharedPreferences(MyApplication.USER_SETTING_INFO, MODE_PRIVATE);
				String isOpen = TuiSongSharedPreferences.getString(MyApplication.USER_TUI_SONG, "");
				if("1".equals(isOpen)){
					// 开启消息推送
					JPushInterface.resumePush(LoginActivity.this);
					// 设置推送别名为用户id
					((MyApplication)getApplication()).pushSet.setAlias(userId);
					// 消息开启
					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(true);
				}else{
					// 消息关闭
					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(false);
					// 关闭消息接收
					JPushInterface.stopPush(LoginActivity.this);
					
				}
				
				// 把网络获取的id存数据库(如果首次，则是插入；否则是更新)
				UserManager mUserManager = new UserManager();
				if(mUserManager.queryUserId() == null){
					mUserManager.insertId(userId, imPass);
				}else{
					mUserManager.updateId(userId, imPass);
				}
				chatLogin(userId,imPass);
				finish();
				finish();
			}else{
				Toast.makeText(LoginActivity.this, msg, 0).show();
			}
		}
	}
	
}
