/*
 * Runs UnionPay payment as a web page. The orderId extra from the intent is appended to the
 * configured payment page address, and the page loads with JavaScript enabled. Closing the screen
 * through finish marks the payment as failed on the shared application object.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.AppConfigURL;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

/**
 * 银联支付：网页支付，订单由 intent 的 orderId 传入
 */
public class BuyUnionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_union);
		setImmerseLayout(findViewById(R.id.buy_union_title));
		((TextView) findViewById(R.id.title_tv)).setText("银联支付");
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.web_union);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links and redirects inside this WebView rather than passing
		// them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(NetworkConnection.toServerUrl(AppConfigURL.APP_UNION_HTML + "&orderId=" + getIntent().getStringExtra("orderId")));
	}

	@Override
	public void finish() {
		// 离开支付页时订单未支付，购买和订单界面按支付失败处理
		((MyApplication) getApplication()).isPayFaliure = 1;
		super.finish();
	}
}
