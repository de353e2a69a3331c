/*
 * Robolectric tests that drive the order screens as a user would and check both what the screens
 * show and the rows of the in-process server's store (orders, addresses, users, products). Each
 * screen is started from the intent that the previous screen recorded on its shadow, through next
 * or start. Because lists and details load on the network's thread, every step waits on a visible
 * effect: a new adapter instance, a toast, a finishing activity, or filled text. Some rows are
 * seeded through AppOrder or changed through put, both under the store's monitor, to simulate
 * other users, the payment platform or the shipping side.
 */
package com.telnovia.secondwatch.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.BuyActivity;
import com.telnovia.secondwatch.activity.BuyUnionActivity;
import com.telnovia.secondwatch.activity.EditPriceActivity;
import com.telnovia.secondwatch.activity.EditReceivingAddress;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.ManagementReceivingAddress;
import com.telnovia.secondwatch.activity.MyOrderActivity;
import com.telnovia.secondwatch.activity.PaySuccessActivity;
import com.telnovia.secondwatch.activity.SellOrderFormSendActivity;
import com.telnovia.secondwatch.activity.ShouYeActivity;
import com.telnovia.secondwatch.activity.UserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import server.AppOrder;
import server.Handler;
import server.Params;

/** Buying a watch, paying, the delivery addresses, my orders as buyer and seller, delivery and price change. */
public class OrderTest extends AppTestCase {

	@Test
	public void buyingPlacesAnUnpaidOrderThatNoPaymentHereSettles() {
		// 名表行 has no address yet: the buy screen asks for one and adds it through the address list
		ActivityController<BuyActivity> controller = buyScreen(watch(login("13800000002", "654321"), "3"));
		// The controller is kept so that pause/resume can be driven later; that makes the buy
		// screen read back the address chosen on another screen.
		BuyActivity buy = controller.get();
		assertEquals("￥9800.00", text(buy, R.id.buy_tv_total));
		CheckBox agree = (CheckBox) buy.findViewById(R.id.buy_isAgreeProtocal);
		// Agreement is checked before the address, so with both missing the user sees only the
		// agreement toast.
		agree.setChecked(false);
		buy.findViewById(R.id.buy_btn_confirm).performClick();
		assertEquals("请先阅读并同意保修协议", ShadowToast.getTextOfLatestToast());
		agree.setChecked(true);
		buy.findViewById(R.id.buy_btn_confirm).performClick();
		assertEquals("请添加地址！", ShadowToast.getTextOfLatestToast());

		buy.findViewById(R.id.buy_add_address).performClick();
		ActivityController<ManagementReceivingAddress> addresses = next(buy);
		// The three-argument wait needs only a first adapter; an empty address list still gets
		// one, and that adapter shows the empty text.
		waitForRows("no address", addresses.get(), R.id.management_receive_lv);
		assertTrue(textOf(addresses.get()).contains("暂无收货地址"));
		addresses.get().findViewById(R.id.management_receive_btnAdd).performClick();
		EditReceivingAddress edit = (EditReceivingAddress) next(addresses.get()).get();
		edit.findViewById(R.id.edit_receive_btn_save).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_receive_etName, "李先生");
		// A seven-digit number is too short. The refusal is waited for rather than asserted at
		// once, so the test does not assume that the check finishes within the click.
		type(edit, R.id.edit_receive_etPhone, "1390000");
		type(edit, R.id.edit_receive_etAddress, "广州市天河区体育西路1号");
		edit.findViewById(R.id.edit_receive_btn_save).performClick();
		waitFor("the wrong phone refused", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		type(edit, R.id.edit_receive_etPhone, "13900000003");
		edit.findViewById(R.id.edit_receive_btn_save).performClick();
		waitFor("the address saved", edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Resuming the address list reloads it; the wait compares adapter identity, so it ends
		// only when the reload has replaced the adapter.
		waitForRows("the new address", addresses.get(), R.id.management_receive_lv, () -> addresses.pause().resume());
		assertTrue(textOf(addresses.get()).contains("体育西路"));
		// Tapping a row's parent picks that address for the buy screen and closes the list.
		row(addresses.get(), R.id.management_receive_lv, 0).findViewById(R.id.management_receive_parent).performClick();
		assertTrue(addresses.get().isFinishing());
		controller.pause().resume();
		assertEquals("李先生", text(buy, R.id.buy_address_tv_name));

		// The second service adds 1500 to the total: 9800 becomes 11300. The order row below must
		// carry that price and productServiceId 2.
		buy.findViewById(R.id.buy_service_check2).performClick();
		assertEquals("￥11300.00", text(buy, R.id.buy_tv_total2));
		buy.findViewById(R.id.buy_btn_confirm).performClick();
		waitFor("Alipay's answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one order row exists for product 3. Later confirms with other pay types must
		// update this row, not add new ones.
		List<JSONObject> orders = server.store().where("orders", "productId", "3");
		assertEquals(1, orders.size());
		JSONObject order = orders.get(0);
		assertEquals("PAID", order.optString("orderState"));
		assertEquals("2", order.optString("buyerId"));
		assertEquals(11300, order.optInt("price"));
		assertEquals("2", order.optString("productServiceId"));
		assertEquals("13900000003", order.optString("phone"));
		assertEquals("ALI", order.optString("payType"));
		// A cancelled Alipay payment starts no further screen.
		assertNull(shadowOf(buy).getNextStartedActivity());

		buy.findViewById(R.id.buy_rl_weixin).performClick();
		buy.findViewById(R.id.buy_btn_confirm).performClick();
		waitFor("WeChat's answer", () -> "微信客户端未安装，不能使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
		// The same JSONObject read before now holds WECHAT, so the server changed the stored row
		// in place when the pay type was switched.
		assertEquals("WECHAT", order.optString("payType"));

		buy.findViewById(R.id.buy_rl_yinlian).performClick();
		buy.findViewById(R.id.buy_btn_confirm).performClick();
		// peek leaves the intent in place so that startNext can still take it.
		waitFor("the UnionPay page", () -> shadowOf(buy).peekNextStartedActivity() != null);
		BuyUnionActivity union = (BuyUnionActivity) startNext(buy);
		String page = shadowOf((WebView) union.findViewById(R.id.web_union)).getLastLoadedUrl();
		// The UnionPay page is served by the test server and must name the same order id, which
		// again shows that no second order was made.
		assertTrue(page, page.startsWith(server.url() + "/appOrder.go?method=unionHTML&orderId=" + order.optString("id")));
		union.findViewById(R.id.title_btn_back).performClick();
		// Coming back from the UnionPay page and resuming makes the buy screen finish itself; the
		// single order row and its state are unchanged.
		controller.pause().resume();
		assertTrue(buy.isFinishing());
		assertEquals(1, server.store().where("orders", "productId", "3").size());
		assertEquals("PAID", order.optString("orderState"));
	}

	@Test
	public void aPaymentTheAlipayStandInCallsPaidShowsThePaySuccessScreen() throws Exception {
		// A default address for user 2 lets the buy screen fill it in at once, so confirm goes
		// straight to payment without the address flow.
		server.store().insert("addresses", Handler.json("userId", "2", "name", "李先生", "phone", "13900000003",
				"address", "广州市天河区体育西路1号", "isDefault", true));
		// The stand-in always answers unpaid: only this test hands it Alipay's answer for a paid order
		Field result = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("result");
		// The field is static, so it is read and written with a null target; the earlier value is
		// kept to be restored.
		result.setAccessible(true);
		Object unpaid = result.get(null);
		result.set(null, "resultStatus={9000};memo={};result={}");
		try {
			// Product 6 costs 3200, which the success screen must show as ￥3200.00.
			ActivityController<BuyActivity> controller = buyScreen(watch(login("13800000002", "654321"), "6"));
			BuyActivity buy = controller.get();
			assertEquals("广州市天河区体育西路1号", text(buy, R.id.buy_address_tv_address));
			buy.findViewById(R.id.buy_btn_confirm).performClick();
			waitFor("the pay success screen", () -> shadowOf(buy).peekNextStartedActivity() != null);
			PaySuccessActivity success = (PaySuccessActivity) startNext(buy);
			// The success screen loads the order's details after it opens, so the test waits for
			// the price text before checking the other fields.
			waitFor("the order's details", () -> text(success, R.id.pay_success_price).length() > 0);
			assertEquals("￥3200.00", text(success, R.id.pay_success_price));
			assertEquals("支付宝", text(success, R.id.pay_success_paytype));
			assertEquals("李先生", text(success, R.id.pay_success_name));
			controller.pause().resume();
			assertTrue(buy.isFinishing());
		} finally {
			// Restoring in finally keeps the paid answer from leaking into later tests even when
			// an assertion above fails.
			result.set(null, unpaid);
		}
	}

	@Test
	public void aWatchHeldByAnotherBuyersUnpaidOrderIsFreedWhenItsPayTimeRunsOut() {
		// A third user with a default address is seeded so that their order for product 3 can hold
		// the watch while user 2 tries to buy it.
		server.store().insert("users", Handler.json("id", "3", "userId", "3", "phone", "13800000003", "password", "111111", "name", "表友小李"));
		server.store().insert("addresses", Handler.json("userId", "3", "name", "李四", "phone", "13800000003", "address", "杭州市西湖区文三路1号", "isDefault", true));
		JSONObject held = server.store().find("orders", "id", placeOrder("3", "3"));
		Activity details = watch(login("13800000002", "654321"), "3");
		details.findViewById(R.id.good_user_image_buy).performClick();
		waitFor("the refusal", () -> "该手表已被其他买家下单，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal starts no screen, and getNextStartedActivity also clears any recorded intent
		// before buyScreen runs.
		assertNull(shadowOf(details).getNextStartedActivity());

		// A deadline one millisecond in the past makes the held order expired. buyScreen then
		// succeeds only if the server frees the watch and marks that order CANCEL.
		put(held, "payDeadline", System.currentTimeMillis() - 1);
		buyScreen(details);
		assertEquals("CANCEL", held.optString("orderState"));
	}

	@Test
	public void addressesAreEditedMadeDefaultAndDeletedFromTheUserCentre() {
		// Tab 3 is the user centre; entry 6 of its list opens address management.
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		ListView items = (ListView) user.findViewById(R.id.user_listview);
		items.performItemClick(items.getAdapter().getView(6, null, items), 6, 6);
		ActivityController<ManagementReceivingAddress> list = next(user);
		ManagementReceivingAddress addresses = list.get();
		waitForRows("the addresses", addresses, R.id.management_receive_lv);
		assertTrue(textOf(addresses).contains("世纪大道"));
		// Row 0 is the default address, shown by its checked box.
		assertTrue(((CheckBox) row(addresses, R.id.management_receive_lv, 0).findViewById(R.id.management_receive_lv_cb)).isChecked());

		row(addresses, R.id.management_receive_lv, 1).findViewById(R.id.management_receive_lv_btnEdit).performClick();
		EditReceivingAddress edit = (EditReceivingAddress) next(addresses).get();
		waitFor("the address read", () -> text(edit, R.id.edit_receive_etAddress).contains("世纪大道"));
		assertEquals("王小明", text(edit, R.id.edit_receive_etName));
		type(edit, R.id.edit_receive_etAddress, "上海市浦东新区世纪大道200号");
		edit.findViewById(R.id.edit_receive_btn_save).performClick();
		waitFor("the change saved", edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("上海市浦东新区世纪大道200号", server.store().find("addresses", "id", "2").optString("address"));
		// Still two addresses for user 1, so saving an edit updates the row instead of inserting
		// one.
		assertEquals(2, server.store().where("addresses", "userId", "1").size());

		waitForRows("the changed address", addresses, R.id.management_receive_lv, () -> list.pause().resume());
		assertTrue(textOf(addresses).contains("世纪大道200号"));
		CheckBox second = (CheckBox) row(addresses, R.id.management_receive_lv, 1).findViewById(R.id.management_receive_lv_cb);
		// The checkbox is captured before the action because the reload swaps the adapter and
		// redraws every row.
		waitForRows("the new default", addresses, R.id.management_receive_lv, () -> second.setChecked(true));
		assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().find("addresses", "id", "2").optBoolean("isDefault"));
		assertFalse(server.store().find("addresses", "id", "1").optBoolean("isDefault"));
		// After the change the new default moves to row 0, so the default address is listed first.
		assertTrue(text(row(addresses, R.id.management_receive_lv, 0), R.id.management_receive_lv_tvAddress).contains("世纪大道"));

		// Row 1 is now the former default, id 1. The confirm dialog must be accepted before the
		// delete request is sent.
		row(addresses, R.id.management_receive_lv, 1).findViewById(R.id.management_receive_lv_btnDelete).performClick();
		waitForRows("the address deleted", addresses, R.id.management_receive_lv, () -> confirm());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("addresses", "id", "1"));
		assertFalse(textOf(addresses).contains("中关村"));
	}

	@Test
	public void theBuyerPaysCancelsAndDeletesOrdersFromMyOrders() throws InterruptedException {
		// Order for buyer 1 and product 1, giving a 待付款 row beside the seeded finished and ongoing
		// orders.
		String unpaid = placeOrder("1", "1");
		ActivityController<MyOrderActivity> controller = myOrders(login("13800000001", "123456"));
		MyOrderActivity orders = controller.get();
		waitForRows("the bought orders", orders, R.id.my_order_listview_buy);
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "蓝气球"), "已完成"));
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "潜航者型"), "待付款"));
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "潜航者型"), "￥68000.00"));
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "卓越系列"), "下单成功"));
		orders.findViewById(R.id.MyOrder_image_menu).performClick();
		// The filter menu is a popup window; item 1 keeps the unpaid orders only.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menupopwindow_listview);
		ListView bought = list(orders, R.id.my_order_listview_buy);
		// The adapter is taken before the menu click, so the following wait sees the filtered load
		// even if it lands quickly.
		Object before = bought.getAdapter();
		reloadWhileTheServerAnswers(bought, () -> menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1));
		waitFor("the unpaid orders", () -> bought.getAdapter() != before);
		assertTrue(textOf(orders).contains("潜航者型"));
		assertFalse(textOf(orders).contains("卓越系列"));

		row(orders, R.id.my_order_listview_buy, "潜航者型").findViewById(R.id.buy_rl_myorder).performClick();
		Activity details = startNext(orders);
		// The details screen is ready once its order number matches the stored row's num.
		waitFor("the buyer's details", () -> text(details, R.id.buy_orderform_detais_num).equals(server.store().find("orders", "id", unpaid).optString("num")));
		// The pay section is visible only because this order is unpaid.
		assertEquals(View.VISIBLE, details.findViewById(R.id.buy_orderform_topay_ll).getVisibility());
		assertEquals("北京市海淀区中关村大街1号院3号楼502", text(details, R.id.orderform_detais_address));

		row(orders, R.id.my_order_listview_buy, "潜航者型").findViewById(R.id.buy_my_order_lv_tv_mypay).performClick();
		BuyActivity buy = (BuyActivity) startNext(orders);
		waitFor("the order to pay", () -> text(buy, R.id.buy_tv_total).length() > 0);
		assertEquals("￥68000.00", text(buy, R.id.buy_tv_total));
		assertEquals("王小明", text(buy, R.id.buy_address_tv_name));
		// back from the buy screen, the orders list takes every state again
		controller.pause().resume();

		row(orders, R.id.my_order_listview_buy, "潜航者型").findViewById(R.id.buy_my_order_lv_tv_cancelorder).performClick();
		// The cancel request is sent only after the dialog is confirmed, so the wait wraps
		// confirm().
		waitForRows("the order cancelled", orders, R.id.my_order_listview_buy, () -> confirm());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("CANCEL", server.store().find("orders", "id", unpaid).optString("orderState"));
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "潜航者型"), "交易无效"));

		// an order still going on stays; a finished one goes from the buyer's list only
		row(orders, R.id.my_order_listview_buy, "卓越系列").findViewById(R.id.buy_rl_myorder).performLongClick();
		// No wait follows, since this order stays; the flags checked at the end show that it was
		// not deleted.
		confirm();
		row(orders, R.id.my_order_listview_buy, "蓝气球").findViewById(R.id.buy_rl_myorder).performLongClick();
		waitForRows("the order deleted", orders, R.id.my_order_listview_buy, () -> confirm());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(textOf(orders).contains("蓝气球"));
		// Deleting sets only the buyer's flag, so the seller still sees order 1.
		assertTrue(server.store().find("orders", "id", "1").optBoolean("buyerDeleted"));
		assertFalse(server.store().find("orders", "id", "2").optBoolean("buyerDeleted"));
		assertFalse(server.store().find("orders", "id", "1").optBoolean("sellerDeleted"));
	}

	@Test
	public void anUnpaidOrderShowsAsInvalidOnceItsPayTimeRunsOut() {
		// The deadline is five seconds ahead, so the row starts as 待付款. The screen's own countdown
		// must turn it into 交易无效 without any reload.
		put(server.store().find("orders", "id", placeOrder("1", "1")), "payDeadline", System.currentTimeMillis() + 5000);
		MyOrderActivity orders = myOrders(login("13800000001", "123456")).get();
		waitForRows("the bought orders", orders, R.id.my_order_listview_buy);
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "潜航者型"), "待付款"));
		waitFor("the order made invalid", () -> textOf(orders).contains("交易无效"));
	}

	@Test
	public void aFilteredListPagesOnInItsStateAndAnAnswerAfterLeavingStartsNoCountdown() throws Exception {
		// Ten copies of finished order 1 with ids 100 to 109 and createTime minutes 0 to 9. The
		// toString round trip makes each copy a separate object from the stored row.
		for (int i = 0; i < 10; i++) {
			server.store().insert("orders", new JSONObject(server.store().find("orders", "id", "1").toString())
					.put("id", "10" + i).put("createTime", "2026-12-16 10:0" + i + ":00"));
		}
		MyOrderActivity orders = myOrders(login("13800000001", "123456")).get();
		waitForRows("the bought orders", orders, R.id.my_order_listview_buy);
		orders.findViewById(R.id.MyOrder_image_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menupopwindow_listview);
		// Menu item 7 filters to finished orders; the first page then fills the list.
		waitForRows("the finished orders", orders, R.id.my_order_listview_buy, () -> menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7));
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.my_order_listview_buy);
		// Pulling up loads the next page in the same filter, which is why the ongoing order 卓越系列
		// must not appear.
		pullUp(pull);
		// the 11 finished orders under the pull header
		assertEquals(12, list(orders, R.id.my_order_listview_buy).getCount());
		assertFalse(textOf(orders).contains("卓越系列"));

		// the screen is left while a reload waits for its answer
		android.os.Handler countdown = ReflectionHelpers.getField(orders, "handler");
		// The filter click and finish() happen together under the store's monitor, so finish()
		// runs before the reload's answer is handled.
		synchronized (server.store()) {
			menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
			orders.finish();
		}
		Thread.sleep(1000);
		// Sleeping, idling the main looper and sleeping again give the late answer time to arrive
		// and its posted work time to run; after that no tick may be queued.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1200);
		assertFalse(countdown.hasMessages(1));
	}

	@Test
	public void theSellerShipsAPaidOrderWithACourierAndAWaybill() {
		ActivityController<MyOrderActivity> controller = myOrders(login("13800000002", "654321"));
		MyOrderActivity orders = controller.get();
		// The sell tab's radio button loads the sold list into its own list view.
		waitForRows("the sold orders", orders, R.id.my_order_listview_sell, () -> orders.findViewById(R.id.order_rb_sell).performClick());
		assertTrue(shows(row(orders, R.id.my_order_listview_sell, "卓越系列"), "立即发货"));
		row(orders, R.id.my_order_listview_sell, "卓越系列").findViewById(R.id.sell_rl_myorder).performClick();
		Activity details = startNext(orders);
		waitFor("the seller's details", () -> text(details, R.id.buy_orderform_detais_num).equals("SW202612121500002"));
		details.findViewById(R.id.buy_orderform_btn_sendgood).performClick();

		SellOrderFormSendActivity send = (SellOrderFormSendActivity) startNext(details);
		waitFor("the watch to ship", () -> text(send, R.id.sell_orderform_send_number).equals("￥36000.00"));
		assertTrue(text(send, R.id.sell_orderform_send_watchName).contains("卓越系列"));
		// OK without a courier must be refused before the waybill is checked.
		send.findViewById(R.id.sell_orderform_send_btn_ok).performClick();
		assertEquals("请选择物流", ShadowToast.getTextOfLatestToast());
		// the couriers come in their own answer, which nothing on the screen shows until the wheel opens
		waitFor("the couriers", () -> ReflectionHelpers.getField(send, "wuliuStr") != null);
		send.findViewById(R.id.sell_orderform_send_rl_wuliu).performClick();
		// Confirming the wheel without scrolling takes its first courier.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheeldata_ok).performClick();
		assertEquals("顺丰速运", text(send, R.id.sell_orderform_send_tv_wuliu));
		send.findViewById(R.id.sell_orderform_send_btn_ok).performClick();
		assertEquals("运单号为空，请填写运单号", ShadowToast.getTextOfLatestToast());
		type(send, R.id.sell_orderform_send_et_yundh, "SF0000012345");
		send.findViewById(R.id.sell_orderform_send_btn_ok).performClick();
		waitFor("the order shipped", send::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.store().find("orders", "id", "2");
		// After shipping the row is RECEIVED and holds the courier and the waybill, which the
		// buyer's confirm-receipt test starts from.
		assertEquals("RECEIVED", order.optString("orderState"));
		assertEquals("顺丰速运", order.optString("deliverName"));
		assertEquals("SF0000012345", order.optString("deliverNo"));
		waitForRows("the shipped order", orders, R.id.my_order_listview_sell, () -> controller.pause().resume());
		assertTrue(shows(row(orders, R.id.my_order_listview_sell, "卓越系列"), "平台已发货"));
		// The ship button is gone once the order is shipped.
		assertFalse(textOf(orders).contains("立即发货"));
	}

	@Test
	public void theBuyerConfirmsReceiptOfAShippedOrder() {
		// The order is set to the shipped state directly, as the platform's shipping would, so the
		// buyer test does not depend on the seller test.
		put(server.store().find("orders", "id", "2"), "orderState", "RECEIVED");
		MyOrderActivity orders = myOrders(login("13800000001", "123456")).get();
		waitForRows("the bought orders", orders, R.id.my_order_listview_buy);
		assertTrue(shows(row(orders, R.id.my_order_listview_buy, "卓越系列"), "平台已发货"));
		row(orders, R.id.my_order_listview_buy, "卓越系列").findViewById(R.id.buy_my_order_lv_tv_okreceiver).performClick();
		confirm();
		waitFor("receipt confirmed", () -> "已确认收货，交易完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("COMPLETED", server.store().find("orders", "id", "2").optString("orderState"));
		// Confirming receipt also marks product 11, the watch of order 2, as SELL.
		assertEquals("SELL", server.store().find("products", "id", "11").optString("productState"));
	}

	@Test
	public void theSellerChangesThePriceOfAnUnpaidOrderThenCancelsAndDeletesIt() {
		String unpaid = placeOrder("1", "1");
		ActivityController<MyOrderActivity> controller = myOrders(login("13800000002", "654321"));
		MyOrderActivity orders = controller.get();
		waitForRows("the sold orders", orders, R.id.my_order_listview_sell, () -> orders.findViewById(R.id.order_rb_sell).performClick());
		row(orders, R.id.my_order_listview_sell, "潜航者型").findViewById(R.id.sell_my_order_lv_tv_editprice).performClick();
		EditPriceActivity edit = (EditPriceActivity) startNext(orders);
		waitFor("the old price", () -> text(edit, R.id.editprice_oldprice).equals("当前价格：￥68000.00"));
		// An empty price is refused, and so is 0; only a positive number is saved.
		edit.findViewById(R.id.editprice_btn_ok).performClick();
		assertEquals("请输入修改后的价格", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.editprice_et_price, "0");
		edit.findViewById(R.id.editprice_btn_ok).performClick();
		assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.editprice_et_price, "60000");
		edit.findViewById(R.id.editprice_btn_ok).performClick();
		waitFor("the price changed", edit::isFinishing);
		JSONObject order = server.store().find("orders", "id", unpaid);
		// The new price is stored as a number, so optInt reads 60000.
		assertEquals(60000, order.optInt("price"));
		waitForRows("the new price", orders, R.id.my_order_listview_sell, () -> controller.pause().resume());
		assertTrue(shows(row(orders, R.id.my_order_listview_sell, "潜航者型"), "￥60000.00"));
		// a price with cents shows whole in the order's details
		row(orders, R.id.my_order_listview_sell, "潜航者型").findViewById(R.id.sell_my_order_lv_tv_editprice).performClick();
		EditPriceActivity again = (EditPriceActivity) startNext(orders);
		waitFor("the new old price", () -> text(again, R.id.editprice_oldprice).equals("当前价格：￥60000.00"));
		type(again, R.id.editprice_et_price, "60000.5");
		again.findViewById(R.id.editprice_btn_ok).performClick();
		waitFor("the price with cents", again::isFinishing);
		row(orders, R.id.my_order_listview_sell, "潜航者型").findViewById(R.id.sell_rl_myorder).performClick();
		Activity details = startNext(orders);
		// 60000.5 is shown with two decimals, ￥60000.50.
		waitFor("the details", () -> text(details, R.id.orderform_detais_checked_rightprice).equals("￥60000.50"));

		row(orders, R.id.my_order_listview_sell, "潜航者型").findViewById(R.id.sell_my_order_lv_tv_cancelorder).performClick();
		waitForRows("the order cancelled", orders, R.id.my_order_listview_sell, () -> confirm());
		assertEquals("CANCEL", order.optString("orderState"));
		// The seller's row shows 已取消, while the buyer's screen labels a cancelled order 交易无效.
		assertTrue(shows(row(orders, R.id.my_order_listview_sell, "潜航者型"), "已取消"));
		row(orders, R.id.my_order_listview_sell, "潜航者型").findViewById(R.id.sell_rl_myorder).performLongClick();
		waitForRows("the order deleted", orders, R.id.my_order_listview_sell, () -> confirm());
		// Only the seller's flag is set, so the buyer still sees the order.
		assertTrue(order.optBoolean("sellerDeleted"));
		assertFalse(order.optBoolean("buyerDeleted"));
		assertFalse(textOf(orders).contains("潜航者型"));
	}

	/** An unpaid order of the buyer for the watch, placed through the server as another phone would. */
	private String placeOrder(String buyerId, String productId) {
		// The handler is called directly with the store, which bypasses the network but fills the
		// same rows a request would.
		Params params = new Params();
		params.values().put("userId", buyerId);
		params.values().put("productId", productId);
		JSONObject answer = (JSONObject) new AppOrder(server.store()).handle("save", params);
		// A failed save stops the test here and prints the server's answer.
		assertTrue(answer.toString(), answer.optBoolean("success"));
		return answer.optString("orderId");
	}

	/** From the home tab: the details of a watch that a user sells. */
	private static Activity watch(MainActivity main, String productId) {
		// Tab 0 is home; each watch is a group whose first child opens the watch's details.
		ShouYeActivity home = openTab(main, 0);
		LinearLayout watches = (LinearLayout) home.findViewById(R.id.shouye_ll_image);
		waitFor("the home's watches", () -> watches.getChildCount() > 0);
		for (int i = 0; i < watches.getChildCount(); i++) {
			((ViewGroup) watches.getChildAt(i)).getChildAt(0).performClick();
			// getNextStartedActivity consumes the intent, so each click's intent is read once;
			// only the watch asked for is started.
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (productId.equals(intent.getStringExtra("productId"))) {
				Activity details = start(intent).get();
				// Every watch picked here is expected to be sold by 表友小王; a watch by another
				// seller would time out in this wait.
				waitFor("the watch's seller", () -> text(details, R.id.good_user_tv_shopName).equals("表友小王"));
				return details;
			}
		}
		// No home watch carried the product id.
		throw new AssertionError("no watch " + productId + " on the home screen");
	}

	/** The watch's buy button, which opens the buy screen once the server says the watch can be bought. */
	private static ActivityController<BuyActivity> buyScreen(Activity details) {
		// The click asks the server first; a refusal toast means no screen is started and the wait
		// below fails.
		details.findViewById(R.id.good_user_image_buy).performClick();
		waitFor("the buy screen", () -> shadowOf(details).peekNextStartedActivity() != null);
		ActivityController<BuyActivity> buy = next(details);
		// The total is filled in only after the watch has loaded, so an empty total means the
		// screen is not ready.
		waitFor("the watch to buy", () -> text(buy.get(), R.id.buy_tv_total).length() > 0);
		return buy;
	}

	/** The user tab's first entry, 我的订单. */
	private static ActivityController<MyOrderActivity> myOrders(MainActivity main) {
		// Tab 3 is the user centre; entry 0 opens my orders.
		UserActivity user = openTab(main, 3);
		ListView items = (ListView) user.findViewById(R.id.user_listview);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		return next(user);
	}

	private static ListView list(Activity activity, int listId) {
		View view = activity.findViewById(listId);
		// A pull-to-refresh view wraps the real ListView, which holds the adapter and the header
		// rows.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** Waits for the list's first rows. */
	private static void waitForRows(String what, Activity activity, int listId) {
		// Only a first adapter is waited for; a later reload needs the overload that takes an
		// action.
		waitFor(what, () -> list(activity, listId).getAdapter() != null);
	}

	/**
	 * Does the action and waits for the list's next adapter: these screens fill their rows on the
	 * network's thread and set a new adapter on the main one once a load is complete.
	 */
	private static void waitForRows(String what, Activity activity, int listId, Runnable action) {
		// The identity is read before the action, so an adapter swap that happens during the
		// action still ends the wait. An action that leaves the same adapter in place ends in a
		// timeout.
		Object before = list(activity, listId).getAdapter();
		action.run();
		waitFor(what, () -> list(activity, listId).getAdapter() != before);
	}

	/** A row of a list as the list draws it; a pull-to-refresh list's row 0 is its pull header. */
	private static View row(Activity activity, int listId, int i) {
		ListView list = list(activity, listId);
		// For example, with one header row, i = 0 asks the adapter for position 1.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The row of a list that shows the text. */
	private static View row(Activity activity, int listId, String text) {
		ListView list = list(activity, listId);
		// Header positions are skipped; the first row that shows the text wins.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// Each row is a fresh view from getView, so clicks on it go through listeners bound in
			// that call.
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static boolean shows(View view, String text) {
		// Substring match on any TextView, searched depth-first through the view tree.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static <T extends Activity> ActivityController<T> next(Activity from) {
		// Consumes the recorded intent; if no screen was started it is null and start fails.
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			// The class named in the intent's component is built with that intent, and setup()
			// runs it through create, start and resume.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		// Fails with ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses the confirm button of the dialog that asks. */
	private static void confirm() {
		// Only the most recent alert dialog is pressed, so each call must follow the click that
		// opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Changes a row of the store, as the payment platform or the platform's shipping would. */
	private void put(JSONObject row, String name, Object value) {
		// The change runs under the store's monitor, the same monitor placeOrder's answer and the
		// filtered-list test rely on, so it does not interleave with other code that holds it.
		synchronized (server.store()) {
			Handler.put(row, name, value);
		}
	}
}
