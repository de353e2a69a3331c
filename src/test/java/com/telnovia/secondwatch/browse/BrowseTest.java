/*
 * Drives the browsing screens against the test server's products, focus pictures and brands, and
 * checks each list against an expectation built from the store. onSale picks products in state UP
 * or SELL and sorts them NEWEST or CHEAPEST. names turns them into the "logo model" text the rows
 * show, and shown reads that text back from a market or price list's adapter. touchLetter and drag
 * send synthetic touches. tab and next keep an ActivityController, so a test can pause and resume
 * a screen as after a return. The app's static choices are reset after each test.
 */
package com.telnovia.secondwatch.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.dbManager.base.BrandManager;
import com.telnovia.secondwatch.activity.BlankActivity;
import com.telnovia.secondwatch.activity.BrandSelect;
import com.telnovia.secondwatch.activity.BuyActivity;
import com.telnovia.secondwatch.activity.CityActivity;
import com.telnovia.secondwatch.activity.FindActivity;
import com.telnovia.secondwatch.activity.GoodShopActivity;
import com.telnovia.secondwatch.activity.GoodUserActivity;
import com.telnovia.secondwatch.activity.HelpCenterActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.MaintainActivity;
import com.telnovia.secondwatch.activity.Market1Activity;
import com.telnovia.secondwatch.activity.MarketActivity;
import com.telnovia.secondwatch.activity.PriceThroughActivity;
import com.telnovia.secondwatch.activity.ProfessionIdentifyActivity;
import com.telnovia.secondwatch.activity.SearchBrandActivity;
import com.telnovia.secondwatch.activity.SeckillLimitActivity;
import com.telnovia.secondwatch.activity.SeckillLimitListActivity;
import com.telnovia.secondwatch.activity.SellerKnowActivity;
import com.telnovia.secondwatch.activity.ShouYeActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.SearchBrandManager;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.BrandCnImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Browsing: the home screen and its entries, the market with its sorts, filters and pages, the
 * brand and city choices, the price trend, and the seckill reached from the find tab.
 */
public class BrowseTest extends AppTestCase {

	/** The choices the app keeps in static fields last as long as the process: a new run starts without them. */
	@After
	public void forgetChoices() {
		// These static fields outlive a screen and a test; without the reset, a brand, search or
		// city chosen in one test would filter the next test's lists.
		MyApplication.isClickBrandChoose = 0;
		MyApplication.selectBrand = null;
		MyApplication.selectChinaBrand = null;
		MyApplication.selectMarketSearch = "";
		MyApplication.selectCity = null;
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		ShouYeActivity home = openTab(startApp(), 0);
		LinearLayout watches = (LinearLayout) home.findViewById(R.id.shouye_ll_image);
		waitFor("the home's watches", () -> watches.getChildCount() > 0);
		GridView entries = (GridView) home.findViewById(R.id.shouye_gridview);
		List<Class<?>> opened = new ArrayList<Class<?>>();
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			// The grid's click handler is given a null view; the screen each entry starts is
			// collected in order.
			entries.performItemClick(null, i, i);
			opened.add(startNext(home).getClass());
		}
		assertEquals(Arrays.asList(BrandSelect.class, SellerKnowActivity.class, MaintainActivity.class, ProfessionIdentifyActivity.class), opened);
		home.findViewById(R.id.shouye_imageTitle).performClick();
		assertTrue(startNext(home) instanceof HelpCenterActivity);
		home.findViewById(R.id.shouye_et_search).performClick();
		assertTrue(startNext(home) instanceof SearchBrandActivity);

		// a focus picture opens its page; a watch opens the shop's or the user's detail screen
		((ViewPager) home.findViewById(R.id.shouye_viewPager)).getChildAt(0).performClick();
		// The first focus slide starts a blank page whose "position" extra indexes the focus
		// table, and the page's title and image path must match that row.
		Intent page = shadowOf(home).getNextStartedActivity();
		JSONObject focus = server.store().table("focus").get(page.getIntExtra("position", -1));
		assertEquals(BlankActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(focus.optString("title"), page.getStringExtra("title"));
		assertTrue(page.getStringExtra("imgContent").endsWith(focus.optString("imgContent")));
		// A null comparator keeps store order, which is also the order of the home's watch views.
		List<JSONObject> onSale = onSale(p -> true, null);
		for (int i = 0; i < onSale.size(); i++) {
			FrameLayout watch = (FrameLayout) watches.getChildAt(i);
			// The clickable part is the frame's first child; a SELL product's frame has a second
			// child, so it has 2 children instead of 1.
			watch.getChildAt(0).performClick();
			Intent detail = shadowOf(home).getNextStartedActivity();
			boolean shop = "shop".equals(onSale.get(i).optString("productType"));
			assertEquals((shop ? GoodShopActivity.class : GoodUserActivity.class).getName(), detail.getComponent().getClassName());
			assertEquals(onSale.get(i).optString("id"), detail.getStringExtra("productId"));
			assertEquals("SELL".equals(onSale.get(i).optString("productState")) ? 2 : 1, watch.getChildCount());
		}
		// the server sends every watch each time, so a pull-up shows each one and each dot once
		pullUp((PullToRefreshScrollView) home.findViewById(R.id.shouye_scrollView));
		assertEquals(onSale.size(), watches.getChildCount());
		assertEquals(server.store().table("focus").size(), ((LinearLayout) home.findViewById(R.id.shouye_ll_round)).getChildCount());

		// with one focus picture left, the home shows it alone and its other slides open nothing
		synchronized (server.store()) {
			// The store's lists are locked while they are changed, and all focus rows but the
			// first are removed.
			server.store().table("focus").subList(1, server.store().table("focus").size()).clear();
		}
		pullUp((PullToRefreshScrollView) home.findViewById(R.id.shouye_scrollView));
		// Even with one picture, the private imageViews array holds at least three slides, and the
		// third is clicked below.
		waitFor("one focus picture", () -> ((LinearLayout) home.findViewById(R.id.shouye_ll_round)).getChildCount() == 1);
		((View[]) ReflectionHelpers.getField(home, "imageViews"))[2].performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeBuyListsTheChosenFiltersOrBrand() {
		ShouYeActivity home = openTab(startApp(), 0);
		GridView entries = (GridView) home.findViewById(R.id.shouye_gridview);
		// Entry 0 opens BrandSelect; there the senior tab's rb02 choice lists the products whose
		// security field has the value the predicate below names.
		entries.performItemClick(null, 0, 0);
		BrandSelect filters = (BrandSelect) startNext(home);
		filters.findViewById(R.id.brand_select_rb_senior).performClick();
		filters.findViewById(R.id.rb02).performClick();
		filters.findViewById(R.id.btn_senior_ok).performClick();
		Market1Activity outOfWarranty = (Market1Activity) startNext(filters);
		// Newest first, and the brand label keeps its all-brands text because no brand was chosen.
		waitFor("the filtered watches", () -> shown(outOfWarranty).equals(names(onSale(p -> "保障期外".equals(p.optString("security")), NEWEST))));
		assertEquals("全部品牌", text(outOfWarranty, R.id.market_tv_brand));

		// On the second visit a brand cell on the hot tab finishes the screen and starts the
		// market; the expectation keeps the first visit's security filter alongside the brand.
		entries.performItemClick(null, 0, 0);
		BrandSelect brands = (BrandSelect) startNext(home);
		assertEquals(View.VISIBLE, brands.findViewById(R.id.brand_rg).getVisibility());
		brands.findViewById(R.id.brand_select_rb_hot).performClick();
		brandCell((GridView) brands.findViewById(R.id.brand_select_gridView), "欧米茄").performClick();
		assertTrue(brands.isFinishing());
		Market1Activity market = (Market1Activity) startNext(brands);
		List<String> omega = names(onSale(p -> p.optString("logo").contains("欧米茄") && "保障期外".equals(p.optString("security")), NEWEST));
		waitFor("the brand's watches", () -> shown(market).equals(omega));
		assertEquals("欧米茄", text(market, R.id.market_tv_brand));
	}

	@Test
	public void marketRefreshesAndPagesWhatTheServerHolds() throws Exception {
		// Three copies of product 6 (ids 60 to 62, created on successive days) put more than ten
		// watches on sale, so the market has a second page.
		for (int i = 0; i < 3; i++) {
			server.store().insert("products", copy("6", "6" + i, "2026-11-0" + (i + 1) + " 10:00:00"));
		}
		MarketActivity market = openTab(startApp(), 1);
		// The first page shows the ten newest watches.
		waitFor("the first page", () -> shown(market).equals(names(onSale(p -> true, NEWEST)).subList(0, 10)));

		// a watch put up since is listed once the list is pulled down, the rest once pulled up
		server.store().insert("products", copy("3", "30", "2027-01-01 10:00:00"));
		List<String> all = names(onSale(p -> true, NEWEST));
		PullToRefreshListView list = (PullToRefreshListView) market.findViewById(R.id.market_listview);
		// A drag from 10% to 90% of the list's height pulls it down to refresh.
		drag(list, 0.1f, 0.9f);
		waitFor("the refreshed first page", () -> shown(market).equals(all.subList(0, 10)));
		ListView rows = list.getRefreshableView();
		// Selecting the last row and idling brings the list to its bottom, so the drag from 90% to
		// 10% pulls it up and appends the next page.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 0.9f, 0.1f);
		waitFor("the next page", () -> shown(market).equals(all));
	}

	@Test
	public void marketSortsAndFiltersAsTheServerAnswers() {
		// tab keeps the controller, so the market can be paused and resumed as after a return from
		// another screen.
		ActivityController<MarketActivity> tab = tab(startApp(), 1);
		MarketActivity market = tab.get();
		waitFor("the market", () -> shown(market).size() > 1);
		market.findViewById(R.id.market_tv_sort).performClick();
		// This popup item gives the cheapest-first order, as the expected list and the sort label
		// show.
		popup().getContentView().findViewById(R.id.market_popupwindow_item_recenttime).performClick();
		waitFor("the cheapest first", () -> shown(market).equals(names(onSale(p -> true, CHEAPEST))));
		assertEquals("价格升序", text(market, R.id.market_tv_sort));

		// the search needs a text; it finds the watches whose brand, model or description hold it
		market.findViewById(R.id.market_image_search).performClick();
		// An empty search is refused with a toast and no request.
		assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
		((EditText) market.findViewById(R.id.market_et_search)).setText("欧米茄");
		market.findViewById(R.id.market_image_search).performClick();
		// The search matches logo, model and info joined together, and the cheapest-first choice
		// still applies.
		waitFor("the search", () -> shown(market).equals(names(onSale(p -> (p.optString("logo") + p.optString("model") + p.optString("info")).contains("欧米茄"), CHEAPEST))));
		((EditText) market.findViewById(R.id.market_et_search)).setText("");

		market.findViewById(R.id.market_btn_select).performClick();
		// next builds the filter screen from the intent the market started.
		ActivityController<BrandSelect> senior = next(market);
		senior.get().findViewById(R.id.rb21).performClick();
		senior.get().findViewById(R.id.rb34).performClick();
		senior.get().findViewById(R.id.btn_senior_ok).performClick();
		assertTrue(senior.get().isFinishing());
		// The market reads the filter choice on resume, so the pause and resume stand for the
		// return from the filter screen.
		tab.pause().resume();
		// rb21 and rb34 choose a grade and the band of 50,000 to 100,000, both ends included.
		waitFor("unused watches of 5 to 10 ten-thousands", () -> shown(market).equals(names(onSale(
				p -> "未使用".equals(p.optString("grade")) && price(p) >= 50000 && price(p) <= 100000, CHEAPEST))));

		// the sort menu's switch and the filters keep the choice; after the filters' reset a function box alone filters
		market.findViewById(R.id.market_tv_sort).performClick();
		// The sort popup's newwatch switch shows the grade choice as checked.
		CompoundButton unused = (CompoundButton) popup().getContentView().findViewById(R.id.market_popupwindow_item_newwatch);
		assertTrue(unused.isChecked());
		market.findViewById(R.id.market_btn_select).performClick();
		BrandSelect filters = (BrandSelect) startNext(market);
		assertTrue(((CompoundButton) filters.findViewById(R.id.rb21)).isChecked());
		assertTrue(((CompoundButton) filters.findViewById(R.id.rb34)).isChecked());
		// Reset clears the radio choices, so afterwards only the ticked function box filters.
		filters.findViewById(R.id.btn_senior_reset).performClick();
		filters.findViewById(R.id.select_cb_qianshuibiao).performClick();
		filters.findViewById(R.id.btn_senior_ok).performClick();
		tab.pause().resume();
		waitFor("the diving watches", () -> shown(market).equals(names(onSale(p -> "潜水表".equals(p.optString("function")), CHEAPEST))));

		// unticking the function box takes its filter off
		market.findViewById(R.id.market_btn_select).performClick();
		BrandSelect again = (BrandSelect) startNext(market);
		// A second click unticks the box; with no filter left, every watch on sale shows, cheapest
		// first.
		again.findViewById(R.id.select_cb_qianshuibiao).performClick();
		again.findViewById(R.id.btn_senior_ok).performClick();
		tab.pause().resume();
		waitFor("every watch again", () -> shown(market).equals(names(onSale(p -> true, CHEAPEST))));
	}

	@Test
	public void marketBrandIsChosenByItsLetter() {
		ActivityController<MarketActivity> tab = tab(startApp(), 1);
		MarketActivity market = tab.get();
		// Opened from the market, the brand screen hides its tab group.
		market.findViewById(R.id.market_tv_brand).performClick();
		BrandSelect brands = (BrandSelect) startNext(market);
		assertEquals(View.GONE, brands.findViewById(R.id.brand_rg).getVisibility());
		ListView letters = (ListView) brands.findViewById(R.id.brand_select_listview);
		// 'O' is slot 15 after '#', so the touch lands in that slot; the list scrolls to the O row
		// and the overlay popup shows the letter.
		touchLetter(brands.findViewById(R.id.brand_letter_listview), 'O');
		assertEquals("O", letters.getAdapter().getItem(letters.getFirstVisiblePosition()));
		assertEquals("O", ((TextView) popup().getContentView().findViewById(R.id.sort_listview_overlay_tv)).getText().toString());
		// A letter's row shows every brand under it, measured as a list measures its rows
		GridView underB = letterGrid(letters, "B");
		// The grid has no parent layout here, so it is measured at the list's width with unbounded
		// height, as a list measures a row, before its children exist.
		underB.measure(View.MeasureSpec.makeMeasureSpec(letters.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		underB.layout(0, 0, underB.getMeasuredWidth(), underB.getMeasuredHeight());
		// Its cell count must equal the number of brands under B in the local brand database.
		assertEquals(new BrandManager().getBrandNamesByNameSort("B").size(), underB.getChildCount());
		brandCell(letterGrid(letters, "O"), "欧米茄").performClick();
		assertTrue(brands.isFinishing());
		// The chosen brand is applied on resume.
		tab.pause().resume();
		assertEquals("欧米茄", text(market, R.id.market_tv_brand));
		waitFor("the brand's watches", () -> shown(market).equals(names(onSale(p -> p.optString("logo").contains("欧米茄"), NEWEST))));
	}

	@Test
	public void homeSearchIsListedOnTheMarketAndKeptInHistory() {
		MainActivity main = startApp();
		ShouYeActivity home = openTab(main, 0);
		home.findViewById(R.id.shouye_et_search).performClick();
		SearchBrandActivity search = (SearchBrandActivity) startNext(home);
		search.findViewById(R.id.search_brand_btn_search).performClick();
		// An empty search is refused and the screen stays open.
		assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
		assertTrue(!search.isFinishing());
		((EditText) search.findViewById(R.id.search_brand_et_search)).setText("浪琴");
		search.findViewById(R.id.search_brand_btn_search).performClick();
		// A search finishes the screen and hands its text to the market tab, which fills its field
		// and lists matching brands newest first.
		assertTrue(search.isFinishing());
		MarketActivity market = openTab(main, 1);
		assertEquals("浪琴", text(market, R.id.market_et_search));
		waitFor("the searched watches", () -> shown(market).equals(names(onSale(p -> p.optString("logo").contains("浪琴"), NEWEST))));

		// the next search shows it in the history; a brand suggested from the local database opens the market
		home.findViewById(R.id.shouye_et_search).performClick();
		ActivityController<SearchBrandActivity> back = next(home);
		SearchBrandActivity again = back.get();
		// The next search screen lists the earlier search in its history.
		assertTrue(textOf(again).contains("浪琴"));
		AutoCompleteTextView field = (AutoCompleteTextView) again.findViewById(R.id.search_brand_et_search);
		// Searches the suggestions from the end for the brand's index; if the brand is missing the
		// index goes below zero and getItem throws.
		int rolex = field.getAdapter().getCount() - 1;
		while (!"劳力士".equals(field.getAdapter().getItem(rolex))) {
			rolex--;
		}
		field.setText("劳力士");
		// The listener is called directly with that index after the field holds the same text, and
		// it starts the market.
		field.getOnItemClickListener().onItemClick(null, null, rolex, rolex);
		MarketActivity found = (MarketActivity) startNext(again);
		waitFor("the suggested brand's watches", () -> shown(found).equals(names(onSale(p -> p.optString("logo").contains("劳力士"), NEWEST))));
		// History is kept newest first, with each search once.
		assertEquals(Arrays.asList("劳力士", "浪琴"), new SearchBrandManager().querysearchbrands());
		again.findViewById(R.id.search_brand_btn_clear).performClick();
		// querysearchbrands gives null, not an empty list, once the history is cleared.
		assertNull(new SearchBrandManager().querysearchbrands());
		assertEquals(View.GONE, again.findViewById(R.id.search_brand_ll_list).getVisibility());
		// back from the market with no history left, the list stays hidden
		back.pause().resume();
		// A resume with no history left keeps the list hidden.
		assertEquals(View.GONE, again.findViewById(R.id.search_brand_ll_list).getVisibility());
	}

	@Test
	public void cityIsChosenFromTheShippedListAndShownOnHome() {
		ActivityController<ShouYeActivity> home = tab(startApp(), 0);
		// With no city found, the home label keeps its initial text and the city screen's location
		// label is empty.
		shadowOf(Looper.getMainLooper()).idle();
		// the location stand-in finds no city: the label keeps its fallback
		assertEquals("定位中", text(home.get(), R.id.shouye_tv_location));
		home.get().findViewById(R.id.shouye_tv_location).performClick();
		CityActivity city = (CityActivity) startNext(home.get());
		assertEquals("", text(city, R.id.city_list_tv_location));
		ListView letters = (ListView) city.findViewById(R.id.city_list_listview);
		// 'S' is slot 19 after '#'.
		touchLetter(city.findViewById(R.id.city_list_letter_listview), 'S');
		assertEquals("S", letters.getAdapter().getItem(letters.getFirstVisiblePosition()));
		GridView grid = letterGrid(letters, "S");
		// The same search from the end, here for the city in the S row's grid.
		int shanghai = grid.getAdapter().getCount() - 1;
		while (!"上海".equals(grid.getAdapter().getItem(shanghai))) {
			shanghai--;
		}
		// Choosing the city finishes the city screen, and home shows it after a resume.
		grid.performItemClick(grid.getAdapter().getView(shanghai, null, grid), shanghai, shanghai);
		assertTrue(city.isFinishing());
		home.pause().resume();
		assertEquals("上海", text(home.get(), R.id.shouye_tv_location));
	}

	@Test
	public void priceTrendListsThePriceRangeOfTheChosenBrand() throws Exception {
		ShouYeActivity home = openTab(startApp(), 0);
		((GridView) home.findViewById(R.id.shouye_gridview)).performItemClick(null, 0, 0);
		BrandSelect brands = (BrandSelect) startNext(home);
		brands.findViewById(R.id.brand_btn_pricethrough).performClick();
		// The controller is kept so the trend screen can be paused and resumed.
		ActivityController<PriceThroughActivity> controller = next(brands);
		PriceThroughActivity trend = controller.get();
		// Before any range is set, every watch on sale shows, newest first.
		waitFor("every watch", () -> shown(trend).equals(names(onSale(p -> true, NEWEST))));

		// the upper thumb to the middle: up to 50,000
		View range = trend.findViewById(R.id.seekbar);
		// Dragging the seekbar from 99% to 50% of its width moves the upper thumb to the middle,
		// which the max label shows as 50,000; the toast reports how many watches matched.
		reloadWhileTheServerAnswers(((PullToRefreshListView) trend.findViewById(R.id.price_listview)).getRefreshableView(), () -> drag(range, 0.99f, 0.5f));
		List<String> upTo50000 = names(onSale(p -> price(p) <= 50000, NEWEST));
		waitFor("the range", () -> shown(trend).equals(upTo50000));
		assertEquals("共为您找到" + upTo50000.size() + "块手表", ShadowToast.getTextOfLatestToast());
		assertEquals("50,000", text(trend, R.id.pricemax));

		trend.findViewById(R.id.price_btn_brand).performClick();
		BrandSelect choice = (BrandSelect) startNext(trend);
		brandCell((GridView) choice.findViewById(R.id.brand_select_gridView), "欧米茄").performClick();
		// The brand chosen on the brand screen is applied on resume, together with the price
		// range.
		controller.pause().resume();
		List<String> omegaUpTo50000 = names(onSale(p -> p.optString("logo").contains("欧米茄") && price(p) <= 50000, NEWEST));
		waitFor("the brand in the range", () -> shown(trend).equals(omegaUpTo50000));
		// a return from another screen keeps the list as it is
		controller.pause().resume();
		// A second resume leaves the list unchanged.
		assertEquals(omegaUpTo50000, shown(trend));

		// a range with no watch says so
		drag(range, 0.05f, 0.49f);
		// A drag from 5% to 49% moves the lower thumb up to the upper one, leaving a range with no
		// watch: an empty list and its toast.
		waitFor("no watch", () -> shown(trend).isEmpty() && "该价位未找到符合条件的手表".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void findSeckillShowsTheWatchWithItsCountdownAndBuys() {
		// With user 1 logged in and product 2 as the only seckill, the find entry opens the
		// seckill detail screen.
		FindActivity find = openTab(login("13800000001", "123456"), 2);
		SeckillLimitActivity seckill = (SeckillLimitActivity) startNext(openSeckill(find));
		JSONObject watch = server.store().find("products", "id", "2");
		// Prices show with ".00" after them.
		waitFor("the seckill watch", () -> textOf(seckill).contains("￥" + watch.optString("seckillPrice") + ".00"));
		// The name line is the brand's Chinese name, two spaces and the model.
		assertEquals("欧米茄  " + watch.optString("model"), text(seckill, R.id.seckill_limit_tv_goodName));
		assertEquals("原价: ￥" + watch.optString("originalPrice") + ".00", text(seckill, R.id.seckill_limit_tv_goodOldPrice));
		// The countdown is the second child of the wait layout, in the form h:mm:ss.
		TextView countdown = (TextView) ((ViewGroup) seckill.findViewById(R.id.seckill_limit_waitTime_seckill_ll)).getChildAt(1);
		String before = countdown.getText().toString();
		assertTrue(before, before.matches("\\d+:\\d\\d:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three idle seconds let the countdown's timer tick, so the text changes.
		assertTrue(countdown.getText().toString().compareTo(before) < 0);

		// Buying starts BuyActivity with the product and user ids, after a request, so the start
		// is awaited.
		seckill.findViewById(R.id.seckill_limit_btn_buy).performClick();
		waitFor("the buy screen", () -> shadowOf(seckill).peekNextStartedActivity() != null);
		Intent buy = shadowOf(seckill).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2", buy.getStringExtra("productId"));
		assertEquals("1", buy.getStringExtra("userId"));
	}

	@Test
	public void severalSeckillsAreListedFromFind() throws Exception {
		// Giving product 9 a seckill with an end far ahead makes two seckills, so the find entry
		// opens the list screen instead.
		server.store().find("products", "id", "9").put("seckill", true).put("seckillPrice", "25000").put("seckillEnd", "2099-01-01 00:00:00");
		SeckillLimitListActivity list = (SeckillLimitListActivity) startNext(openSeckill(openTab(startApp(), 2)));
		// Each row shows the brand, model, a line break and the seckill price.
		waitFor("the seckill list", () -> textOf(list).contains("欧米茄(Omega)  超霸系列 311.30.42\n￥25000.00"));
		assertTrue(textOf(list).contains("欧米茄(Omega)  海马300 233.30.41\n￥28800.00"));
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.seckill_limit_list_listview);
		ListView rows = pull.getRefreshableView();
		// A pull-down reloads the list while the server answers.
		reloadWhileTheServerAnswers(rows, () -> drag(pull, 0.1f, 0.9f));
		waitFor("the seckill list pulled down", () -> textOf(list).contains("超霸系列 311.30.42"));
		// Each row is built from the adapter, and the one for product 9 is clicked, which starts
		// its detail screen with that id.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.market_lv_item_tv_goodName)).getText().toString().contains("超霸")) {
				row.findViewById(R.id.ll_market).performClick();
			}
		}
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SeckillLimitActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("productId"));
	}

	@Test
	public void seckillIsRefusedWithoutLoginToItsSellerWhileAnotherPaysAndOnceEnded() throws Exception {
		FindActivity find = openTab(startApp(), 2);
		SeckillLimitActivity seckill = (SeckillLimitActivity) startNext(openSeckill(find));
		// With nobody logged in, buying shows a toast and starts the login screen.
		waitFor("the seckill watch", () -> textOf(seckill).contains("￥"));
		seckill.findViewById(R.id.seckill_limit_btn_buy).performClick();
		assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(seckill).getNextStartedActivity().getComponent().getClassName());

		// User 2 owns product 2, so buying is refused and no pay timer shows.
		assertEquals("您不能购买自己的手表", refusal("13800000002", "654321", false));
		// A PAID order by user 3 with a deadline 15 minutes ahead (900,000 ms) blocks user 1, and
		// the screen shows the pay timer.
		server.store().insert("orders", new JSONObject().put("buyerId", "3").put("productId", "2").put("orderState", "PAID")
				.put("payDeadline", System.currentTimeMillis() + 15 * 60 * 1000));
		assertEquals("该手表已被其他买家下单，请稍后再试", refusal("13800000001", "123456", true));

		// the countdown ends on the screen, and an ended seckill is no longer offered
		server.store().find("products", "id", "2").put("seckillEnd", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)));
		// peek leaves the intent queued, so startNext takes it next, while stale keeps it for
		// rebuilding a screen later.
		Intent stale = shadowOf(openSeckill(find)).peekNextStartedActivity();
		SeckillLimitActivity ending = (SeckillLimitActivity) startNext(find);
		waitFor("the seckill watch", () -> textOf(ending).contains("￥"));
		// 61 seconds of looper time pass the end by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(textOf(ending).contains("秒杀已结束"));
		// With the end in the past, the find entry refuses with a toast and starts nothing.
		server.store().find("products", "id", "2").put("seckillEnd", "2020-01-01 00:00:00");
		find.findViewById(R.id.find_ll_seckill_limit).performClick();
		waitFor("the answer", () -> "秒杀已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(find).getNextStartedActivity());
		// a screen opened for it from before it ended stays empty
		SeckillLimitActivity late = Robolectric.buildActivity(SeckillLimitActivity.class, stale).setup().get();
		waitFor("the refusal", () -> progressClosed(late));
		assertFalse(textOf(late).contains("￥"));
	}

	/**
	 * Logs in afresh (the last login's local user row goes first), opens the seckill watch, checks
	 * whether it shows the time left to pay and presses buy: the message shown.
	 */
	private String refusal(String phone, String password, boolean unpaid) {
		new UserManager().deleteId();
		ActivityController<SeckillLimitActivity> screen = next(openSeckill(openTab(login(phone, password), 2)));
		SeckillLimitActivity seckill = screen.get();
		waitFor("the seckill watch", () -> textOf(seckill).contains("￥"));
		// The pay timer shows only when another buyer's order is pending payment.
		assertEquals(unpaid ? View.VISIBLE : View.GONE, seckill.findViewById(R.id.seckill_limit_waitTime).getVisibility());
		// Reset, so that the wait below sees only the buy toast and not an earlier one such as
		// login's.
		ShadowToast.reset();
		seckill.findViewById(R.id.seckill_limit_btn_buy).performClick();
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// A refused buy starts no screen.
		assertNull(shadowOf(seckill).getNextStartedActivity());
		// closing the screen stops its pay countdown's timer
		screen.destroy();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses the find tab's seckill entry and waits until it has asked for the next screen. */
	private static FindActivity openSeckill(FindActivity find) {
		find.findViewById(R.id.find_ll_seckill_limit).performClick();
		// peek leaves the intent for the caller's startNext or next to take.
		waitFor("the seckill", () -> shadowOf(find).peekNextStartedActivity() != null);
		return find;
	}

	/**
	 * createTime strings in fixed-width "yyyy-MM-dd HH:mm:ss" form sort the same way as the times
	 * do, and reversed puts the newest first.
	 */
	private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject p) -> p.optString("createTime")).reversed();
	/**
	 * List.sort is stable, so watches of equal price keep store order.
	 */
	private static final Comparator<JSONObject> CHEAPEST = Comparator.comparingInt(BrowseTest::price);

	/** The watches on the market the server holds, in the given order (null: as the server keeps them). */
	private List<JSONObject> onSale(Predicate<JSONObject> which, Comparator<JSONObject> order) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject product : server.store().table("products")) {
			// The store's own row objects are collected, so a put made on a stored row shows up in
			// later calls.
			if (("UP".equals(product.optString("productState")) || "SELL".equals(product.optString("productState"))) && which.test(product)) {
				rows.add(product);
			}
		}
		if (order != null) {
			rows.sort(order);
		}
		return rows;
	}

	/** The price a watch sells at: its seckill price while in a seckill. */
	private static int price(JSONObject product) {
		// For example, product 9 above gives 25000 once marked as a seckill; a price that is not
		// an integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(product.optBoolean("seckill") ? product.optString("seckillPrice") : product.optString("price"));
	}

	private static List<String> names(List<JSONObject> products) {
		List<String> names = new ArrayList<String>();
		for (JSONObject product : products) {
			// Joined with one space, as in the rows' name text.
			names.add(product.optString("logo") + " " + product.optString("model"));
		}
		return names;
	}

	private JSONObject copy(String id, String newId, String createTime) throws Exception {
		// The toString round trip copies the row, so the puts leave the original untouched; for
		// example, copy("6", "60", t) gives model "新款60".
		return new JSONObject(server.store().find("products", "id", id).toString()).put("id", newId)
				.put("model", "新款" + newId).put("createTime", createTime);
	}

	/** The watch names of the market list (or the price trend's), in order. */
	private static List<String> shown(Activity screen) {
		View list = screen.findViewById(R.id.market_listview);
		// The market and the price trend use different list ids: the market's is tried first,
		// otherwise the price list's.
		ListView rows = ((PullToRefreshListView) (list != null ? list : screen.findViewById(R.id.price_listview))).getRefreshableView();
		List<String> names = new ArrayList<String>();
		// With no adapter yet the result is empty, so waitFor keeps polling; rows without the name
		// view are skipped.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.market_lv_item_tv_goodName);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The grid of the given letter's row in a brand or city list. */
	private static GridView letterGrid(ListView list, String letter) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (letter.equals(list.getAdapter().getItem(i))) {
				// Builds that letter's row from the adapter and returns its grid; a missing letter
				// fails the test.
				return (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.sort_lv_item_gridview);
			}
		}
		throw new AssertionError("no letter " + letter);
	}

	private static View brandCell(GridView grid, String brand) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are matched on the brand's Chinese name; a missing brand fails the test.
			if (brand.equals(((BrandCnImage) grid.getAdapter().getItem(i)).getChinaName())) {
				return grid.getAdapter().getView(i, null, grid);
			}
		}
		throw new AssertionError("no brand " + brand);
	}

	/** Touches a letter of the index bar, "#" and A to Z from top to bottom. */
	private static void touchLetter(View bar, char letter) {
		// The bar has 27 equal slots, '#' then A to Z, and the touch goes to a slot's centre; for
		// example, on a 540 px bar 'O' gives 540 * 15.5 / 27 = 310.
		float y = bar.getHeight() * ((letter == '#' ? 0 : letter - 'A' + 1) + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, then idling runs the work this posted.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag across a view, vertical for a list and horizontal otherwise, in fractions of its size. */
	private static void drag(View view, float from, float to) {
		// A PullToRefreshListView is dragged along y at x 10; any other view, such as the seekbar,
		// along x at y 10.
		boolean vertical = view instanceof PullToRefreshListView;
		float size = vertical ? view.getHeight() : view.getWidth();
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			// Seven events 10 ms apart: down at from, five moves in equal steps, and up repeating
			// the end point; from 0.1 to 0.9 on a 1000 px list gives 100, 260, 420, 580, 740, 900,
			// 900.
			float at = size * (i == 0 ? from : from + (to - from) * Math.min(i, 5) / 5);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, vertical ? 10 : at, vertical ? at : 10, 0));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> tab(MainActivity main, int tab) {
		// After switching tabs, the current tab's content intent is built and set up as an
		// activity.
		main.getTabHost().setCurrentTab(tab);
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getTabHost().getCurrentTabTag())).getContentAsIntent();
		return Robolectric.buildActivity((Class<T>) classOf(content), content).setup();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from) {
		// Takes the next queued intent; with none queued, classOf throws a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// An unknown class name fails the test with an AssertionError.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
