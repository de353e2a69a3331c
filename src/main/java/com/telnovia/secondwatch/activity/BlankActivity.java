/*
 * Shows a simple content page whose title and image come from the launching Intent: the "position"
 * extra picks a title-bar string, the "title" extra fills the header text, and the "imgContent"
 * extra is loaded as an image URL, with the back button closing the page.
 */
package com.telnovia.secondwatch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;

/**
 * 空白Activity
 */
public class BlankActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.activity_blank);
		setImmerseLayout(findViewById(R.id.blank));
		// A missing "position" extra reads as -1 and falls to the default branch, as does any
		// value other than 0, 1 or 2, so the title bar is left unchanged.
		switch (getIntent().getIntExtra("position", -1)) {
		case 0:
			setTitleBar(R.string.profession_identify);
			break;
		case 1:
			setTitleBar(R.string.no_care_repair);
			break;

		case 2:
			setTitleBar(R.string.system_0_money);
			break;

		default:
			break;
		}
		((TextView)findViewById(R.id.blank_title_tv)).setText(getIntent().getStringExtra("title"));
		Button btn_back = (Button) findViewById(R.id.blank_title_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView img = (ImageView) findViewById(R.id.blank_img);
		// RGB_565 decodes the picture at 16 bits per pixel with no alpha channel, using half the
		// memory of ARGB_8888.
		Picasso.with(this)
		.load(getIntent().getStringExtra("imgContent"))
		.config(Bitmap.Config.RGB_565).into(img);
	}
}
