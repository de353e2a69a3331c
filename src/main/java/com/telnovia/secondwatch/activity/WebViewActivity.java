/*
 * Shows a web page whose title and address come from the title and url intent extras. The address
 * passes through NetworkConnection.toServerUrl before it loads in the WebView.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

/**
 * 网页界面：标题和地址由 intent 的 title、url 传入
 */
public class WebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setImmerseLayout(findViewById(R.id.webview_title));
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		// Unlike the payment page, no WebViewClient or JavaScript setting is applied here.
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(NetworkConnection.toServerUrl(getIntent().getStringExtra("url")));
	}
}
