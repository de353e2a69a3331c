/*
 * Drives the app's watch-detail screens under Robolectric against a local server, and checks what
 * each screen shows and which activity it starts next. Tests reach a watch through details, which
 * opens the market tab and taps the row of the wanted model. Between taps the tests edit the
 * server's store, for example deleting a product, a favourite or a follow, or inserting an order,
 * so that the next server answer is a refusal or a different state. Results are checked both on
 * screen, with the text, textOf and popup helpers, and in the store, with follows. Favourites,
 * follows and buying are done after login, while a guest's taps lead to the login screen.
 */
package com.telnovia.secondwatch.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.BuyActivity;
import com.telnovia.secondwatch.activity.ExpertEvaluationActivity;
import com.telnovia.secondwatch.activity.GoodShopActivity;
import com.telnovia.secondwatch.activity.GoodUserActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.MarketActivity;
import com.telnovia.secondwatch.activity.ShopDetailsActivity;
import com.telnovia.secondwatch.activity.ShouYeActivity;
import com.telnovia.secondwatch.activity.SimilarActivity;
import com.telnovia.secondwatch.activity.TestActivity;
import com.telnovia.secondwatch.activity.UserActivity;
import com.telnovia.secondwatch.plus.photoView.ViewPager1Activity;
import com.telnovia.secondwatch.plus.photoView.ViewPagerActivity;
import com.telnovia.secondwatch.util.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import server.Handler;

/**
 * The product jobs: a watch's details from a shop and from a person with its pay state, its
 * photos, test report, similar watches and shop, favourite, follow, share and contact the seller.
 */
public class ProductTest extends AppTestCase {

	@Test
	public void shopWatchDetailsShowTheServersWatchAndLetItBeBought() {
		Activity good = details(login("13800000001", "123456"), "潜航者型 116610LN");
		assertTrue(good instanceof GoodShopActivity);
		String text = textOf(good);
		// textOf ends each TextView's text with a newline, so this check also fixes the order of
		// these three views in the layout, not just their presence.
		assertTrue(text.contains("￥68000.00\n同款新表市场零售价:￥89000.00\n名表行旗舰店"));
		assertTrue(text.contains("腕表款式:\n男款\n维修保障:\n保障期内\n机芯类型:\n机械"));
		assertTrue(text.contains("检  测  师\n李建国\n级        别\n高级鉴定师"));
		// The counter reads index/total for the photos, and the photo test below reaches 3/8 and
		// 4/8 from it.
		assertEquals("1/8", text(good, R.id.good_shop_tv_goodNumber));
		assertEquals("2", text(good, R.id.good_tv_fansNum));
		// This user already has this watch collected at the start, which the favourite test later
		// takes back and gives again.
		assertEquals("已收藏", text(good, R.id.good_image_collect));
		// The countdown is shown only while an unpaid order holds the watch, as the held case
		// below checks.
		assertEquals(View.GONE, good.findViewById(R.id.good_shop_waitTime).getVisibility());

		good.findViewById(R.id.good_image_buy).performClick();
		// next waits for the activity to be started, because the buy tap starts it only after the
		// server answers; the sold and held refusals below come back the same way.
		Intent buy = next(good);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("productId"));
		assertEquals("1", buy.getStringExtra("userId"));
	}

	@Test
	public void personalWatchFromTheHomeShowsItsSellerAndLetsItBeBought() {
		MainActivity main = login("13800000002", "654321");
		ShouYeActivity home = openTab(main, 0);
		LinearLayout watches = (LinearLayout) home.findViewById(R.id.shouye_ll_image);
		waitFor("the home's watches", () -> watches.getChildCount() > 0);
		Activity good = null;
		// Each home tile's first child is tapped in turn, and the loop stops at the first intent
		// whose productId is "3". If no tile matches, good stays null and the instanceof check
		// below fails.
		for (int i = 0; i < watches.getChildCount() && good == null; i++) {
			((ViewGroup) watches.getChildAt(i)).getChildAt(0).performClick();
			// getNextStartedActivity removes the intent from the shadow's queue, so each pass
			// reads only the intent of its own tap.
			Intent intent = shadowOf(home).getNextStartedActivity();
			if ("3".equals(intent.getStringExtra("productId"))) {
				// setup takes the activity through create, start and resume, as if it had been
				// started by the intent.
				good = Robolectric.buildActivity(GoodUserActivity.class, intent).setup().get();
			}
		}
		// good is reassigned in the loop, so it is copied into a final local that the lambdas
		// below can capture.
		Activity user = good;
		assertTrue(user instanceof GoodUserActivity);
		waitFor("the details", () -> textOf(user).contains("浪琴(Longines)名匠系列 L2.628"));
		assertTrue(textOf(user).contains("￥9800.00\n同款新表市场零售价:￥16500.00\n表友小王"));
		assertEquals("2", text(user, R.id.good_user_tv_fansNum));
		assertEquals("收藏", text(user, R.id.good_user_image_collect));

		// a refused favourite leaves the watch uncollected, so the next tap collects it
		JSONObject watch = server.store().find("products", "id", "3");
		server.store().delete("products", "id", "3");
		user.findViewById(R.id.good_user_image_collect).performClick();
		waitFor("the refusal", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		server.store().insert("products", watch);
		user.findViewById(R.id.good_user_image_collect).performClick();
		waitFor("the favourite", () -> "已收藏".equals(text(user, R.id.good_user_image_collect)));
		// a refused taking back closes the progress
		server.store().delete("favourites", "userId", "2");
		user.findViewById(R.id.good_user_image_collect).performClick();
		waitFor("the refusal", () -> progressClosed(user));

		user.findViewById(R.id.good_user_image_buy).performClick();
		Intent buy = next(user);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("3", buy.getStringExtra("productId"));
	}

	@Test
	public void buyingIsRefusedForOnesOwnSoldOrHeldWatchesAndActionsAskAGuestToLogIn() {
		Activity guest = details(startApp(), "潜航者型 116610LN");
		guest.findViewById(R.id.good_image_collect).performClick();
		assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
		// The favourites table keeps its row count of 3, so the guest's tap wrote nothing.
		assertEquals(3, server.store().table("favourites").size());

		MainActivity main = login("13800000001", "123456");
		Activity own = details(main, "名匠系列 L2.628");
		own.findViewById(R.id.good_user_image_buy).performClick();
		// No waitFor is used here: the own-watch refusal is already shown when the click returns,
		// while the follow refusal below comes from the server and is waited for.
		assertEquals("您不能购买自己的手表", ShadowToast.getTextOfLatestToast());
		own.findViewById(R.id.good_user_btn_attention).performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the refusal", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));

		Activity sold = details(main, "蓝气球 W6920046");
		sold.findViewById(R.id.good_image_buy).performClick();
		waitFor("the refusal", () -> "该手表已售出".equals(ShadowToast.getTextOfLatestToast()));

		// Another buyer's unpaid order holds the watch: its details count the pay time down.
		server.store().insert("orders", new JSONObject(Map.of("buyerId", "3", "productId", "2",
				"orderState", "PAID", "payDeadline", System.currentTimeMillis() + 90000)));
		Activity held = details(main, "海马300 233.30.41");
		assertEquals(View.VISIBLE, held.findViewById(R.id.good_shop_waitTime).getVisibility());
		waitFor("the pay time", () -> "01".equals(text(held, R.id.good_shop_waitMinute)));
		held.findViewById(R.id.good_image_buy).performClick();
		waitFor("the refusal", () -> "该手表已被其他买家下单，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started after the refusal, so no buy screen opens for a held watch.
		assertNull(shadowOf(held).getNextStartedActivity());
	}

	@Test
	public void photosOpenAtTheTappedOneAndAreSwiped() throws IOException {
		Activity good = details(startApp(), "潜航者型 116610LN");
		// img2 is the third photo, so the pager opens at index 2 and the counter reads 3/8.
		good.findViewById(R.id.goodshop_img2).performClick();
		ViewPagerActivity photos = (ViewPagerActivity) startNext(good);
		// The pager is the first child of the first child of the content view, so this lookup
		// depends on how the activity's layout is nested.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(textOf(photos).contains("3/8"));
		assertEquals(2, pager.getCurrentItem());
		// Three children means the current page plus one page on each side, which is ViewPager's
		// default offscreen limit of 1. Every one of them must have its drawable before the swipe.
		waitFor("the photos", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return pager.getChildCount() == 3;
		});
		swipeLeft(pager);
		// The swipe moves the pager one page on, from index 2 to 3, and the counter to 4/8.
		assertEquals(3, pager.getCurrentItem());
		assertTrue(textOf(photos).contains("4/8"));

		// The profile's cropped picture is looked at full screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login("13800000001", "123456");
		UserActivity user = openTab(main, 3);
		user.findViewById(R.id.user_image_head).performClick();
		Activity edit = startNext(user);
		// mkdirs runs first in case the directory does not exist. The server's head1.png bytes
		// become edit_crop.png, the picture that the look option shows.
		new File(FileUtils.SDPATH).mkdirs();
		try (FileOutputStream out = new FileOutputStream(FileUtils.SDPATH + "edit_crop.png")) {
			out.write(server.store().file("/img/head1.png"));
		}
		edit.findViewById(R.id.edit_btn_changeAvatar).performClick();
		popup().findViewById(R.id.photopopupwindow_tv_look).performClick();
		ViewPager1Activity look = (ViewPager1Activity) startNext(edit);
		// A single picture is shown, so the counter is 1/1.
		assertTrue(textOf(look).contains("1/1"));
		ViewPager one = (ViewPager) ((ViewGroup) ((ViewGroup) look.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		waitFor("the picture", () -> {
			// Picasso's dispatcher sends finished pictures to the screen in batches 200 ms apart by
			// the clock, which here moves only when the test moves it
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) one.getChildAt(0)).getDrawable() != null;
		});
		new File(FileUtils.SDPATH + "edit_crop.png").delete();
	}

	@Test
	public void testReportSectionsExpertEvaluationAndBasicInformationComeFromTheServer() {
		JSONObject report = server.store().find("checkReports", "productId", "1");
		// The waterproof field is set here before the details open, and the loop below expects the
		// screen to show that same value.
		Handler.put(report, "waterproof", "100米防水检测合格");
		Activity good = details(startApp(), "潜航者型 116610LN");
		// sections and fields are paired by index: each tap opens a TestActivity whose content
		// must equal the matching field of the report.
		int[] sections = {R.id.good_rb11, R.id.good_rb12, R.id.good_rb13, R.id.good_rb14};
		String[] fields = {"appearance", "movement", "error", "waterproof"};
		for (int i = 0; i < sections.length; i++) {
			good.findViewById(sections[i]).performClick();
			TestActivity test = (TestActivity) startNext(good);
			String content = report.optString(fields[i]);
			waitFor(fields[i], () -> content.equals(text(test, R.id.test_tv_content)));
		}
		good.findViewById(R.id.good_rb15).performClick();
		ExpertEvaluationActivity expert = (ExpertEvaluationActivity) startNext(good);
		// The report's total field is the text that the expert evaluation screen shows.
		waitFor("the evaluation", () -> report.optString("total").equals(text(expert, R.id.expert_evaluation_tv_content)));
		assertEquals("李建国", text(expert, R.id.expert_evaluation_tv_name));

		good.findViewById(R.id.good_tv_more_information).performClick();
		TestActivity information = (TestActivity) startNext(good);
		// Waiting for one label confirms the load; the next check then fixes the order of labels
		// and values in the layout.
		waitFor("the information", () -> textOf(information).contains("所在城市："));
		assertTrue(textOf(information).contains("新旧程度：\n全新未使用\n品\t\t牌：\n劳力士(Rolex)\n型\t\t号：\n潜航者型 116610LN"));
	}

	@Test
	public void similarWatchesListTheSameBrandAndTheSamePriceAndOpenTheirDetails() {
		Activity good = details(startApp(), "超霸系列 311.30.42");
		good.findViewById(R.id.good_user_tv_more_similarRecommend).performClick();
		SimilarActivity similar = (SimilarActivity) startNext(good);
		waitFor("the same brand", () -> textOf(similar).contains("海马300 233.30.41"));
		// The first list must not contain 蓝气球, which only the same-price list shows.
		assertFalse(textOf(similar).contains("蓝气球"));

		similar.findViewById(R.id.similar_btn_samePrice).performClick();
		waitFor("the same price", () -> textOf(similar).contains("蓝气球 W6920046"));
		String prices = textOf(similar);
		// The message argument prints the whole list text if the order check fails.
		assertTrue(prices, prices.indexOf("海马300") < prices.indexOf("蓝气球"));
		assertFalse(prices, prices.contains("潜航者型"));
		ListView price = ((PullToRefreshListView) similar.findViewById(R.id.similar_price_listview)).getRefreshableView();
		// Position 0 is the list's header row, so position 2 is the second watch, and its intent
		// carries productId "4".
		price.performItemClick(null, 2, 2);
		Intent open = shadowOf(similar).getNextStartedActivity();
		assertEquals(GoodShopActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("productId"));

		// once the watch is gone, each list says so and ends its refresh
		server.store().delete("products", "id", "9");
		pullDown(similar.findViewById(R.id.similar_price_listview));
		waitFor("the same price refused", () -> "信息加载失败".equals(ShadowToast.getTextOfLatestToast()) && progressClosed(similar) && !textOf(similar).contains("正在刷新"));
		// The toast is reset so that the second wait cannot be satisfied by the toast from the
		// first refusal.
		ShadowToast.reset();
		similar.findViewById(R.id.similar_btn_sameParagraph).performClick();
		pullDown(similar.findViewById(R.id.similar_style_listview));
		waitFor("the same brand refused", () -> "信息加载失败".equals(ShadowToast.getTextOfLatestToast()) && progressClosed(similar) && !textOf(similar).contains("正在刷新"));
	}

	@Test
	public void similarWatchesComeTenToAPageAndAPullUpAddsTheNext() throws Exception {
		for (int i = 0; i < 11; i++) {
			// The toString round trip copies watch 9, so each put changes only the copy. The ids
			// become "90" to "99" and "910", and the models 新款0 to 新款10.
			server.store().insert("products", new JSONObject(server.store().find("products", "id", "9").toString())
					.put("id", "9" + i).put("model", "新款" + i).put("createTime", "2000-01-01 10:00:00"));
		}
		Activity good = details(startApp(), "超霸系列 311.30.42");
		good.findViewById(R.id.good_user_tv_more_similarRecommend).performClick();
		SimilarActivity similar = (SimilarActivity) startNext(good);
		// 12 watches of the brand and 13 near the price, each list with its header row
		PullToRefreshListView style = (PullToRefreshListView) similar.findViewById(R.id.similar_style_listview);
		// The first page of 10 rows plus the header row makes 11.
		waitFor("the brand's first page", () -> style.getRefreshableView().getCount() == 11);
		pullUp(style);
		// 12 watches plus the header make 13, so the pull-up added the remaining 2.
		assertEquals(13, style.getRefreshableView().getCount());
		similar.findViewById(R.id.similar_btn_samePrice).performClick();
		PullToRefreshListView price = (PullToRefreshListView) similar.findViewById(R.id.similar_price_listview);
		waitFor("the price's first page", () -> price.getRefreshableView().getCount() == 11);
		pullUp(price);
		// 13 watches plus the header make 14, so the second page added 3.
		assertEquals(14, price.getRefreshableView().getCount());
	}

	@Test
	public void shopDetailsListTheShopsWatchesAndTheShopIsUnfollowedAndFollowedThereAndFromTheWatch() throws Exception {
		Activity good = details(login("13800000001", "123456"), "潜航者型 116610LN");
		good.findViewById(R.id.good_image_shopLogo).performClick();
		ShopDetailsActivity shop = (ShopDetailsActivity) startNext(good);
		waitFor("the shop", () -> textOf(shop).contains("名表行旗舰店") && textOf(shop).contains("日志型 126334"));
		// The shop starts with 2 fans, user 1 among them, and lists 6 watches.
		assertEquals("2", text(shop, R.id.shop_details_tv_fansNum));
		assertEquals("6", text(shop, R.id.shop_details_tv_goodNum));
		PullToRefreshListView pull = (PullToRefreshListView) shop.findViewById(R.id.shop_details_listview);
		// The shop list is reloaded by a pull-down, and the next line waits until its watches show
		// again.
		reloadWhileTheServerAnswers(pull.getRefreshableView(), () -> pullDown(pull));
		waitFor("the shop's watches again", () -> textOf(shop).contains("日志型 126334"));
		View follow = shop.findViewById(R.id.shop_details_tv_attention);
		// The background's source resource tells the followed and unfollowed states apart.
		assertEquals(R.drawable.person_space_attention, shadowOf(follow.getBackground()).getCreatedFromResId());

		follow.performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the unfollow", () -> "1".equals(text(shop, R.id.shop_details_tv_fansNum)));
		// The unfollow is checked in the store too: user 1 no longer has a shop follow with target
		// 2.
		assertFalse(follows("1", "2", "shop"));
		assertEquals(R.drawable.person_space_not_attention, shadowOf(follow.getBackground()).getCreatedFromResId());
		follow.performClick();
		// The popup now offers to follow instead of to unfollow, since the shop is no longer
		// followed.
		assertTrue(textOf(popup()).contains("关注  名表行旗舰店"));
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the follow", () -> "2".equals(text(shop, R.id.shop_details_tv_fansNum)));
		assertTrue(follows("1", "2", "shop"));

		// The watch's details follow the shop by the follow address that the server gives.
		good.findViewById(R.id.good_shop_btn_attention).performClick();
		// The follow made on the shop screen shows up here too, as the popup offers to unfollow.
		assertTrue(textOf(popup()).contains("取消关注  名表行旗舰店"));
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the unfollow", () -> "1".equals(text(good, R.id.good_tv_fansNum)));
		assertFalse(follows("1", "2", "shop"));
		good.findViewById(R.id.good_shop_btn_attention).performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the follow", () -> "2".equals(text(good, R.id.good_tv_fansNum)));
		assertTrue(follows("1", "2", "shop"));

		shop.findViewById(R.id.shop_details_tv_chat).performClick();
		// The chat screen starts only after an answer arrives, so the test waits before reading
		// its text.
		waitFor("the chat", () -> shadowOf(shop).peekNextStartedActivity() != null);
		assertTrue(textOf(startNext(shop)).contains("聊天功能在此不可用"));
	}

	@Test
	public void aGuestWhoLogsInAtTheShopAndFollowsItSeesItFollowed() {
		Activity good = details(startApp(), "潜航者型 116610LN");
		good.findViewById(R.id.good_image_shopLogo).performClick();
		ShopDetailsActivity shop = (ShopDetailsActivity) startNext(good);
		waitFor("the shop", () -> textOf(shop).contains("名表行旗舰店"));
		View follow = shop.findViewById(R.id.shop_details_tv_attention);
		follow.performClick();
		// The guest's tap on follow opens the login screen. After logging in as user 2, the same
		// view is tapped again and the fan count rises from 2 to 3.
		logIn((LoginActivity) startNext(shop), "13800000002", "654321");
		follow.performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the follow", () -> "3".equals(text(shop, R.id.shop_details_tv_fansNum)));
		assertEquals(R.drawable.person_space_attention, shadowOf(follow.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFavouriteIsTakenBackAndGivenAgainAndTheUserCentreListsIt() {
		MainActivity main = login("13800000001", "123456");
		Activity good = details(main, "潜航者型 116610LN");
		// User 1 starts with this watch collected, so the first tap takes the favourite back.
		good.findViewById(R.id.good_image_collect).performClick();
		waitFor("the favourite taken back", () -> "收藏".equals(text(good, R.id.good_image_collect)));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// collected opens the user centre's favourites list afresh each time, so it reflects the
		// latest server state.
		assertFalse(textOf(collected(main)).contains("潜航者型"));

		good.findViewById(R.id.good_image_collect).performClick();
		waitFor("the favourite", () -> "已收藏".equals(text(good, R.id.good_image_collect)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(textOf(collected(main)).contains("潜航者型"));
	}

	@Test
	public void followingASellerIsUndoneAndDoneAndTheUserCentreListsIt() {
		MainActivity main = login("13800000002", "654321");
		Activity good = details(main, "名匠系列 L2.628");
		View follow = good.findViewById(R.id.good_user_btn_attention);
		follow.performClick();
		assertTrue(textOf(popup()).contains("取消关注  浪琴(Longines)名匠系列 L2.628"));
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the unfollow", () -> "1".equals(text(good, R.id.good_user_tv_fansNum)));
		// follows("2", "1", "user") means user 2 following the seller, user 1.
		assertFalse(follows("2", "1", "user"));
		assertFalse(textOf(concerns(main)).contains("表友小王"));

		follow.performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the follow", () -> "2".equals(text(good, R.id.good_user_tv_fansNum)));
		assertTrue(follows("2", "1", "user"));
		assertTrue(textOf(concerns(main)).contains("表友小王"));

		// a refused unfollow closes the progress
		server.store().delete("follows", "userId", "2");
		follow.performClick();
		popup().findViewById(R.id.cancel_attention_ok).performClick();
		waitFor("the refusal", () -> progressClosed(good));
	}

	@Test
	public void sharingOffersFourPlatformsWhichTheStandInCannotReach() {
		Activity good = details(startApp(), "潜航者型 116610LN");
		good.findViewById(R.id.good_btn_share).performClick();
		// The share popup is read as the latest popup known to the application.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(textOf(share.getContentView()).contains("微信好友\n微信朋友圈\n新浪微博\nQQ"));
		share.getContentView().findViewById(R.id.share_pop_rbWeiXin).performClick();
		// Tapping a platform closes the popup before the answer arrives.
		assertFalse(share.isShowing());
		waitFor("the answer", () -> "分享失败：微信分享在此不可用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void contactingTheSellerOpensTheChatWithTheSellersId() {
		Activity good = details(login("13800000002", "654321"), "名匠系列 L2.628");
		good.findViewById(R.id.good_user_image_chat).performClick();
		waitFor("the chat", () -> shadowOf(good).peekNextStartedActivity() != null);
		// trim drops the newline that textOf adds; "1" is the seller's user id.
		assertEquals("无法与 1 聊天：聊天功能在此不可用", textOf(startNext(good)).trim());
	}

	/** Opens from the market the details of the watch of this model. */
	private static Activity details(MainActivity main, String model) {
		MarketActivity market = openTab(main, 1);
		// The market tab loads its list asynchronously, so the model's text must appear before the
		// rows are searched.
		waitFor("the market list", () -> textOf(market).contains(model));
		ListView list = ((PullToRefreshListView) market.findViewById(R.id.market_listview)).getRefreshableView();
		// Row 0 is skipped as the list's header. getView with a null convertView builds a fresh
		// row only to read its name and tap it.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.market_lv_item_tv_goodName).contains(model)) {
				// The tap goes to the row built here, so it relies on the click listener that the
				// adapter sets in getView.
				row.findViewById(R.id.ll_market).performClick();
				Activity details = startNext(market);
				waitFor("the details", () -> textOf(details).contains(model));
				return details;
			}
		}
		// Reached only when no row's name contains the model.
		throw new AssertionError(model + " is not on the market");
	}

	/** The user centre's favourites. */
	private static Activity collected(MainActivity main) {
		UserActivity user = openTab(main, 3);
		ListView list = (ListView) user.findViewById(R.id.user_listview);
		// Item 2 of the user centre list opens the favourites.
		list.performItemClick(null, 2, 2);
		return listed(startNext(user));
	}

	/** The user centre's follows. */
	private static Activity concerns(MainActivity main) {
		UserActivity user = openTab(main, 3);
		user.findViewById(R.id.user_ll_concern).performClick();
		return listed(startNext(user));
	}

	/** A user centre list once loaded: its rows, or the text that it has none. */
	private static Activity listed(Activity list) {
		// A list counts as loaded when it shows either its no-content text or an adapter, so an
		// empty list ends the wait too.
		waitFor("the list", () -> list.findViewById(R.id.listview_tv_unContent).getVisibility() == View.VISIBLE
				|| ((ListView) list.findViewById(R.id.lv_listview1)).getAdapter() != null);
		return list;
	}

	private boolean follows(String userId, String targetId, String type) {
		// Only rows of this user are scanned. true needs both targetId and type to match, where
		// type is "shop" or "user" in these tests.
		for (JSONObject follow : server.store().where("follows", "userId", userId)) {
			if (follow.optString("targetId").equals(targetId) && follow.optString("type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	/** The intent of the activity the given one starts next, once a network answer has asked for it. */
	private static Intent next(Activity from) {
		// peekNextStartedActivity leaves the intent queued, so the wait does not consume it, and
		// getNextStartedActivity then takes it.
		waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static View popup() {
		// The content of the latest popup known to the application, such as the follow
		// confirmation.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The view tree is walked depth first. Each TextView, including subclasses such as Button,
	 * adds its text and a newline, while any other kind of view adds nothing.
	 */
	private static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** A finger drags the pager from right to left, as a swipe to the next photo. */
	private static void swipeLeft(ViewPager pager) {
		long t = android.os.SystemClock.uptimeMillis();
		// The drag runs along the vertical middle and starts at three quarters of the width.
		int y = pager.getHeight() / 2;
		int x = pager.getWidth() * 3 / 4;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of a tenth of the width each, 10 ms apart. For example, with a width of 400
		// the finger goes from 300 to 260, 220, 180, 140 and 100.
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() / 10, y, 0));
		}
		// The finger lifts half a width left of the start, 60 ms after touching down, which is far
		// enough to turn the page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - pager.getWidth() / 2, y, 0));
		// The wait ends once the pager is no longer fake dragging.
		waitFor("the swipe", () -> !pager.isFakeDragging());
	}
}
