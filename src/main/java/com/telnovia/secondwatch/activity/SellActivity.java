/*
 * Offers several ways to sell a watch, each opening its own screen, and clears the brand and city
 * selections held in MyApplication. initView clears both brand selections when selectBrand is set,
 * and onDestroy clears selectCity, selectChinaBrand and selectBrand.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;

/**
 * 选择去卖钟表
 */
public class SellActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell);
		setImmerseLayout(findViewById(R.id.sell_watch_title));
		setTitleBar(R.string.sell_watch);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The nested checks return only when all three fields are already null; if any one is set,
		// all three are reset.
		if (((MyApplication) getApplication()).selectCity == null) {
			if (((MyApplication) getApplication()).selectChinaBrand == null) {
				if (((MyApplication) getApplication()).selectBrand == null) {
					return;
				}
			}
		}
		((MyApplication) getApplication()).selectCity = null;
		((MyApplication) getApplication()).selectChinaBrand = null;
		((MyApplication) getApplication()).selectBrand = null;
	}

	private void initView() {
		// Only a set selectBrand triggers this reset; a selectChinaBrand on its own is kept.
		if (((MyApplication) getApplication()).selectBrand != null) {
			((MyApplication) getApplication()).selectBrand = null;
			((MyApplication) getApplication()).selectChinaBrand = null;
		}

		ImageView methodTwo = (ImageView) findViewById(R.id.sell_methodtwo);
		ImageView methodFour = (ImageView) findViewById(R.id.sell_methodfour);
		ImageView methodSeven = (ImageView) findViewById(R.id.sell_methodsenven);
		LinearLayout dazzleCruel = (LinearLayout) findViewById(R.id.sell_dazzle_cruel);
		LinearLayout convenientFast = (LinearLayout) findViewById(R.id.sell_convenient_fast);
		LinearLayout visitPhoto = (LinearLayout) findViewById(R.id.sell_visit_photo);
		ImageView freegetc = (ImageView) findViewById(R.id.free_getc);
		// These four views send their clicks to onClick below.
		dazzleCruel.setOnClickListener(this);
		convenientFast.setOnClickListener(this);
		visitPhoto.setOnClickListener(this);
		freegetc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; then each case pair maps two view ids to the
		// same screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sell_methodtwo:
		case R.id.sell_dazzle_cruel:
			Intent intent1 = new Intent(SellActivity.this, DazzleCruelActivity.class);
			startActivity(intent1);
			break;
		case R.id.sell_methodfour:
		case R.id.sell_convenient_fast:
			// convenientfastEdit is set to false before ConvenientFastActivity starts.
			Intent intent2 = new Intent(SellActivity.this, ConvenientFastActivity.class);
			((MyApplication) getApplication()).convenientfastEdit = false;
			startActivity(intent2);
			break;
		case R.id.sell_methodsenven:
		case R.id.sell_visit_photo:
			Intent intent3 = new Intent(SellActivity.this, VisisServiceActivity.class);
			startActivity(intent3);
			break;
		case R.id.free_getc:
			// Opens FreeGetCActivity without changing any application field.
			Intent intent4 = new Intent(SellActivity.this, FreeGetCActivity.class);
			startActivity(intent4);

			break;

		}
	}
}
