/*
 * Drives the to-buy screens end to end under Robolectric against the in-process test server, whose
 * store the tests both seed and read back. Each test reaches the to-buy list from tab 2 through
 * openToBuy, then reaches the publish screen, the reply screen or a person's space by taking the
 * next started activity with startNext. Results are checked twice: on screen through textOf, and
 * in the server's tables. Every check that depends on an answer from the server sits inside
 * waitFor, not straight after the click that caused it.
 */
package com.telnovia.secondwatch.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.FindActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.PersonSpaceActivity;
import com.telnovia.secondwatch.activity.ReplyActivity;
import com.telnovia.secondwatch.activity.ToBuyActivity;
import com.telnovia.secondwatch.activity.ToBuyPublish;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import server.Handler;

/** To-buy requests: publish with a photo, the list, replies and the names in them. */
public class ToBuyTest extends AppTestCase {

	/** The to-buy list from the find tab, started so that it can be resumed later. */
	private static ActivityController<ToBuyActivity> openToBuy(FindActivity find) {
		// The click only records the outgoing intent on the find screen's shadow; no activity
		// exists until the next line builds one from it.
		find.findViewById(R.id.find_ll_tobuy).performClick();
		// getNextStartedActivity consumes the recorded intent, and setup runs create, start and
		// resume. The controller is returned instead of the activity so that a test can later call
		// pause and resume, which makes the list reload.
		return Robolectric.buildActivity(ToBuyActivity.class, shadowOf(find).getNextStartedActivity()).setup();
	}

	/**
	 * The pull-to-refresh widget wraps the real ListView, and item clicks and counts must go to
	 * that inner view. The tests click position 1 to open the first request listed, so position 0
	 * is not a request.
	 */
	private static ListView rows(ToBuyActivity toBuy) {
		return ((PullToRefreshListView) toBuy.findViewById(R.id.tobuy_lv)).getRefreshableView();
	}

	/**
	 * Only the most recently shown popup is returned, so callers must read it right after the
	 * click that opened it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the reply box (the whole request, or through a span a reply's author), types and sends. */
	private static void send(String text) {
		((EditText) popup().getContentView().findViewById(R.id.reply_et)).setText(text);
		// popup() is looked up a second time here; it is still the reply box only because nothing
		// else has opened a popup in between.
		popup().getContentView().findViewById(R.id.reply_btnSend).performClick();
	}

	@Test
	public void requestWithPhotoIsPublishedListedAndItsReplyShowsUnderIt() throws IOException {
		// Logs in as the seeded account, whose id the store checks below expect to be "1".
		ActivityController<ToBuyActivity> list = openToBuy(openTab(login("13800000001", "123456"), 2));
		ToBuyActivity toBuy = list.get();
		// The seeded list already holds a reply addressed to another reply's author. Waiting for
		// that text ensures the first page has loaded before anything is clicked.
		waitFor("the requests", () -> textOf(toBuy).contains("名表行 回复 表友小王：2022年的，可以私信看图"));
		assertTrue(textOf(toBuy).contains("查看全部3条回复"));

		// Publishing opens a separate screen; the list stays alive underneath it, so it can be
		// resumed later.
		toBuy.findViewById(R.id.tobuy_btnPublish).performClick();
		ToBuyPublish publish = (ToBuyPublish) startNext(toBuy);
		((EditText) publish.findViewById(R.id.tobuy_publish_etTitle)).setText("求购欧米茄超霸登月表");
		// the photo: the album picker crops into the file it is given, as the system's cropper would
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo popup is only shown after external storage has been reported as mounted on the
		// line above.
		publish.findViewById(R.id.tobuy_publish_imageAdd).performClick();
		popup().getContentView().findViewById(R.id.photopopupwindow_tv_album).performClick();
		// The album intent was started for a result, and its EXTRA_OUTPUT extra names the file in
		// which the screen expects the cropped image.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// Writes a real 40×30 JPEG to that path so the upload has non-empty bytes. The try
			// block closes the stream before the result is delivered.
			Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A RESULT_OK carrying the "crop" extra is taken down the same path as an image returned
		// from cropping.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("crop", true));
		publish.findViewById(R.id.tobuy_publish_btnSumbit).performClick();
		// The publish screen finishes only after the save has succeeded, so finishing marks the
		// moment the store can be read.
		waitFor("the request saved", publish::isFinishing);
		assertEquals("发布求购成功！", ShadowToast.getTextOfLatestToast());
		JSONObject saved = server.store().find("buys", "title", "求购欧米茄超霸登月表");
		assertEquals("1", saved.optString("userId"));
		// The img field holds the key of the uploaded file, and that file must contain bytes.
		assertTrue(server.store().file(saved.optString("img")).length > 0);

		// Pausing and then resuming the list makes it fetch again, which shows the new request.
		list.pause().resume();
		// Newest first: the new title must appear before a request seeded earlier.
		waitFor("the new request listed first", () -> textOf(toBuy).indexOf("求购欧米茄超霸登月表") >= 0
				&& textOf(toBuy).indexOf("求购欧米茄超霸登月表") < textOf(toBuy).indexOf("求购浪琴名匠系列男款"));
		// Position 1 is the first request, which is now the one just published.
		rows(toBuy).performItemClick(null, 1, 1);
		ReplyActivity reply = (ReplyActivity) startNext(toBuy);
		waitFor("the request", () -> textOf(reply).contains("求购欧米茄超霸登月表"));
		assertTrue(textOf(reply).contains("暂时没有回复"));
		// Clicking the whole-request reply entry opens the reply box with no particular author as
		// its target.
		reply.findViewById(R.id.reply_ll_reply).performClick();
		send("我有一块311.30.42，全套");
		waitFor("the reply shown", () -> textOf(reply).contains("我：我有一块311.30.42，全套"));
		// The reply is tied to the request through buyId, which must equal the saved request's id.
		assertEquals(saved.optString("id"), server.store().find("buyReplies", "content", "我有一块311.30.42，全套").optString("buyId"));

		reply.finish();
		list.pause().resume();
		// After the reload, the ListView's own count must match its adapter's. A mismatch would
		// mean the adapter's data changed without the list being told.
		assertEquals(rows(toBuy).getAdapter().getCount(), rows(toBuy).getCount());
		waitFor("the reply under the request", () -> textOf(toBuy).contains("表友小王：我有一块311.30.42，全套"));
	}

	@Test
	public void aReplyToAReplyNamesItsAuthorWhoseNameOpensTheSpace() {
		ActivityController<ToBuyActivity> list = openToBuy(openTab(login("13800000001", "123456"), 2));
		ToBuyActivity toBuy = list.get();
		waitFor("the requests", () -> textOf(toBuy).contains("求购劳力士潜航者绿水鬼"));
		// Position 3 is a seeded request that already has a reply to a reply.
		rows(toBuy).performItemClick(null, 3, 3);
		ReplyActivity reply = (ReplyActivity) startNext(toBuy);
		waitFor("the replies", () -> textOf(reply).contains("名表行 回复  我 ：2022年的，可以私信看图"));
		assertTrue(textOf(reply).contains("我 回复  名表行：请问是哪一年的保卡？"));
		// the server sends every reply each time, so a pull-up shows each one once
		ListView replies = (ListView) reply.findViewById(R.id.reply_lv);
		// The server returns every reply each time it is asked, so appending pages without
		// de-duplication would raise this count.
		int count = replies.getAdapter().getCount();
		pullUp((PullToRefreshScrollView) reply.findViewById(R.id.reply_scrollView));
		assertEquals(count, replies.getAdapter().getCount());

		// Row 0 is built fresh from the adapter instead of being read from laid-out children, so
		// its spans are present even without layout.
		TextView first = (TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.reply_item_text);
		ClickableSpan[] spans = ((Spanned) first.getText()).getSpans(0, first.getText().length(), ClickableSpan.class);
		// The last clickable span in the row replies to that reply's author, so the box's hint
		// must name that author.
		spans[spans.length - 1].onClick(first);
		assertEquals("回复：名表行", ((EditText) popup().getContentView().findViewById(R.id.reply_et)).getHint().toString());
		send("保卡是哪个月的？");
		waitFor("the reply shown", () -> textOf(reply).contains("我 回复  名表行：保卡是哪个月的？"));
		JSONObject saved = server.store().find("buyReplies", "content", "保卡是哪个月的？");
		// The field names are used exactly as the server stores them. The sender is the logged-in
		// user, 1, and the recipient is that author, 2.
		assertEquals("1", saved.optString("userFormId"));
		assertEquals("2", saved.optString("userdToId"));

		// The first span is the author's name, and clicking it opens that author's space.
		spans[0].onClick(first);
		PersonSpaceActivity space = (PersonSpaceActivity) startNext(reply);
		waitFor("the author's space", () -> textOf(space).contains("名表行"));
		assertEquals("1", space.getIntent().getStringExtra("loginUserId"));
	}

	@Test
	public void anEmptyRequestIsRefusedAndPublishingLoggedOutOpensLogin() {
		// The row count is taken first so the end of the test can prove that neither refused
		// attempt saved anything.
		int before = server.store().table("buys").size();
		FindActivity find = openTab(startApp(), 2);
		ToBuyActivity toBuy = openToBuy(find).get();
		toBuy.findViewById(R.id.tobuy_btnPublish).performClick();
		ToBuyPublish publish = (ToBuyPublish) startNext(toBuy);
		((EditText) publish.findViewById(R.id.tobuy_publish_etTitle)).setText("求购一块表");
		// Logged out, submitting shows the login prompt and opens login, but the publish screen
		// stays open, so it can be reused after login below.
		publish.findViewById(R.id.tobuy_publish_btnSumbit).performClick();
		assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
		assertTrue(startNext(publish) instanceof LoginActivity);

		login("13800000001", "123456");
		((EditText) publish.findViewById(R.id.tobuy_publish_etTitle)).setText("   ");
		publish.findViewById(R.id.tobuy_publish_btnSumbit).performClick();
		assertEquals("请描述一下，求购得宝贝", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertEquals(before, server.store().table("buys").size());
	}

	@Test
	public void aPulledDownListTakesTheNewPageOnTheMainThread() throws InterruptedException {
		ToBuyActivity toBuy = openToBuy(openTab(startApp(), 2)).get();
		waitFor("the requests", () -> textOf(toBuy).contains("求购劳力士潜航者绿水鬼"));
		// The request is inserted straight into the store, so only a fresh fetch can show it.
		server.store().insert("buys", Handler.json("userId", "2", "title", "求购帝舵碧湾", "createTime", "2027-01-01 10:00:00"));
		// The pull-down is handed to reloadWhileTheServerAnswers together with the list. Per the
		// test's name, the new page must reach the list on the main thread.
		reloadWhileTheServerAnswers(rows(toBuy), () -> pullDown(toBuy.findViewById(R.id.tobuy_lv)));
		waitFor("the new request", () -> textOf(toBuy).contains("求购帝舵碧湾"));
	}
}
