/*
 * Builds the main screen as a TabHost with four tabs, added in the order they appear. Each tab
 * hosts a separate activity started from an intent and shows an indicator built from the same
 * icon-and-title layout.
 */
package com.telnovia.secondwatch.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnovia.secondwatch.R;

/**
 * 主界面：首页、市场、发现、我的四个标签
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "首页", R.drawable.tabwidget_home_bg, ShouYeActivity.class);
		addTab(tabHost, "市场", R.drawable.tabwidget_market_bg, MarketActivity.class);
		addTab(tabHost, "发现", R.drawable.tabwidget_find_bg, FindActivity.class);
		addTab(tabHost, "我的", R.drawable.tabwidget_user_bg, UserActivity.class);
	}

	private void addTab(TabHost tabHost, String title, int iconId, Class<?> activity) {
		// Inflated with no parent, so each tab gets a new indicator view of its own.
		View tab = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(iconId);
		((TextView) tab.findViewById(R.id.tab_title)).setText(title);
		// The title also serves as the tab's tag, which TabHost uses when a tab is looked up by
		// tag.
		tabHost.addTab(tabHost.newTabSpec(title).setIndicator(tab).setContent(new Intent(this, activity)));
	}
}
