/*
 * Shows the launch layout, then after FLASH_TIME milliseconds opens MainActivity and finishes
 * itself, so that Back does not return here.
 */
package com.telnovia.secondwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telnovia.secondwatch.R;

/**
 * 启动页：显示片刻后进入主界面
 */
public class FlashActivity extends Activity {

	private static final long FLASH_TIME = 2000;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_activity);
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(FlashActivity.this, MainActivity.class));
				finish();
			}
		}, FLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Removing the pending runnable stops MainActivity from opening after the splash
			// screen has already been closed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
