/*
 * Seller notice screen shown before selling. Its agree button opens SellActivity and finishes this
 * screen, so Back does not return here. The identification fee line is built from fixed lead text
 * followed by a bracketed title. That title is made clickable with a span that opens
 * ProfessionIdentifyActivity.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;

public class SellerKnowActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerknow);
		setImmerseLayout(findViewById(R.id.seller_know));
		setTitleBar(R.string.seller_know);
		TextView agree = (TextView)findViewById(R.id.seller_know_agree);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SellerKnowActivity.this,SellActivity.class);
				startActivity(intent);
				// Finishing here takes this notice out of the back stack once the seller agrees.
				finish();
			}
		});
		
		TextView tv_identify = (TextView)findViewById(R.id.seller_know_identify);
		tv_identify.setText("交易成功后只收取卖家腕表检测鉴定费\n费用明细见");
		String idertify = "《平台鉴定检测费用明细》";
		SpannableString spanIdetify=new SpannableString(idertify);
		ClickableSpan clickIdetify=new SellerContentClickableSpan();
		// The span covers the whole bracketed title, from index 0 to its length.
		spanIdetify.setSpan(clickIdetify, 0,idertify.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_identify.append(spanIdetify);
		// A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
		tv_identify.setMovementMethod(LinkMovementMethod.getInstance());
	}
	public class SellerContentClickableSpan extends ClickableSpan{
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.red_dark));
		}
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(SellerKnowActivity.this,ProfessionIdentifyActivity.class);
			startActivity(intent);
		}
	}
}
