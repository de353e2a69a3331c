/*
 * Shows how each of the eight photos should be taken. Its start button only closes this screen,
 * which returns to the screen that opened it.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;

/**
 * 拍照流程：上传照片前查看8张照片各自的拍摄方法
 */
public class UpLoadPhotoMediaActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadphoto_media);
		setImmerseLayout(findViewById(R.id.uploadphoto_media_title));
		setTitleBar(R.string.uploadphoto_media);
		TextView tv_start = (TextView) findViewById(R.id.uploadphoto_media_start);
		tv_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks go to super.onClick first. This switch adds only the start button.
		switch (v.getId()) {
		// 回到上传照片界面开始拍照
		case R.id.uploadphoto_media_start:
			finish();
			break;
		}
	}
}
