/*
 * Shows that a merchant application is in progress, with one button that starts a new application.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;

/**
 * 商家申请中Activity
 */
public class BusinessApplyProgressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_apply_progress);
		setImmerseLayout(findViewById(R.id.business_apply_progress_title));
		setTitleBar(R.string.business_apply);
		TextView tv_apply = (TextView) findViewById(R.id.bussiness_apply_progress_apply);
		tv_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessApplyProgressActivity.this,
						BusinessApplyActivity.class);
				BusinessApplyProgressActivity.this.startActivity(intent);
				// Closing this page after starting the form means the back button from the form
				// does not return to the in-progress screen.
				BusinessApplyProgressActivity.this.finish();
			}
		});

	}
}
