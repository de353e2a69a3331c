/*
 * Drives the service booking screens end to end under Robolectric. Each test signs in or starts
 * the app, walks from a tab or the sell screen into a form, and fills it through the local click,
 * type and pickTomorrow helpers. It then checks both the toast and the row the server's store now
 * holds. Every next() call takes one pending activity start from the screen that made it and
 * builds that activity, so calls must follow the order in which screens open. Slot positions and
 * hours must agree: slot n is tomorrow(9 + n), as the asserts for slots 0, 2, 3, 4 and 5 show.
 */
package com.telnovia.secondwatch.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.FreeGetCActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.SellProtocalActivity;
import com.telnovia.secondwatch.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import server.Handler;

/**
 * Services: the sell appointment, visit service, free valuation, maintenance and identification
 * bookings, the appointment list that shows and cancels them, the help centre and watch knowledge.
 */
public class SellServiceTest extends AppTestCase {

	/**
	 * Books tomorrow's first slot from the sell screen, finds it at the top of the appointment
	 * list, opens its details and cancels it. It then checks that rows marked handled offer no
	 * cancel button.
	 */
	@Test
	public void sellAppointmentIsBookedThenListedShownAndCancelled() {
		MainActivity main = login("13800000001", "123456");
		Activity sell = SellTest.openSell(main);
		// The controller is kept, not just the activity, so the form can be paused and resumed
		// after the brand screen returns.
		ActivityController<Activity> dazzle = next(sell, R.id.sell_dazzle_cruel);
		click(dazzle.get(), R.id.sell_dazzle_company_address);
		// Polls until the toast raised by the address click appears, so that click has finished
		// before the form is filled.
		waitFor("the navigation stand-in", () -> "百度导航引擎初始化失败".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) dazzle.get().findViewById(R.id.sell_dazzle_addressservice)).setChecked(true);
		// The brand is chosen on its own screen; the form is cycled through pause and resume on
		// the next step before the brand is expected in the booking.
		Activity brand = next(dazzle.get(), R.id.rl_brand_choose).get();
		GridView hot = (GridView) brand.findViewById(R.id.brand_select_gridView);
		// Clicks a view freshly built by the adapter for cell 0 rather than a laid-out child; the
		// booking's logo check depends on this pick.
		hot.getAdapter().getView(0, null, hot).performClick();
		dazzle.pause().resume();
		// Slot 0 is the 9:00 slot, which is why the stored time is compared with tomorrow(9).
		pickTomorrow(dazzle.get(), R.id.rl_appoint_time, 0);
		type(dazzle.get(), R.id.et_name, "王先生");
		type(dazzle.get(), R.id.et_phone, "13800000001");
		click(dazzle.get(), R.id.btn_submit_appoint);
		// The form only finishes after a successful submit, so this wait is also the success
		// check.
		waitFor("the booking", dazzle.get()::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// A null result here would fail with an exception on optString rather than a clean
		// assertion.
		JSONObject booked = server.store().find("appointments", "kind", "sell2");
		assertEquals(tomorrow(9), booked.optString("time"));
		assertEquals("Rolex", booked.optString("logo"));
		assertEquals("全方位棚拍服务", booked.optString("content"));

		ActivityController<Activity> manager = appointments(main);
		ListView list = (ListView) manager.get().findViewById(R.id.appoint_manager_listview);
		// The count is kept so the cancel can be checked as a drop of exactly one row.
		int listed = list.getAdapter().getCount();
		// row() builds a new view for the position, so clicks on it reach the adapter's own
		// listeners. Row 0 must be the booking just made.
		View row = row(list, 0);
		assertEquals("炫酷帮卖", ((TextView) row.findViewById(R.id.appoint_manager_lv_item)).getText().toString());
		assertEquals("未处理", ((TextView) row.findViewById(R.id.appoint_manager_lv_state)).getText().toString());
		row.findViewById(R.id.appoint_manager_lv_parent).performClick();
		// No button is passed because the row click itself started the details screen.
		Activity details = next(manager.get()).get();
		// The phone number appears only once the details have arrived, so it serves as the loaded
		// signal.
		waitFor("the details", () -> textOf(details).contains("13800000001"));
		assertEquals(booked.optString("time"), text(details, R.id.appoint_details_dazzlecruel_appointtime));
		assertEquals("Rolex", text(details, R.id.appoint_details_dazzlecruel_watchbrand));

		// Uses the row view built before the details opened; its cancel listener still belongs to
		// row 0.
		row.findViewById(R.id.appoint_manager_lv_cancel).performClick();
		waitFor("the cancel", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both conditions are needed: the count alone could drop for another row, and the label
		// alone could vanish before the adapter updates.
		waitFor("the list without it", () -> list.getAdapter().getCount() == listed - 1 && !textOf(manager.get()).contains("炫酷帮卖"));
		// Checks that the server row is gone, not only hidden on screen.
		assertEquals(null, server.store().find("appointments", "kind", "sell2"));
		// A handled appointment (the seeded identification) cannot be cancelled any more.
		int handled = 0;
		// Rows are rebuilt one by one after the cancel; the final assert needs at least one
		// handled row in the seeded data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("已处理".equals(((TextView) row(list, i).findViewById(R.id.appoint_manager_lv_state)).getText().toString())) {
				assertEquals(View.GONE, row(list, i).findViewById(R.id.appoint_manager_lv_cancel).getVisibility());
				handled++;
			}
		}
		assertTrue(handled > 0);
	}

	/**
	 * Books a visit service with two services ticked, opens its protocol page, applies for free
	 * valuation twice, and filters the appointment list by kind on a wheel.
	 */
	@Test
	public void visitServiceAndFreeValuationAreBookedFromTheSellScreen() {
		MainActivity main = login("13800000001", "123456");
		Activity sell = SellTest.openSell(main);
		ActivityController<Activity> visit = next(sell, R.id.sell_visit_photo);
		((CheckBox) visit.get().findViewById(R.id.visit_service_photo)).setChecked(true);
		((CheckBox) visit.get().findViewById(R.id.visit_service_fastrepair)).setChecked(true);
		type(visit.get(), R.id.et_brand_input, "欧米茄");
		// Slot 2 is the 11:00 slot, matched by tomorrow(11) below.
		pickTomorrow(visit.get(), R.id.rl_visitphoto_appoint_time, 2);
		type(visit.get(), R.id.et_visitphoto_name, "王先生");
		type(visit.get(), R.id.et_visitphoto_phone, "13800000001");
		type(visit.get(), R.id.et_visitphoto_detailsaddress, "北京市海淀区中关村大街1号");
		click(visit.get(), R.id.btn_visitphoto_submit_appoint);
		waitFor("the visit", visit.get()::isFinishing);
		JSONObject service = server.store().find("appointments", "kind", "service");
		assertEquals(tomorrow(11), service.optString("time"));
		// Both ticked services end up in one content string, so both checkboxes must stay checked
		// for this value.
		assertEquals("上门拍摄、上门快修", service.optString("content"));

		// The protocol screen is opened from the visit form, which is already finishing; only the
		// start it asked for matters here.
		Activity protocol = next(visit.get(), R.id.sell_visitservice_protocal).get();
		assertTrue(protocol instanceof SellProtocalActivity);
		assertTrue(((ImageView) protocol.findViewById(R.id.sell_protocal_img4)).getDrawable() != null);
		// The sell screen stays alive while the forms it started finish, so it can start the free
		// valuation form.
		ActivityController<Activity> free = next(sell, R.id.free_getc);
		type(free.get(), R.id.freegetc_et_name, "王先生");
		type(free.get(), R.id.freegetc_et_phone, "13800000001");
		click(free.get(), R.id.free_getc_submit);
		// The missing address is caught before any request, so the toast is already there and no
		// wait is needed.
		assertEquals("地址未填写", ShadowToast.getTextOfLatestToast());
		type(free.get(), R.id.freegetc_et_address, "北京市海淀区中关村大街1号");
		click(free.get(), R.id.free_getc_submit);
		waitFor("the application", free.get()::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市海淀区中关村大街1号", server.store().find("appointments", "kind", "c").optString("add"));
		// One application waits at a time.
		free = next(sell, R.id.free_getc);
		type(free.get(), R.id.freegetc_et_name, "王先生");
		type(free.get(), R.id.freegetc_et_phone, "13800000001");
		type(free.get(), R.id.freegetc_et_address, "上海");
		click(free.get(), R.id.free_getc_submit);
		waitFor("the refusal", () -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));

		ActivityController<Activity> manager = appointments(main);
		String listed = textOf(manager.get());
		// The whole list text is the failure message, so a failing run shows what was listed.
		assertTrue(listed, listed.contains("上门服务") && listed.contains("C圈申请"));
		// The kind picked on the wheel filters the list: five rows down is 上门服务.
		click(manager.get(), R.id.tv_appoint_manager_project);
		View window = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
		View wheel = window.findViewById(R.id.pickerdata);
		// Converts the wheel's 40dp row height to pixels for this display. At density 1 that is 40
		// px, so the drag ends at y 300 - 200 - 1 = 99, one pixel past five rows.
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics());
		// Down, move and up are sent in order to the wheel itself, all at x 10, forming one drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300 - 5 * row - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300 - 5 * row - 1, 0));
		// The list is filtered only once the window's OK is pressed, not while the wheel moves.
		window.findViewById(R.id.wheeldata_ok).performClick();
		waitFor("the visits alone", () -> !textOf(manager.get()).contains("C圈申请") && textOf(manager.get()).contains("上门服务"));
		// The project label takes the picked kind, confirming the wheel stopped on the right row.
		assertEquals("上门服务", text(manager.get(), R.id.tv_appoint_manager_project));
	}

	/**
	 * Books a maintenance and an identification, then checks that the list shows both with their
	 * details and that the maintenance can be cancelled.
	 */
	@Test
	public void maintenanceAndIdentificationAreBooked() {
		MainActivity main = login("13800000001", "123456");
		Activity find = openTab(main, 2);
		ActivityController<Activity> maintain = next(find, R.id.find_ll_repair_recommendation);
		// The address screen's controller is dropped at once; only the URL its web view loaded is
		// checked, while the maintenance form stays in use.
		WebView address = (WebView) next(maintain.get(), R.id.maintain_method1_2).get().findViewById(R.id.addwebview_webview);
		assertEquals(server.url() + "/maintain/address.html", shadowOf(address).getLastLoadedUrl());
		// This choice is what the details screen later shows as the booking content.
		click(maintain.get(), R.id.maintain_repair3);
		// Slot 3 is 12:00 and is matched by tomorrow(12).
		pickTomorrow(maintain.get(), R.id.rl_maintain_appoint_time, 3);
		type(maintain.get(), R.id.et_maintain_name, "王先生");
		type(maintain.get(), R.id.et_maintain_phone, "13800000001");
		type(maintain.get(), R.id.et_maintain_brand, "浪琴");
		click(maintain.get(), R.id.btn_maintain_submit_appoint);
		waitFor("the maintenance", maintain.get()::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// booking() matches kind and time together, so older repair rows in the store cannot be
		// picked by mistake.
		assertEquals("浪琴", booking("repair", tomorrow(12)).optString("logo"));

		Activity home = openTab(main, 0);
		((GridView) home.findViewById(R.id.shouye_gridview)).performItemClick(null, 3, 3);
		ActivityController<Activity> identify = next(home);
		// Slot 4 is 13:00, matched by tomorrow(13).
		pickTomorrow(identify.get(), R.id.rl_profession_identify_time, 4);
		type(identify.get(), R.id.et_profession_identify_name, "王先生");
		type(identify.get(), R.id.et_profession_identify_phone, "13800000001");
		type(identify.get(), R.id.et_profession_identify_brand, "欧米茄");
		click(identify.get(), R.id.btn_profession_identify_submit_appoint);
		waitFor("the identification", identify.get()::isFinishing);
		assertEquals("欧米茄", booking("appraisal", tomorrow(13)).optString("logo"));

		// Both are listed, newest first, and each shows what was booked.
		ActivityController<Activity> manager = appointments(main);
		ListView list = (ListView) manager.get().findViewById(R.id.appoint_manager_listview);
		// Row 0 is the identification, booked last, because the list puts the newest first.
		row(list, 0).findViewById(R.id.appoint_manager_lv_parent).performClick();
		Activity appraisal = next(manager.get()).get();
		waitFor("the identification", () -> tomorrow(13).equals(text(appraisal, R.id.appoint_details_profession_identify_time)));
		assertEquals("欧米茄", text(appraisal, R.id.appoint_details_profession_identify_brand));
		// Row 1 is the earlier maintenance booking.
		row(list, 1).findViewById(R.id.appoint_manager_lv_parent).performClick();
		Activity repair = next(manager.get()).get();
		waitFor("the maintenance", () -> tomorrow(12).equals(text(repair, R.id.appoint_details_maintain_appointtime)));
		assertEquals("自行寄送", text(repair, R.id.appoint_details_appoint_content));
		assertEquals("浪琴", text(repair, R.id.appoint_details_maintain_watchbrand));
		// Cancels through row 1, so the newest-first order must hold for the right booking to go.
		row(list, 1).findViewById(R.id.appoint_manager_lv_cancel).performClick();
		waitFor("the cancel", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, booking("repair", tomorrow(12)));
	}

	/**
	 * Walks the identification form's checks in the order the app makes them, then lets the server
	 * refuse a slot taken after it was picked.
	 */
	@Test
	public void bookingsCheckTheFormTheSignInAndFullOrTakenSlots() {
		// Somebody else has booked the identification at ten tomorrow.
		server.store().insert("appointments", Handler.json("userId", "2", "kind", "appraisal", "state", "未处理", "time", tomorrow(10)));
		// The app is started without signing in, so the form can be filled and still stop at the
		// sign-in check.
		MainActivity main = startApp();
		Activity home = openTab(main, 0);
		((GridView) home.findViewById(R.id.shouye_gridview)).performItemClick(null, 3, 3);
		ActivityController<Activity> identify = next(home);
		// With nothing filled in, the missing time is reported first.
		click(identify.get(), R.id.btn_profession_identify_submit_appoint);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		GridView slots = openTomorrow(identify.get(), R.id.rl_profession_identify_time);
		// The free marker on slot 0 shows the server's answer has arrived; before that, no slot
		// can be judged.
		waitFor("the free slots", () -> row(slots, 0).findViewById(R.id.true_choose).getVisibility() == View.VISIBLE);
		// Slot 1 is 10:00, taken by the row inserted above, so it carries the full marker and
		// clicking it only raises a toast.
		assertEquals(View.VISIBLE, row(slots, 1).findViewById(R.id.false_choose).getVisibility());
		slots.performItemClick(row(slots, 1), 1, 1);
		assertEquals("该时间段已经约满", ShadowToast.getTextOfLatestToast());
		// Slot 2, 11:00, is free; with a time set, the missing name is the next check.
		slots.performItemClick(row(slots, 2), 2, 2);
		click(identify.get(), R.id.btn_profession_identify_submit_appoint);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		type(identify.get(), R.id.et_profession_identify_name, "王先生");
		type(identify.get(), R.id.et_profession_identify_phone, "13800000001");
		type(identify.get(), R.id.et_profession_identify_brand, "欧米茄");
		click(identify.get(), R.id.btn_profession_identify_submit_appoint);
		// Sign-in is checked after every field is valid, and then the login screen is started.
		assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
		assertTrue(next(identify.get()).get() instanceof LoginActivity);

		// Signed in, but the slot went to somebody else while the form was open.
		home = openTab(login("13800000001", "123456"), 0);
		((GridView) home.findViewById(R.id.shouye_gridview)).performItemClick(null, 3, 3);
		// A fresh form after signing in; the earlier form's state is not reused.
		identify = next(home);
		// Slot 5 is 14:00, still free at the time it is picked.
		pickTomorrow(identify.get(), R.id.rl_profession_identify_time, 5);
		type(identify.get(), R.id.et_profession_identify_name, "王先生");
		type(identify.get(), R.id.et_profession_identify_phone, "13800000001");
		type(identify.get(), R.id.et_profession_identify_brand, "欧米茄");
		// The 14:00 slot is taken after it was picked but before submit, so only the server's
		// check at submit can catch it.
		server.store().insert("appointments", Handler.json("userId", "2", "kind", "appraisal", "state", "未处理", "time", tomorrow(14)));
		click(identify.get(), R.id.btn_profession_identify_submit_appoint);
		waitFor("the refusal", () -> "该时间段已经约满".equals(ShadowToast.getTextOfLatestToast()));
		// The refused form stays open, and the slot still belongs to the other user.
		assertFalse(identify.get().isFinishing());
		assertEquals("2", booking("appraisal", tomorrow(14)).optString("userId"));
	}

	/**
	 * Opens the help centre's questions and the sell section's last answer, then the watch
	 * knowledge list and one article page.
	 */
	@Test
	public void helpCentreAnswersAndWatchKnowledgeArticlesOpen() {
		MainActivity main = startApp();
		Activity find = openTab(main, 2);
		Activity help = next(find, R.id.find_ll_help_center).get();
		ListView questions = (ListView) help.findViewById(R.id.help_center_listview);
		assertEquals(11, questions.getAdapter().getCount());
		// Item 10 is the last of the eleven questions.
		questions.performItemClick(null, 10, 10);
		assertTrue(textOf(next(help).get()).contains("帮助中心"));
		Activity sellHelp = next(help, R.id.help_ceneter_sell).get();
		ListView sellQuestions = (ListView) sellHelp.findViewById(R.id.help_center_bsir_listview);
		assertEquals(6, sellQuestions.getAdapter().getCount());
		// The last of the six sell questions; its answer image leads to the free valuation form.
		sellQuestions.performItemClick(null, 5, 5);
		Activity answer = next(sellHelp).get();
		assertTrue(next(answer, R.id.help_center_question_img).get() instanceof FreeGetCActivity);

		Activity knowledge = next(find, R.id.find_ll_yicheng_shuo).get();
		// The pull-to-refresh view wraps an inner ListView; counts and clicks go to that inner
		// list.
		ListView articles = ((com.handmark.pulltorefresh.library.PullToRefreshListView) knowledge.findViewById(R.id.watchknowledge_lv_listview)).getRefreshableView();
		waitFor("the articles", () -> textOf(knowledge).contains("卖表前需要准备什么"));
		// The inner list holds one row more than the store's articles. Position 1 opens the
		// article titled on the next check.
		assertEquals(server.store().table("knows").size() + 1, articles.getCount());
		articles.performItemClick(null, 1, 1);
		WebViewActivity article = (WebViewActivity) next(knowledge).get();
		assertEquals("卖表前需要准备什么", text(article, R.id.title_tv));
		WebView page = (WebView) article.findViewById(R.id.webview);
		// Article pages load from the server's own base URL plus the article path.
		assertEquals(server.url() + "/know/4.html", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Inserts an article after the first load, then pulls the list down to reload it and expects
	 * the new title to reach the screen.
	 */
	@Test
	public void watchKnowledgePulledDownTakesTheNewPageOnTheMainThread() throws InterruptedException {
		Activity knowledge = next(openTab(startApp(), 2), R.id.find_ll_yicheng_shuo).get();
		waitFor("the articles", () -> textOf(knowledge).contains("卖表前需要准备什么"));
		// Added only after the first load, so the title can appear only through the reload.
		server.store().insert("knows", Handler.json("title", "表带怎么选", "file", "/img/watch2.png",
				"url", "http://api.shop.example/know/1.html", "createTime", "2027-01-01 10:00:00"));
		PullToRefreshListView list = (PullToRefreshListView) knowledge.findViewById(R.id.watchknowledge_lv_listview);
		// The pull is made through the shared helper, with the inner list passed alongside the
		// pull action.
		reloadWhileTheServerAnswers(list.getRefreshableView(), () -> pullDown(list));
		waitFor("the new article", () -> textOf(knowledge).contains("表带怎么选"));
	}

	/** The user tab's 预约管理, its list loaded. */
	private static ActivityController<Activity> appointments(MainActivity main) {
		Activity user = openTab(main, 3);
		((ListView) user.findViewById(R.id.user_listview)).performItemClick(null, 1, 1);
		// Takes the start made by the user list's item 1.
		ActivityController<Activity> manager = next(user);
		ListView list = (ListView) manager.get().findViewById(R.id.appoint_manager_listview);
		// Waits only for an adapter to be set; its rows may still change when later reloads
		// arrive.
		waitFor("the appointments", () -> list.getAdapter() != null);
		return manager;
	}

	/** Opens the time window under the row and shows tomorrow's slots. */
	private static GridView openTomorrow(Activity activity, int timeRow) {
		click(activity, timeRow);
		// The latest popup the application showed is read, so this must run right after the time
		// row opens its window.
		View window = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
		window.findViewById(R.id.llTwo).performClick();
		// Returned before the slots have loaded; callers wait on a slot's marker before using it.
		return (GridView) window.findViewById(R.id.gv_time);
	}

	/** Picks tomorrow's slot once the server's answer says it is free. */
	private static void pickTomorrow(Activity activity, int timeRow, int slot) {
		GridView slots = openTomorrow(activity, timeRow);
		// Waits on the chosen slot's own free marker, so a full slot makes the test time out
		// rather than pick it.
		waitFor("a free slot", () -> row(slots, slot).findViewById(R.id.true_choose).getVisibility() == View.VISIBLE);
		// A freshly built view for the slot is passed with its position as both position and id.
		slots.performItemClick(row(slots, slot), slot, slot);
	}

	/** The server's booking of the kind at the time, or null. */
	private JSONObject booking(String kind, String time) {
		// A linear scan that returns the first row of the kind with exactly this time string.
		for (JSONObject row : server.store().where("appointments", "kind", kind)) {
			if (time.equals(row.optString("time"))) {
				return row;
			}
		}
		// Null when nothing matches, which the cancel checks assert directly.
		return null;
	}

	/** Tomorrow at the hour, in the server's zone and form. */
	private static String tomorrow(int hour) {
		// The date is moved on and formatted in the same fixed zone. Run at 23:30 in that zone,
		// tomorrow(9) gives the following day at 09:00:00 even where the JVM's own zone is still
		// on the earlier day.
		TimeZone zone = TimeZone.getTimeZone("GMT+8:00");
		Calendar time = Calendar.getInstance(zone);
		time.add(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.HOUR_OF_DAY, hour);
		// Minutes and seconds are cleared; milliseconds stay but do not appear in the format.
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		// The stored times are compared as strings with equals, so this pattern must match them
		// character for character.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(zone);
		return format.format(time.getTime());
	}

	/**
	 * Takes any AdapterView, so it serves both the lists and the slot grid. Each call builds a new
	 * view with no recycling.
	 */
	private static View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(Activity activity, int id) {
		// performClick runs the view's click listener at once, with no touch events.
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks, then builds whatever activity that click started.
	 */
	private static ActivityController<Activity> next(Activity from, int button) {
		click(from, button);
		return next(from);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> next(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each start can be taken
		// once. If nothing was started, the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The same intent is passed on, so the new screen sees its extras; setup() brings it
			// through create, start and resume.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			// Turned into an assertion failure so callers need no checked exception.
			throw new AssertionError(e);
		}
	}
}
