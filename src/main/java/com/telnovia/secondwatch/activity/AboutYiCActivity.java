/*
 * Screen that inflates a fixed layout and sets its title bar from a string resource, with no other
 * setup or logic.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;

public class AboutYiCActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutyic);
		setTitleBar(R.string.about_yic);
	}
}
