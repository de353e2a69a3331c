/*
 * Exercises the user tab (tab 3) and the screens reached from it and from the find tab, under
 * Robolectric against the in-process server whose store is both seeded and checked. Tests move
 * between screens by clicking a view and taking the next started activity, reach popups and
 * dialogs through the latest-shown shadows, and compare each screen with rows in tables such as
 * follows, favourites, systemMessages, users and sellers. row and collect build list rows straight
 * from an adapter and gather their text, so a row can be found by what it shows even when its list
 * lays out no children. The chat tests deliver messages through the IM kit, fake the top activity
 * through the ActivityManager shadow, and watch the static unread flags on MyApplication.
 */
package com.telnovia.secondwatch.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.*;
import com.telnovia.secondwatch.config.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import server.Handler;

/** The user tab and what it leads to: fans and follows, spaces, notices, wallet, business, push and chat. */
public class UserCentreTest extends AppTestCase {

	/**
	 * Positions in this list match the order of the screens array in the first test; for example,
	 * 5 is the wallet and 8 the service chat.
	 */
	private static ListView entries(UserActivity user) {
		return (ListView) user.findViewById(R.id.user_listview);
	}

	/** The row of a list (one that sits in a scroll view) that shows the text, built as the list builds it. */
	private static View row(Activity activity, int list, String text) {
		ListView lv = (ListView) activity.findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder shown = new StringBuilder();
			collect(row, shown);
			if (shown.indexOf(text) >= 0) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Walks the view tree depth-first and appends each TextView's text followed by a newline.
	 * Buttons and edit fields count as TextViews; other leaf views add nothing.
	 */
	private static void collect(View view, StringBuilder shown) {
		if (view instanceof TextView) {
			shown.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	/**
	 * Reads from the most recently shown popup only, so it must be called before any other popup
	 * opens.
	 */
	private static View popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	/**
	 * Clicks the positive button of the most recently shown dialog, so it must follow the click
	 * that opened a confirmation.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Counts the store rows whose field equals the value exactly, as strings.
	 */
	private int count(String table, String field, String value) {
		return server.store().where(table, field, value).size();
	}

	@Test
	public void userTabShowsTheFiguresAndEachEntryOpensItsScreen() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		waitFor("the figures", () -> textOf(user).contains("表友小王"));
		// The follow count counts every follows row made by user 1, whatever its type, so shop
		// follows are included.
		assertEquals(String.valueOf(count("follows", "userId", "1")), ((TextView) user.findViewById(R.id.user_tv_concernNum)).getText());
		// Fans count only follows of type "user" that target user 1. A shop follow aimed at id 1
		// would not count.
		int fans = 0;
		for (JSONObject follow : server.store().where("follows", "targetId", "1")) {
			fans += "user".equals(follow.optString("type")) ? 1 : 0;
		}
		assertEquals(String.valueOf(fans), ((TextView) user.findViewById(R.id.user_tv_fansNum)).getText());

		// Entry i must open screens[i]. The null entry at position 7 dials a phone number instead
		// of opening a screen.
		Class<?>[] screens = { MyOrderActivity.class, AppointManagerActivity.class, ListViewActivity.class, PersonPublishActivity.class,
				WxConversationActivity.class, UserWallet.class, ManagementReceivingAddress.class, null, WxChattingActvity.class };
		for (int i = 0; i < screens.length; i++) {
			entries(user).performItemClick(null, i, i);
			// Some entries start their screen only after an answer arrives, so the test peeks
			// until an intent exists and then consumes it.
			waitFor("entry " + i, () -> shadowOf(user).peekNextStartedActivity() != null);
			Intent next = shadowOf(user).getNextStartedActivity();
			if (screens[i] == null) {
				assertEquals("tel:4001234567", next.getDataString());
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
		user.findViewById(R.id.user_image_head).performClick();
		assertTrue(startNext(user) instanceof EditActivity);
	}

	@Test
	public void loggedOutTheUserTabOpensLogin() {
		UserActivity user = openTab(startApp(), 3);
		// Logged out, the name field is hidden but still takes up its space.
		assertEquals(View.INVISIBLE, user.findViewById(R.id.user_tv_name).getVisibility());
		// Positions 0, 4 and 5 are the orders, conversations and wallet entries, and each one
		// demands login.
		for (int i : new int[] { 0, 4, 5 }) {
			entries(user).performItemClick(null, i, i);
			assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
			assertTrue(startNext(user) instanceof LoginActivity);
		}
		user.findViewById(R.id.user_image_message).performClick();
		assertTrue(startNext(user) instanceof LoginActivity);
		user.findViewById(R.id.user_ll_fans).performClick();
		// The fans screen does start, but it finishes itself and then opens login.
		MyFansActivity fans = (MyFansActivity) startNext(user);
		assertTrue(fans.isFinishing());
		assertTrue(startNext(fans) instanceof LoginActivity);
	}

	@Test
	public void aFanIsFollowedBackAndUnfollowed() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		user.findViewById(R.id.user_ll_fans).performClick();
		MyFansActivity fans = (MyFansActivity) startNext(user);
		waitFor("the fans", () -> textOf(fans).contains("收藏家老李"));
		// The follow button in the fan's row opens a confirmation popup whose title line names the
		// action and the fan.
		row(fans, R.id.my_fans_listview, "收藏家老李").findViewById(R.id.my_fans_lv_item_btn_concern).performClick();
		assertEquals("关注  收藏家老李", ((TextView) popup(R.id.cancel_attention_name)).getText());
		popup(R.id.cancel_attention_ok).performClick();
		waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows("1", "3", "user"));

		// row is rebuilt on every poll. Once the button uses the followed drawable, the list has
		// reloaded from the server, and the next click offers to unfollow.
		waitFor("the list again", () -> shadowOf(row(fans, R.id.my_fans_listview, "收藏家老李").findViewById(R.id.my_fans_lv_item_btn_concern)
				.getBackground()).getCreatedFromResId() == R.drawable.btn_attention_min);
		row(fans, R.id.my_fans_listview, "收藏家老李").findViewById(R.id.my_fans_lv_item_btn_concern).performClick();
		assertEquals("取消关注  收藏家老李", ((TextView) popup(R.id.cancel_attention_name)).getText());
		popup(R.id.cancel_attention_ok).performClick();
		waitFor("unfollowed", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows("1", "3", "user"));
	}

	@Test
	public void aSpaceIsFollowedFromTheFansAndUnfollowedFromTheFollows() {
		// Gives product 3 to user 3, so that user's space has a product to show, which the check
		// below relies on.
		Handler.put(server.store().find("products", "id", "3"), "userId", "3");
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		user.findViewById(R.id.user_ll_fans).performClick();
		MyFansActivity fans = (MyFansActivity) startNext(user);
		waitFor("the fans", () -> textOf(fans).contains("收藏家老李"));
		row(fans, R.id.my_fans_listview, "收藏家老李").findViewById(R.id.ll_my_fans).performClick();
		PersonSpaceActivity space = (PersonSpaceActivity) startNext(fans);
		waitFor("the space", () -> textOf(space).contains("收藏家老李"));
		assertEquals("0", fansOf(space));
		space.findViewById(R.id.person_space_btn_concern).performClick();
		assertEquals("关注  收藏家老李", ((TextView) popup(R.id.cancel_attention_name)).getText());
		popup(R.id.cancel_attention_ok).performClick();
		waitFor("one fan", () -> "1".equals(fansOf(space)));
		assertTrue(follows("1", "3", "user"));
		assertTrue(textOf(space).contains("名匠系列"));
		// The unfollow popup is opened but not confirmed, so the follow remains for the follows
		// list to show.
		space.findViewById(R.id.person_space_btn_concern).performClick();
		assertEquals("取消关注  收藏家老李", ((TextView) popup(R.id.cancel_attention_name)).getText());

		// The shop belongs to user 2, and the follows list must show it next to the followed user,
		// so user 1 already follows it in the seeded data.
		JSONObject shop = server.store().find("shops", "userId", "2");
		user.findViewById(R.id.user_ll_concern).performClick();
		ListViewActivity concern = (ListViewActivity) startNext(user);
		waitFor("the follows", () -> textOf(concern).contains(shop.optString("name")) && textOf(concern).contains("收藏家老李"));
		row(concern, R.id.lv_listview1, "收藏家老李").findViewById(R.id.ll_concern).performClick();
		PersonSpaceActivity followed = (PersonSpaceActivity) startNext(concern);
		waitFor("the space", () -> "1".equals(fansOf(followed)));
		followed.findViewById(R.id.person_space_btn_concern).performClick();
		assertEquals("取消关注  收藏家老李", ((TextView) popup(R.id.cancel_attention_name)).getText());
		popup(R.id.cancel_attention_ok).performClick();
		waitFor("no fan", () -> "0".equals(fansOf(followed)));
		assertFalse(follows("1", "3", "user"));
		// Although the user follow is gone, the shop row is still found, because row builds from
		// whatever the adapter holds at that moment.
		row(concern, R.id.lv_listview1, shop.optString("name")).findViewById(R.id.ll_concern).performClick();
		ShopDetailsActivity followedShop = (ShopDetailsActivity) startNext(concern);
		waitFor("the shop", () -> textOf(followedShop).contains(shop.optString("name")));
		assertEquals(R.drawable.person_space_attention, shadowOf(followedShop.findViewById(R.id.shop_details_tv_attention).getBackground()).getCreatedFromResId());

		// Confirming removes the last follow, so the list falls back to its empty-state text.
		row(concern, R.id.lv_listview1, shop.optString("name")).findViewById(R.id.my_concern_lv_item_btn_concern).performClick();
		popup(R.id.cancel_attention_ok).performClick();
		waitFor("no follows", () -> textOf(concern).contains("暂无关注"));
		assertFalse(follows("1", shop.optString("id"), "shop"));
	}

	private static String fansOf(PersonSpaceActivity space) {
		return ((TextView) space.findViewById(R.id.person_space_tv_fansNum)).getText().toString();
	}

	/**
	 * Scans user 1's follows for a row with the same target and type. It returns false when no row
	 * matches, including when the user follows nothing.
	 */
	private boolean follows(String userId, String targetId, String type) {
		for (JSONObject follow : server.store().where("follows", "userId", userId)) {
			if (follow.optString("targetId").equals(targetId) && follow.optString("type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void favouritesShowWhoCollectedThemAndAreCancelled() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		entries(user).performItemClick(null, 2, 2);
		ListViewActivity favourites = (ListViewActivity) startNext(user);
		waitFor("the favourites", () -> textOf(favourites).contains("潜航者型 116610LN") && textOf(favourites).contains("古典表 5119G"));
		// Each favourite row can open the list of everyone who collected that product.
		row(favourites, R.id.lv_listview1, "潜航者型 116610LN").findViewById(R.id.market_collect_lv_item_btn_more_shoucang).performClick();
		MoreShouCangActivity collectors = (MoreShouCangActivity) startNext(favourites);
		waitFor("who collected it", () -> textOf(collectors).contains("表友小王") && textOf(collectors).contains("收藏家老李"));

		row(favourites, R.id.lv_listview1, "潜航者型 116610LN").findViewById(R.id.market_collect_lv_item_btn_cancel_collect).performClick();
		// Cancelling a favourite asks for confirmation first; nothing is removed until the
		// positive button is clicked.
		confirm();
		waitFor("one favourite", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()) && textOf(favourites).contains("古典表 5119G"));
		assertFalse(textOf(favourites).contains("潜航者型 116610LN"));
		assertEquals(1, count("favourites", "userId", "1"));
	}

	@Test
	public void systemNoticesAreListedReadAndDeleted() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		// The seeded notices include an unread one, so the mark on the message icon appears once
		// the tab has loaded.
		waitFor("the unread mark", () -> user.findViewById(R.id.is_user_message).getVisibility() == View.VISIBLE);
		user.findViewById(R.id.user_image_message).performClick();
		assertEquals(View.VISIBLE, popup(R.id.is_system_message).getVisibility());
		popup(R.id.user_message_pop_notice).performClick();
		SystemNotificationActivity notices = (SystemNotificationActivity) startNext(user);
		waitFor("the notices", () -> textOf(notices).contains("欢迎来到二手表交易平台"));
		// The appraisal notice is listed above the welcome notice, so the newer notice comes
		// first.
		assertTrue(textOf(notices).indexOf("鉴定结果：通过") < textOf(notices).indexOf("欢迎来到二手表交易平台"));
		// Opening the list marks every notice of user 1 as read on the server.
		for (JSONObject notice : server.store().where("systemMessages", "userId", "1")) {
			assertTrue(notice.optBoolean("read"));
		}

		((ListView) notices.findViewById(R.id.system_notification_listview)).getChildAt(1).findViewById(R.id.ll_system_notice).performLongClick();
		confirm();
		waitFor("one notice", () -> textOf(notices).contains("鉴定结果：通过") && !textOf(notices).contains("欢迎来到二手表交易平台"));
		assertEquals(1, count("systemMessages", "userId", "1"));
	}

	@Test
	public void walletShowsTheBalanceAndHistoryWhichThenShowsAWithdrawal() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		entries(user).performItemClick(null, 5, 5);
		UserWallet wallet = (UserWallet) startNext(user);
		BigDecimal money = new BigDecimal(server.store().find("users", "id", "1").optString("money"));
		// toPlainString keeps the balance out of exponent form, so it matches the shown text
		// character for character.
		waitFor("the balance", () -> textOf(wallet).contains("￥" + money.toPlainString()));
		wallet.findViewById(R.id.user_wallet_btn_bill).performClick();
		WalletDetailsActivity history = (WalletDetailsActivity) startNext(wallet);
		waitFor("the history", () -> textOf(history).contains("交易收入\n+3200.00"));

		WalletCashActivity cash = openCash(wallet);
		// code() reads the code stored when openCash requested one, so the submit passes the code
		// check.
		fillCash(cash, "wang@example.com", "200", code());
		cash.findViewById(R.id.wallet_cash_submit).performClick();
		waitFor("the withdrawal", cash::isFinishing);
		assertEquals("申请提现成功，您可以在我的－预约管理中查看申请进度！", ShadowToast.getTextOfLatestToast());
		// BigDecimal subtraction keeps the larger scale. For example, 5000.00 minus 200 gives
		// 4800.00, which must match the stored string exactly.
		assertEquals(money.subtract(new BigDecimal(200)).toPlainString(), server.store().find("users", "id", "1").optString("money"));

		wallet.findViewById(R.id.user_wallet_btn_bill).performClick();
		WalletDetailsActivity after = (WalletDetailsActivity) startNext(wallet);
		// The history now starts with the withdrawal, with the account shown under its amount.
		waitFor("the withdrawal first", () -> textOf(after).startsWith("返回\n钱包明细\n提现\n-200.00\n支付宝账号：\nwang@example.com"));
	}

	@Test
	public void aWithdrawalNeedsEveryFieldTheRightCodeAndEnoughBalance() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		entries(user).performItemClick(null, 5, 5);
		UserWallet wallet = (UserWallet) startNext(user);
		// before a code is asked for, no code is right
		wallet.findViewById(R.id.user_wallet_btn_cash).performClick();
		waitFor("the phone check", () -> shadowOf(wallet).peekNextStartedActivity() != null);
		WalletCashActivity unasked = (WalletCashActivity) startNext(wallet);
		fillCash(unasked, "wang@example.com", "200", "0");
		unasked.findViewById(R.id.wallet_cash_submit).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		WalletCashActivity cash = openCash(wallet);
		String code = code();
		fillCash(cash, "", "200", code);
		cash.findViewById(R.id.wallet_cash_submit).performClick();
		assertEquals("未填写     支付宝账号", ShadowToast.getTextOfLatestToast());
		// Chooses a six-digit code that is sure to differ from the real one.
		fillCash(cash, "wang@example.com", "200", "111111".equals(code) ? "222222" : "111111");
		cash.findViewById(R.id.wallet_cash_submit).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		String money = server.store().find("users", "id", "1").optString("money");
		// Asks for one unit more than the balance; for example, 100.00 becomes 101.00.
		fillCash(cash, "wang@example.com", new BigDecimal(money).add(BigDecimal.ONE).toPlainString(), code);
		cash.findViewById(R.id.wallet_cash_submit).performClick();
		waitFor("the refusal", () -> ("余额不足，当前余额" + money + "元").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cash.isFinishing());
		// After a refusal, the balance is unchanged and no withdrawal row exists.
		assertEquals(money, server.store().find("users", "id", "1").optString("money"));
		assertEquals(0, count("moneyBacks", "userId", "1"));
	}

	/**
	 * The cash button starts the cash screen only after a step that runs first, so the test waits
	 * for the intent. It then requests a code and waits for the success toast, after which code()
	 * can read it.
	 */
	private static WalletCashActivity openCash(UserWallet wallet) {
		wallet.findViewById(R.id.user_wallet_btn_cash).performClick();
		waitFor("the phone check", () -> shadowOf(wallet).peekNextStartedActivity() != null);
		WalletCashActivity cash = (WalletCashActivity) startNext(wallet);
		cash.findViewById(R.id.wallet_btn_getCode).performClick();
		waitFor("the code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
		return cash;
	}

	/**
	 * Every field is overwritten on each call, so earlier values never carry over between submits.
	 * The holder's name is fixed.
	 */
	private static void fillCash(WalletCashActivity cash, String account, String money, String code) {
		((EditText) cash.findViewById(R.id.wallet_cash_zhifubao)).setText(account);
		((EditText) cash.findViewById(R.id.wallet_cash_name)).setText("王小明");
		((EditText) cash.findViewById(R.id.wallet_cash_money)).setText(money);
		((EditText) cash.findViewById(R.id.wallet_cash_code)).setText(code);
	}

	/** The code the server sent to the user's phone (the stub logs its text message). */
	private String code() {
		// Looks the code up by the phone number the test account logs in with.
		return server.store().find("codes", "phone", "13800000001").optString("code");
	}

	@Test
	public void aBusinessApplicationIsSavedOnceWithTheRightCode() {
		FindActivity find = openTab(login("13800000001", "123456"), 2);
		// The same full application is made twice. The first must be saved, and the second must be
		// refused as already submitted.
		for (int attempt = 0; attempt < 2; attempt++) {
			find.findViewById(R.id.find_ll_business_application).performClick();
			BusinessApplyProgressActivity progress = (BusinessApplyProgressActivity) startNext(find);
			progress.findViewById(R.id.bussiness_apply_progress_apply).performClick();
			BusinessApplyActivity apply = (BusinessApplyActivity) startNext(progress);
			((EditText) apply.findViewById(R.id.business_et_personname)).setText("王小明");
			((EditText) apply.findViewById(R.id.et_business_phone)).setText("13800000001");
			// A code is requested on each attempt before the wrong and then the right code are
			// tried.
			apply.findViewById(R.id.bussiness_btn_getCode).performClick();
			waitFor("the code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
			((EditText) apply.findViewById(R.id.business_et_companyname)).setText("小王表行");
			((EditText) apply.findViewById(R.id.business_et_city)).setText("北京");
			((EditText) apply.findViewById(R.id.business_et_detailsaddress)).setText("朝阳区建国路1号");
			((EditText) apply.findViewById(R.id.business_et_code)).setText("111111".equals(code()) ? "222222" : "111111");
			apply.findViewById(R.id.business_submit_appoint).performClick();
			assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
			((EditText) apply.findViewById(R.id.business_et_code)).setText(code());
			apply.findViewById(R.id.business_submit_appoint).performClick();
			if (attempt == 0) {
				waitFor("the application", apply::isFinishing);
				assertEquals("申请成功，请您耐心等待", ShadowToast.getTextOfLatestToast());
			} else {
				waitFor("the refusal", () -> "您已提交过申请，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast()));
			}
		}
		// Two attempts leave exactly one seller row, holding the company from the application.
		assertEquals(1, count("sellers", "userId", "1"));
		assertEquals("小王表行", server.store().find("sellers", "userId", "1").optString("company"));
	}

	@Test
	public void anImMessageShowsTheNoticeAndRefreshesTheUserTab() {
		MainActivity main = login("13800000001", "123456");
		// Marking every notice read makes a reload of the user tab clear the unread flag, as the
		// next wait shows.
		for (JSONObject notice : server.store().table("systemMessages")) {
			Handler.put(notice, "read", true);
		}
		MyApplication.isSystemMsg = true;
		UserActivity user = openTab(main, 3);
		waitFor("no unread notice", () -> !MyApplication.isSystemMsg);
		user.findViewById(R.id.user_image_setting).performClick();
		((ToggleButton) startNext(user).findViewById(R.id.setting_togBtn)).setChecked(true);
		// A new unread notice lets the next reload set the unread flag again.
		server.store().insert("systemMessages", Handler.json("userId", "1", "content", "您的求购有新回复", "read", false, "createTime", "2026-12-20 10:00:00"));

		// The user tab is reported as the top activity, so the app counts as being in the
		// foreground.
		top(user, user.getComponentName());
		int toasts = ShadowToast.shownToastCount();
		// Counting toasts before and after proves exactly one notice was shown for this message.
		message("表还在，欢迎来看");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("名表行  对您说  “表还在，欢迎来看”", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The incoming message made the user tab reload, which set both flags.
		waitFor("the user tab refreshed", () -> MyApplication.isSystemMsg && MyApplication.isUserMsg);
		assertEquals(View.VISIBLE, user.findViewById(R.id.is_user_message).getVisibility());

		// in the chat screens no notice shows and nothing is refreshed
		Handler.put(server.store().find("systemMessages", "content", "您的求购有新回复"), "read", true);
		top(user, new ComponentName(user, WxChattingActvity.class));
		message("在吗");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(MyApplication.isSystemMsg);

		// with push off the notice stays hidden, the user tab is still refreshed
		user.findViewById(R.id.user_image_setting).performClick();
		((ToggleButton) startNext(user).findViewById(R.id.setting_togBtn)).setChecked(false);
		top(user, user.getComponentName());
		message("价格可以商量");
		waitFor("the user tab refreshed", () -> !MyApplication.isSystemMsg);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** The activity Android would report on top of the app's task. */
	private static void top(Activity activity, ComponentName top) {
		// Reports a single task whose top is the given component; the chat tests use this to
		// choose between the user tab and a chat screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private static void message(String text) {
		// Delivers a message from contact "2" through the IM conversation service, with the sender
		// name the toast shows.
		YWAPI.getIMKitInstance().getIMCore().getConversationService().receiveMessage(new EServiceContact("2"), new YWMessage("名表行", text));
		waitFor("the message", () -> true);
	}

	@Test
	public void chatEntriesLogInToImAndOpenTheConversationsOrTheService() {
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		user.findViewById(R.id.user_image_message).performClick();
		popup(R.id.user_message_pop_my_conversation).performClick();
		waitFor("the conversations", () -> shadowOf(user).peekNextStartedActivity() != null);
		// The conversations screen shows the IM account it logged in as, which is the app user's
		// id.
		assertTrue(textOf(startNext(user)).contains("当前账号：1"));
		entries(user).performItemClick(null, 8, 8);
		waitFor("the service chat", () -> shadowOf(user).peekNextStartedActivity() != null);
		// The service entry opens a chat whose target is the service account.
		assertEquals("示例客服1", shadowOf(user).getNextStartedActivity().getStringExtra(WxChattingActvity.EXTRA_TARGET));
	}

	@Test
	public void aHomeSlideOpensItsPage() {
		ShouYeActivity home = openTab(startApp(), 0);
		// The first focus row is the one whose page the test expects when a slide reports position
		// 0.
		JSONObject first = server.store().table("focus").get(0);
		// One indicator dot per focus row means the slides have loaded.
		waitFor("the slides", () -> ((LinearLayout) home.findViewById(R.id.shouye_ll_round)).getChildCount() == server.store().table("focus").size());
		ViewPager slides = (ViewPager) home.findViewById(R.id.shouye_viewPager);
		boolean opened = false;
		// The pager may hold more than one view for a position, so every child is clicked, and
		// only the intent carrying position 0 is checked.
		for (int i = 0; i < slides.getChildCount(); i++) {
			slides.getChildAt(i).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			if (next.getIntExtra("position", -1) == 0) {
				// Builds the page from the slide's intent, so it shows exactly what the slide
				// passed on.
				BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, next).setup().get();
				assertEquals(first.optString("title"), ((TextView) blank.findViewById(R.id.blank_title_tv)).getText().toString());
				// The image address only has to end with the stored value, because something may
				// be added in front of it.
				assertTrue(next.getStringExtra("imgContent").endsWith(first.optString("imgContent")));
				opened = true;
			}
		}
		assertTrue(opened);
	}
}
