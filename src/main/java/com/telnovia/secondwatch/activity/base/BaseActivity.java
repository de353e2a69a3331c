/*
 * Base class for the app's screens. onCreate keeps a reference to the activity and builds the
 * loading dialog. setTitleBar fills the shared title bar and wires its back button to onClick, and
 * the status-bar helpers adjust the window. Every toast method ends in showToast(String, int),
 * which cancels the previous toast, so at most one toast from this activity is on screen.
 */
package com.telnovia.secondwatch.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.config.IContext;
import com.telnovia.secondwatch.view.ZProgressHUD;

/**
 * 所有界面的基类：标题栏、沉浸式状态栏、提示、加载框和返回按钮的点击
 */
public class BaseActivity extends Activity implements View.OnClickListener, IContext {

	/**
	 * Same object as this; null until onCreate runs.
	 */
	protected Activity mActivity;
	/** 网络请求时的加载框 */
	protected ZProgressHUD mZProgressHUD;
	/** 当前显示的提示 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Created here, so subclasses must call super.onCreate before they use the loading dialog.
		mZProgressHUD = new ZProgressHUD(this);
	}

	/**
	 * 设置标题栏的标题，返回按钮点击时关闭界面
	 */
	protected void setTitleBar(int titleId) {
		TextView title = (TextView) findViewById(R.id.title_tv);
		if (title != null) {
			title.setText(titleId);
		}
		View back = findViewById(R.id.title_btn_back);
		if (back != null) {
			// The click goes to onClick below, which finishes the activity; a subclass that
			// overrides onClick must call super or handle the back id itself.
			back.setOnClickListener(this);
		}
	}

	/**
	 * 沉浸式状态栏：状态栏透明，标题栏下移状态栏的高度
	 */
	protected void setImmerseLayout(View view) {
		if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Each call adds the status bar height once more to the view's current top padding.
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
	}

	/**
	 * 沉浸式状态栏：状态栏设为指定颜色
	 */
	protected void setImmerseLayoutColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	private int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, and the height then
		// counts as 0.
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * MIUI 系统上状态栏文字设为深色，其他系统上不起作用
	 * 
	 * @return 设置成功时为 true
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Window window = activity.getWindow();
			// setExtraFlags takes a value and a mask. With the dark-mode flag as the mask, passing
			// the flag sets it and passing 0 clears it. Any reflection failure, such as the class
			// not existing on the device, ends in the catch and returns false.
			window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showLongToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	@Override
	public void showShortToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	@Override
	public void sToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	@Override
	public void lToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	@Override
	public void showToast(String message, int duration) {
		toastDismis();
		mToast = Toast.makeText(this, message, duration);
		mToast.show();
	}

	@Override
	public void toastDismis() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	@Override
	public void sToast(int res_id) {
		showToast(getString(res_id), Toast.LENGTH_SHORT);
	}

	@Override
	public void lToast(int res_id) {
		showToast(getString(res_id), Toast.LENGTH_LONG);
	}

	@Override
	public void showToast(int res_id, int duration) {
		showToast(getString(res_id), duration);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_back) {
			finish();
		}
	}
}
