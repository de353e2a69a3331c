/*
 * Runs the settings screen, and each control works on its own shared state. The push toggle saves
 * a "1"/"0" flag in the USER_SETTING_INFO preferences and turns JPush and the YWIMKit notification
 * switch on or off to match. The list sends the user to edit profile, feedback, change password or
 * about, and the first three need a stored user. The cache figure is the size of the files in
 * FileUtils.SDPATH; clearing it shows mZProgressHUD, and micImageHandler deletes the files and
 * hides it again. Logout opens LoginActivity, deletes the stored user, logs out of the IM kit,
 * stops push and removes Wechat and SinaWeibo authorisation.
 */
package com.telnovia.secondwatch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.UserListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.view.MyListView;

import java.io.File;
import java.text.DecimalFormat;

@SuppressLint("SdCardPath")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton togBtn;
	/**
	 * Holds the push flag under USER_TUI_SONG as the string "1" (on) or "0" (off).
	 */
	private SharedPreferences TuiSongSharedPreferences;
	private SharedPreferences.Editor TuiSongEditor;
	private IYWLoginService loginService;// 阿里百川账号
	private YWIMKit imkit;
	private Double cacheSizeMb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setImmerseLayout(findViewById(R.id.setting_title)); // 沉浸式状态栏
		TextView center = (TextView) findViewById(R.id.setting_tv);
		center.setText(R.string.setting);
		initView();
	}

	private void initView() {
		ImageView setting_btn_back = (ImageView) findViewById(R.id.setting_btn_back);
		setting_btn_back.setOnClickListener(this);
		Button setting_btn_exit = (Button) findViewById(R.id.setting_btn_exit);
		setting_btn_exit.setOnClickListener(this);

		// 推送
		togBtn = (ToggleButton) findViewById(R.id.setting_togBtn);
		TuiSongSharedPreferences = getSharedPreferences(
				MyApplication.USER_SETTING_INFO, Context.MODE_PRIVATE);
		// One editor serves every toggle change, and its edits are saved only by the commit in the
		// listener.
		TuiSongEditor = TuiSongSharedPreferences.edit();
		// Any value other than "1" leaves the toggle off, including the "" default when nothing
		// has been saved yet.
		if (TuiSongSharedPreferences.getString(MyApplication.USER_TUI_SONG, "")
				.equals("1")) {
			togBtn.setChecked(true);
		} else {
			togBtn.setChecked(false);
		}
		togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// arg1 is the new checked state. Turning push on also reapplies the JPush alias,
				// but only when the local database has a user.
				if (arg1) {
					JPushInterface.resumePush(SettingActivity.this);
					TuiSongEditor.putString(MyApplication.USER_TUI_SONG, "1");
					UserManager mUserManager = new UserManager();
					User user = mUserManager.queryUserId();
					if (user != null) {
						((MyApplication) getApplication()).pushSet
								.setAlias(user._userId);
					}
					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(true);
				} else {
					TuiSongEditor.putString(MyApplication.USER_TUI_SONG, "0");
					JPushInterface.stopPush(SettingActivity.this);

					imkit = YWAPI.getIMKitInstance();
					imkit.setEnableNotification(false);
				}
				// Both branches save here, so the stored flag always matches the last toggle
				// position.
				TuiSongEditor.commit();

			}
		});

		// setting-listview
		String[] settingItemStrings = getResources().getStringArray(
				R.array.setting_list);
		MyListView settingListView = (MyListView) findViewById(R.id.setting_listview);
		// Four icons go with the four list positions (0–3) that SettingOnItemClickListener
		// handles.
		UserListViewAdapter mSettingAdapter = new UserListViewAdapter(this,
				settingItemStrings, new int[] { R.drawable.setting_item2,
						R.drawable.setting_item3, R.drawable.setting_item4,
						R.drawable.setting_item5 });
		settingListView.setAdapter(mSettingAdapter);
		settingListView.setOnItemClickListener(new SettingOnItemClickListener());

		// 计算缓存的大小
		File[] files = new File(FileUtils.SDPATH).listFiles();
		// Adds up only the direct entries of SDPATH, without recursing. If the folder is missing,
		// listFiles returns null and the size stays 0.
		Long folderSize = (long) 0;
		if (files != null) {
			for (File file : files) {
				folderSize += file.length();
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		// Converts bytes to megabytes. For example, 1,572,864 / 1024 / 1024 = 1.5, which the
		// "#.##" format shows as "1.5M"; 3,145,728 gives 3.0, shown as "3M".
		cacheSizeMb = Double.parseDouble(String.valueOf(folderSize)) / 1024
				/ 1024;

		TextView setting_tv_cleanCache = (TextView) findViewById(R.id.setting_tv_cleanCache);
		setting_tv_cleanCache.setText(df.format(cacheSizeMb) + "M");

		RelativeLayout setting_rl_cleanCache = (RelativeLayout) findViewById(R.id.setting_rl_cleanCache);
		setting_rl_cleanCache.setOnClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	private Handler micImageHandler = new Handler() {
		// Deletes only the direct children of SDPATH and ignores failures. The label becomes "0M"
		// whether or not every delete worked.
		public void handleMessage(Message msg) {
			File file = new File(FileUtils.SDPATH);
			File[] fs = file.listFiles();
			if (fs != null) {
				for (File f : fs) {
					try {
						f.delete();
					} catch (Exception e) {
					}

				}
			}
			TextView setting_tv_cleanCache = (TextView) findViewById(R.id.setting_tv_cleanCache);
			setting_tv_cleanCache.setText("0M");
			// Closes the progress indicator that onClick showed before it sent the message.
			mZProgressHUD.cancel();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_back:
			finish();
			break;
		case R.id.setting_rl_cleanCache:

			// The indicator appears before the clear request is queued, and the handler cancels it
			// when the files are gone.
			mZProgressHUD.show();

			micImageHandler.sendEmptyMessage(200);

			break;
		case R.id.setting_btn_exit:

			// Opens the login screen with the "user" extra, and this activity is not finished.
			Intent exitLoginIntent = new Intent(this, LoginActivity.class);
			exitLoginIntent.putExtra("user", "user");
			startActivity(exitLoginIntent);

			// 清除数据库数据
			UserManager userManager = new UserManager();
			User user = userManager.queryUserId();
			if (user != null) {
				// Removes the stored user, so the list items that check queryUserId now lead to
				// login.
				userManager.deleteId();
			}
			exitALiBC();

			JPushInterface.stopPush(this);
			// 关闭第三方平台授权
			ShareSDK.initSDK(this);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			if (wechat.isAuthValid()) {
				wechat.removeAccount();

			}
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (sinaWeibo.isAuthValid()) {
				sinaWeibo.removeAccount();
			}

			break;

		default:
			break;
		}
	}

	/** 退出阿里百川 **/
	private void exitALiBC() {
		// Logs out through the shared IM kit instance. The callback does nothing, so success or
		// failure is not reported.
		imkit = YWAPI.getIMKitInstance();
		loginService = imkit.getLoginService();
		loginService.logout(new IWxCallback() {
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
	 * Positions match the setting_list array. Positions 0–2 open their screen only when
	 * queryUserId returns a user; otherwise they show a login prompt and open LoginActivity.
	 */
	class SettingOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			switch (position) {
			case 0:
				// 编辑资料
				UserManager mUserManager = new UserManager();
				User user = mUserManager.queryUserId();
				if (user != null) {
					Intent editIntent = new Intent(SettingActivity.this,
							EditActivity.class);
					// Passes the same "user" extra that logout sends to LoginActivity.
					editIntent.putExtra("user", "user");
					startActivity(editIntent);
				} else {
					Toast.makeText(SettingActivity.this, "请您先登录账户",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

				break;
			case 1:
				// 投诉与建议
				UserManager userManager = new UserManager();
				User user1 = userManager.queryUserId();
				if (user1 != null) {
					Intent AboutIntent = new Intent(SettingActivity.this,
							FeedBackActivity.class);
					startActivity(AboutIntent);
				} else {
					Toast.makeText(SettingActivity.this, "请您先登录账户",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 2:
				// 修改密码
				UserManager userManagers = new UserManager();
				User users = userManagers.queryUserId();
				if (users != null) {
					Intent EditPasswordIntent = new Intent(SettingActivity.this,
							EditPasswordActivity.class);
					startActivity(EditPasswordIntent);
				} else {
					Toast.makeText(SettingActivity.this, "请您先登录账户",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

				break;
			// The about page is the only item that does not need a stored user.
			case 3:
				// 关于
				Intent feedBackIntent = new Intent(SettingActivity.this,
						AboutYiCActivity.class);
				startActivity(feedBackIntent);
				break;

			default:
				break;
			}
		}
	}

}
