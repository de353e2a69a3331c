/*
 * Shows the repair centre address page for maintenance in this activity's WebView, under a title
 * bar set from a string resource. The fixed page address is passed through
 * NetworkConnection.toServerUrl before it loads, and no WebViewClient or JavaScript setting is
 * applied here.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

/**
 * 维修保养-维修中心地址网页
 */
public class AddWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addwebview);
		setImmerseLayout(findViewById(R.id.addwebview_title));
		setTitleBar(R.string.sell_dazzlecruel_address);

		WebView webView = (WebView) findViewById(R.id.addwebview_webview);
		webView.loadUrl(NetworkConnection.toServerUrl("https://app.service.example/maintain/address.html"));
	}
}
