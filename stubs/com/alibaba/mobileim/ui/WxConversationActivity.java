/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的会话列表界面。
 * 此处没有 IM 服务器，它只显示登录的账号和聊天不可用。
 */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class WxConversationActivity extends Activity {

	public static final String EXTRA_USER = "userId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("当前账号：" + getIntent().getStringExtra(EXTRA_USER) + "\n聊天功能在此不可用");
		setContentView(tv);
	}
}
