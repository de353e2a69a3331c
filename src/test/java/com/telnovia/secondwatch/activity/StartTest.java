/*
 * Runs the app from the splash screen and checks the main screen's four tabs against the server
 * store. The home shows one view for each product in state UP or SELL and one dot for each focus
 * row. The market lists a known model, and the find and user tabs show their fixed entries.
 */
package com.telnovia.secondwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: splash, the main screen's four tabs, the home and market filled from the server. */
public class StartTest extends AppTestCase {

	@Test
	public void splashLeadsToTheTabsWhoseHomeAndMarketComeFromTheServer() {
		FlashActivity flash = Robolectric.setupActivity(FlashActivity.class);
		// The splash moves on after a delay; idling three seconds of main looper time runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
		// The main screen is built from the intent the splash started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		ShouYeActivity home = openTab(main, 0);
		assertEquals("首页", main.getTabHost().getCurrentTabTag());
		int onSale = 0;
		for (JSONObject product : server.store().table("products")) {
			// A product counts as on sale in state UP or SELL, the same rule BrowseTest.onSale
			// uses.
			onSale += "UP".equals(product.optString("productState")) || "SELL".equals(product.optString("productState")) ? 1 : 0;
		}
		LinearLayout watches = (LinearLayout) home.findViewById(R.id.shouye_ll_image);
		// A final copy of the count is needed for the lambda.
		int expected = onSale;
		waitFor("the home's watches", () -> watches.getChildCount() == expected);
		assertEquals(server.store().table("focus").size(), ((LinearLayout) home.findViewById(R.id.shouye_ll_round)).getChildCount());

		MarketActivity market = openTab(main, 1);
		assertEquals("市场", main.getTabHost().getCurrentTabTag());
		waitFor("the market list", () -> textOf(market).contains("潜航者型 116610LN"));

		FindActivity find = openTab(main, 2);
		assertEquals("发现", main.getTabHost().getCurrentTabTag());
		assertTrue(textOf(find).contains("限时秒杀"));

		UserActivity user = openTab(main, 3);
		assertEquals("我的", main.getTabHost().getCurrentTabTag());
		assertTrue(textOf(user).contains("我的订单"));
	}
}
