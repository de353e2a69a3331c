package com.telnovia.secondwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.UserListViewAdapter;
import com.telnovia.secondwatch.config.IContext;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.RoundImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 个人主页 ： 个人中心
 */

public class UserActivity extends BaseActivity{

	private TextView tv_concernNum,tv_fansNum,tv_name;
	private RoundImageView image_user;
	private ImageView image_message ;
	public static ImageView is_user_message  ;
	
	// 是否有新消息
	ImageView imgSysMsg  ;
	ImageView imgUserMsg ;
	
	private static IContext mIContext ;
	private String userId ;
	private boolean isUserSuccess ;
	private boolean isUserreminSuccess;
	
	private IYWLoginService loginService;
	private static YWIMKit imkit;
	private YWLoginParam loginParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user);
		mIContext = this ;
		
		//找到控件
		image_user = (RoundImageView)findViewById(R.id.user_image_head);
		tv_name = (TextView)findViewById(R.id.user_tv_name);
		tv_concernNum = (TextView)findViewById(R.id.user_tv_concernNum);
		tv_fansNum =  (TextView)findViewById(R.id.user_tv_fansNum);
		LinearLayout ll_concern = (LinearLayout) findViewById(R.id.user_ll_concern);
		LinearLayout ll_fans = (LinearLayout)findViewById(R.id.user_ll_fans);
		is_user_message = (ImageView)findViewById(R.id.is_user_message);
		image_message = (ImageView)findViewById(R.id.user_image_message);
		ImageView image_setting = (ImageView)findViewById(R.id.user_image_setting);
		ListView lv = (ListView)findViewById(R.id.user_listview);
		
		//监听
		ll_concern.setOnClickListener(this);
		ll_fans.setOnClickListener(this);
		image_message.setOnClickListener(this);
		image_setting.setOnClickListener(this);
		image_user.setOnClickListener(this);
		
		//准备条目的数据
		String[] strs = getResources().getStringArray(R.array.user_list);
		int[] icons = new int[]{R.drawable.user_item1,R.drawable.user_item2,R.drawable.user_item3,R.drawable.user_item4,R.drawable.user_item5
												,R.drawable.user_item6,R.drawable.user_item7,R.drawable.user_item8,R.drawable.user_item9};
		
		//使用自定义的Adapter适配
		UserListViewAdapter adapter = new UserListViewAdapter(this, strs, icons);
		lv.setAdapter(adapter);
		//条目点击监听，未登录时跳转到登录界面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				UserManager userManager = new UserManager();
				User user = userManager.queryUserId();
				
				if (user != null) {
					switch (position) {
					case 0:// 我的订单
						Intent intent = new Intent(UserActivity.this, MyOrderActivity.class);
						startActivity(intent);
						break;
					case 1:// 预约管理
						intent = new Intent(UserActivity.this, AppointManagerActivity.class);
						intent.putExtra("userId", userId);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(UserActivity.this, ListViewActivity.class);
						intent.putExtra("flag", 4);
						intent.putExtra("userId", userId);

						startActivity(intent);
						break;
					case 3:
						intent = new Intent(UserActivity.this, PersonPublishActivity.class);
						intent.putExtra("userId", userId);
						startActivity(intent);
						break;
					case 4:
						initALiBC();

						break;
					case 5:
						intent = new Intent(UserActivity.this, UserWallet.class);
						intent.putExtra("userId", userId);

						startActivity(intent);
						break;
					case 6:
						intent = new Intent(UserActivity.this, ManagementReceivingAddress.class);
						intent.putExtra("userId", userId);
						intent.putExtra("source", "user");
						startActivity(intent);
						break;
					case 7:
						intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:4001234567");
						intent.setData(data);
						startActivity(intent);
						break;
					case 8:
						initALiBCYiCheng();
						break;
					}

				} else {

					toLoginActivity();
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_image_message:  //消息图标
			UserManager mUserManager = new UserManager();
			User user = mUserManager.queryUserId();
			if(user!=null){
				showPopWindow();				
			}else{
				toLoginActivity();
			}
			
			break;
		case R.id.user_image_setting: //设置图标
			Intent intent = new Intent(UserActivity.this,SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.user_image_head:  //头像点击监听
			mUserManager = new UserManager();
			user = mUserManager.queryUserId();
			if(user!=null){
				Intent intents = new Intent(UserActivity.this,EditActivity.class);
				startActivity(intents);
			}else{
				intent = new Intent(UserActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.user_ll_fans: //跳转到我的粉丝
			intent = new Intent(UserActivity.this,MyFansActivity.class);
			intent.putExtra("source", "my");
			startActivity(intent);
			break;
		case R.id.user_ll_concern: //跳转到关注列表
			mUserManager = new UserManager();
			user = mUserManager.queryUserId();
			
			if(user!=null){
				userId = user._userId;
				intent = new Intent(UserActivity.this,ListViewActivity.class);
				intent.putExtra("flag", 10);
				intent.putExtra("userId", userId);
				intent.putExtra("user", "user");
				startActivity(intent);
			}else{
				toLoginActivity();
			}
			
			break;
		}
	}
	
	// 跳转到登录界面
	private void toLoginActivity(){
		Toast.makeText(UserActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(UserActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	
	// 显示PopWindow
	private void showPopWindow(){

		// 得到popwindow中view对象
		View view = LayoutInflater.from(this).inflate(R.layout.user_message_popwindow, null);
		imgSysMsg = (ImageView) view.findViewById(R.id.is_system_message);
		imgUserMsg = (ImageView) view.findViewById(R.id.is_pop_message);
		if(MyApplication.isSystemMsg)imgSysMsg.setVisibility(View.VISIBLE);
		if(MyApplication.isUserMsg)imgUserMsg.setVisibility(View.VISIBLE);
		final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// 设置PopWindow属性
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		// 在消息图标下方显示popwindow
		pop.showAsDropDown(image_message);

		// popwindow上面的view控件添加事件
		LinearLayout ll_notice = (LinearLayout) view.findViewById(R.id.user_message_pop_notice);
		LinearLayout ll_conversation = (LinearLayout) view.findViewById(R.id.user_message_pop_my_conversation);
		ll_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				MyApplication.isSystemMsg = false;  // 查看系统信息
				Intent intent = new Intent(UserActivity.this,SystemNotificationActivity.class);
				UserManager mUserManager = new UserManager();
				intent.putExtra("userId", mUserManager.queryUserId()._userId);
				startActivity(intent);
			}
		});
		ll_conversation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
				MyApplication.isUserMsg = false;  // 查看私信息
				initALiBC();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("userActivity**********************onResume");
		UserManager mUserManager = new UserManager();
		User user = mUserManager.queryUserId();
		if(user!=null){
			tv_name.setVisibility(View.VISIBLE);
			tv_concernNum.setVisibility(View.VISIBLE);
			tv_fansNum.setVisibility(View.VISIBLE);
			userId = user._userId;
			
			// 请求个人中心数据
			UserAsyncTask mUserAsyncTask = new UserAsyncTask(user._userId);
			mUserAsyncTask.execute(100);
			
			// 是否有未读消息
			UserReminAsyncTask mUserReminAsyncTask = new UserReminAsyncTask(user._userId);
			mUserReminAsyncTask.execute(100);
			
		}else{
			image_user.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.default_head));
			tv_name.setVisibility(View.INVISIBLE);
			tv_concernNum.setVisibility(View.INVISIBLE);
			tv_fansNum.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 请求个人中心各种账户的数目的异步类
	 */
	private class UserAsyncTask extends AsyncTask<Integer, Boolean, String>{

		String userId;
		public UserAsyncTask(String userId) {
			this.userId = userId;
		}
		String jsonStr ;
		@Override
		protected String doInBackground(Integer... params) {
			//请求网络		
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			NetworkConnection networkConnection = NetworkConnection.getNetworkConnection(UserActivity.this,mZProgressHUD);
			networkConnection.post("userTag", "https://app.shop.example/appUser.do?method=my", map, new Callback() {
				
				@Override
				public void onResponse(Response arg0) throws IOException {
					isUserSuccess = true;
					jsonStr = arg0.body().string();
					System.out.println("我的 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);	
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isUserSuccess = false;
					publishProgress(false);
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if(!isUserSuccess){
				UserActivity.this.sToast(R.string.network_failure);
			}
			boolean boo = values[0];
			if(boo){
				try {
					JSONObject parent_json = new JSONObject(jsonStr);
					boolean success = parent_json.getBoolean("success");
					if(success){
						JSONObject json = parent_json.getJSONObject("data");
						tv_fansNum.setText(json.getString("usersNum"));
						tv_concernNum.setText(json.getString("concernNum"));
						tv_name.setText(json.getString("name"));
						if(json.getString("file")!=null){
							Picasso.with(UserActivity.this)
									.load("http://app.shop.example"+json.getString("file"))
									.resize(UnitUtils.dip2px(mActivity, 80), UnitUtils.dip2px(mActivity, 80))
									.centerCrop()
									.config(Bitmap.Config.RGB_565)
									.into(image_user);
						}else{
							image_user.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.default_head));
						}
					}else{
						image_user.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.default_head));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * 请求消息数目的异步类
	 */
	static class UserReminAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String userId;

		public UserReminAsyncTask(String userId) {
			this.userId = userId;
		}

		String jsonStr;

		@Override
		protected String doInBackground(Integer... params) {
			// 请求网络
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			NetworkConnection networkConnection = NetworkConnection.getNetworkConnection(mIContext);
			networkConnection.post("userremindTag", "https://app.shop.example/appMessage.do?method=remind", map,
					new Callback() {
						@Override
						public void onResponse(Response arg0) throws IOException {
							jsonStr = arg0.body().string();
							System.out.println("我的未读 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							publishProgress(true);
						}

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			boolean boo = values[0];
			try {
				if (boo) {
					JSONObject parent_json = new JSONObject(jsonStr);
							boolean success = parent_json.getBoolean("success");
							if (success) {
								boolean isReminSystem = parent_json.getBoolean("system"); // 系统信息 ，true
																							// 有新数
								MyApplication.isSystemMsg = isReminSystem;

								imkit = (YWIMKit) YWAPI.getIMKitInstance();
								boolean isRemind = imkit.getUnreadCount()>0?true:false; // 用户信息
								MyApplication.isUserMsg = isRemind;
								
								if (isReminSystem|isRemind) {
									is_user_message.setVisibility(View.VISIBLE);
								} else {
									is_user_message.setVisibility(View.GONE);
								}

							}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected void onPostExecute(String result) {
		}

	}

	// 广播是否更新未读消息
	public static class GetPushInfoReceiver2 extends BroadcastReceiver { // 监听系统信息列表

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			UserManager userManager = new UserManager();
			User user = userManager.queryUserId();
			if(user!=null){
				//发送数据
				UserReminAsyncTask mUserReminAsyncTask = new UserReminAsyncTask(user._userId);
				mUserReminAsyncTask.execute(100);
			}
		}
	}
	
    private void initALiBC(){
	
		UserManager mUserManager = new UserManager();
		User user = mUserManager.queryUserId();
		
		// 聊天应用登录
		imkit = (YWIMKit) YWAPI.getIMKitInstance();
		loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
		loginService = imkit.getLoginService();
		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
				// 获取会话列表
				Intent intent = imkit.getConversationActivityIntent();
				startActivity(intent);
				
			}

			@Override
			public void onProgress(int arg0) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
		
    }
    
    private void initALiBCYiCheng(){
    	
    	// 聊天应用登录
  		imkit = (YWIMKit) YWAPI.getIMKitInstance();
  		UserManager mUserManager = new UserManager();
  		User user = mUserManager.queryUserId();
  		loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
  		loginService = imkit.getLoginService();
  		loginService.login(loginParam, new IWxCallback() {

  			@Override
  			public void onSuccess(Object... arg0) {
  				// 打开客服聊天界面
  				
  				EServiceContact contact = new EServiceContact("示例客服1", 0);
  				Intent intent = imkit.getChattingActivityIntent(contact);
  				startActivity(intent);
  			}

  			@Override
  			public void onProgress(int arg0) {
  			}

  			@Override
  			public void onError(int arg0, String arg1) {
  			}
  		});
  		
      }
}
