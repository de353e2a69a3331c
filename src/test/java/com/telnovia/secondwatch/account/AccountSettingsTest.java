/*
 * Drives the account screens end to end under Robolectric against the test server's store. Each
 * test starts the app or logs in, clicks its way to a screen and waits with waitFor for the
 * asynchronous answers. It then checks toasts, the intents that were started and the rows the
 * server saved. The row and field helpers clickRow, settings and type come from AccountTest. The
 * SD card folder is emptied before every test, so a file written by one test, such as the crop
 * picture or the cache file, never reaches the next.
 */
package com.telnovia.secondwatch.account;

import static com.telnovia.secondwatch.account.AccountTest.clickRow;
import static com.telnovia.secondwatch.account.AccountTest.settings;
import static com.telnovia.secondwatch.account.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.AboutYiCActivity;
import com.telnovia.secondwatch.activity.BindPhoneActivity;
import com.telnovia.secondwatch.activity.EditActivity;
import com.telnovia.secondwatch.activity.FeedBackActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.SettingActivity;
import com.telnovia.secondwatch.activity.UserActivity;
import com.telnovia.secondwatch.activity.UserWallet;
import com.telnovia.secondwatch.activity.WalletCashActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.util.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import server.Handler;

/** The profile, the bound phone and the settings screen: push, cache, about, feedback, log out, update. */
public class AccountSettingsTest extends AppTestCase {

	/** Each test starts with an empty SD card folder (FileUtils.SDPATH is fixed once). */
	@Before
	public void freshPhone() {
		// The card is marked mounted first, so the app code under test finds external storage
		// available in every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles returns null while the folder does not exist yet, hence the null check in the
		// loop; only direct entries are deleted, and a subfolder that still holds files would fail
		// to delete and stay.
		File[] files = new File(FileUtils.SDPATH).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@Test
	public void profileNameAndCroppedAvatarAreSaved() throws IOException {
		// Tab 3 is the user tab; this phone and password log in the store's user with id 1, as
		// AccountTest shows.
		UserActivity user = openTab(login("13800000001", "123456"), 3);
		user.findViewById(R.id.user_image_head).performClick();
		// On a logged-in user tab the avatar opens the profile editor; on a logged-out one it
		// opens the login screen instead.
		EditActivity edit = (EditActivity) startNext(user);
		EditText name = (EditText) edit.findViewById(R.id.edit_et_name);
		// The name field fills only after the profile request answers, so the test waits for the
		// stored name instead of reading the field at once.
		waitFor("the profile", () -> "表友小王".equals(name.getText().toString()));

		edit.findViewById(R.id.edit_btn_changeAvatar).performClick();
		// Robolectric keeps the last PopupWindow the application showed; the avatar button must
		// have shown the photo source choice.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.photopopupwindow_tv_album).performClick();
		// The album choice starts an activity for result with ACTION_PICK; its intent is kept so
		// the result below answers the same request.
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The screen first writes the current avatar to edit_crop.png; waiting until the file's
		// length equals head1.png's length makes sure that write has ended.
		byte[] head = server.store().file("/img/head1.png");
		File crop = new File(FileUtils.SDPATH + "edit_crop.png");
		// Without this wait the screen's late download could overwrite the picture the test writes
		// next.
		waitFor("the old avatar kept", () -> crop.exists() && crop.length() == head.length);
		byte[] picture = server.store().file("/img/head3.png");
		// Writes head3.png's bytes over the crop file, which the result below makes the screen
		// take as the new avatar.
		try (FileOutputStream out = new FileOutputStream(crop)) {
			out.write(picture);
		}
		// The data intent carries no image, only the "crop" extra set to "true", which points the
		// screen at the crop file.
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));

		name.setText("表友老王");
		edit.findViewById(R.id.edit_btn_save).performClick();
		// Saving finishes the edit screen once the server has answered, and only then is the toast
		// read.
		waitFor("saving", edit::isFinishing);
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		// User 1's row must now hold the new name and a file path whose bytes equal the picture
		// written to the crop file.
		JSONObject saved = server.store().find("users", "id", "1");
		assertEquals("表友老王", saved.optString("name"));
		assertArrayEquals(picture, server.store().file(saved.optString("file")));
		// A fresh main screen loads the user tab from the server again, so the new name and avatar
		// show they were saved and not only kept in memory.
		UserActivity again = openTab(startApp(), 3);
		waitFor("the new name", () -> "表友老王".equals(((TextView) again.findViewById(R.id.user_tv_name)).getText().toString()));
		// The top-left pixel of the uploaded picture serves to recognise it once it is on screen.
		int colour = BitmapFactory.decodeByteArray(picture, 0, picture.length).getPixel(0, 0);
		ImageView avatar = (ImageView) again.findViewById(R.id.user_image_head);
		waitFor("the new avatar", () -> {
			// Picasso hands finished pictures to the screen in batches, 200 ms apart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// the picture as downloaded, before Picasso resized it (Robolectric keeps no pixels through a resize)
			Bitmap downloaded = avatar.getDrawable() instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromBitmap() : null;
			// Until the real picture arrives the drawable may be missing, of another kind or not
			// derived from a bitmap, and each of those cases keeps the lambda false so the wait
			// goes on.
			return downloaded != null && downloaded.getPixel(0, 0) == colour;
		});
	}

	@Test
	public void cashOutWithoutAPhoneBindsOneFirst() {
		// This account logs in by a user name and has no bound phone; its store row has id 4.
		MainActivity main = login("表友小陈", "888888");
		UserActivity user = openTab(main, 3);
		// Row 5 of the user tab's list opens the wallet.
		clickRow(user, R.id.user_listview, 5);
		UserWallet wallet = (UserWallet) startNext(user);
		// The balance appears only after the wallet request answers.
		waitFor("the balance", () -> "￥860.00".equals(((TextView) wallet.findViewById(R.id.user_wallet_tv_money)).getText().toString()));
		wallet.findViewById(R.id.user_wallet_btn_cash).performClick();
		// Cash-out without a bound phone shows a dialog instead of the cash screen, and its
		// positive button leads to binding a phone.
		waitFor("the tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("为了保证资金安全，请您绑定手机号，并设置密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The bind screen is started from the dialog's click handler, so the test waits for the
		// queued intent before taking it.
		waitFor("the bind screen", () -> shadowOf(wallet).peekNextStartedActivity() != null);
		BindPhoneActivity bind = (BindPhoneActivity) startNext(wallet);

		type(bind, R.id.et_bind_phone, "13900000007");
		bind.findViewById(R.id.btn_convenientfast_submit).performClick();
		// With the agreement box unticked the submit is refused at once with a toast, before any
		// request, so no wait is needed.
		assertEquals("您还未同意平台售卖协议，不能再进行交易", ShadowToast.getTextOfLatestToast());
		((CheckBox) bind.findViewById(R.id.bind_phone_isAgreeProtocal)).setChecked(true);
		// This phone belongs to another registered account, so the server refuses the bind and the
		// screen stays open.
		type(bind, R.id.et_bind_phone, "13800000002");
		bind.findViewById(R.id.btn_convenientfast_submit).performClick();
		waitFor("the refusal", () -> "该手机号已经注册，请绑定其他手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());

		// A free phone is accepted: the screen finishes, user 4's row holds the phone, and the
		// cash screen starts with that user's id.
		type(bind, R.id.et_bind_phone, "13900000007");
		bind.findViewById(R.id.btn_convenientfast_submit).performClick();
		waitFor("binding", bind::isFinishing);
		assertEquals("13900000007", server.store().find("users", "id", "4").optString("phone"));
		Intent cash = shadowOf(bind).getNextStartedActivity();
		assertEquals(WalletCashActivity.class.getName(), cash.getComponent().getClassName());
		assertEquals("4", cash.getStringExtra("userId"));
	}

	@Test
	public void settingsSwitchPushClearTheCacheAndShowAbout() throws IOException {
		// The SD folder may not exist yet, so its parent directories are created before writing.
		File cache = new File(FileUtils.SDPATH + "cache.png");
		cache.getParentFile().mkdirs();
		// 3 * 1024 * 1024 / 2 = 1,572,864 bytes, exactly 1.5 MiB, which the settings screen must
		// show as "1.5M".
		Files.write(cache.toPath(), new byte[3 * 1024 * 1024 / 2]);
		// settings reaches the settings screen through the user tab, here with nobody logged in.
		SettingActivity setting = settings(startApp());
		TextView size = (TextView) setting.findViewById(R.id.setting_tv_cleanCache);
		assertEquals("1.5M", size.getText().toString());
		setting.findViewById(R.id.setting_rl_cleanCache).performClick();
		// Clearing finishes asynchronously; the label drops to "0M" and the cache file is gone.
		waitFor("the cache cleared", () -> "0M".equals(size.getText().toString()));
		assertFalse(cache.exists());

		// Push starts unchecked, and one click stores "1" under USER_TUI_SONG in the
		// USER_SETTING_INFO preferences.
		ToggleButton push = (ToggleButton) setting.findViewById(R.id.setting_togBtn);
		assertFalse(push.isChecked());
		push.performClick();
		assertEquals("1", setting.getSharedPreferences(MyApplication.USER_SETTING_INFO, Context.MODE_PRIVATE).getString(MyApplication.USER_TUI_SONG, ""));
		// A fresh settings screen reads the stored value back, so its toggle comes up checked.
		assertTrue(((ToggleButton) settings(startApp()).findViewById(R.id.setting_togBtn)).isChecked());

		// Row 3 opens the about screen.
		clickRow(setting, R.id.setting_listview, 3);
		Activity about = startNext(setting);
		assertTrue(about instanceof AboutYiCActivity && textOf(about).contains("二手表交易平台"));
		// Row 0 needs an account: with nobody logged in it shows a toast and starts the login
		// screen.
		clickRow(setting, R.id.setting_listview, 0);
		assertEquals("请您先登录账户", ShadowToast.getTextOfLatestToast());
		assertTrue(startNext(setting) instanceof LoginActivity);
	}

	@Test
	public void feedbackIsSavedWithTheUsersPhone() {
		// With user 1 logged in, the feedback form fills its phone field from the account after
		// loading.
		SettingActivity setting = settings(login("13800000001", "123456"));
		clickRow(setting, R.id.setting_listview, 1);
		FeedBackActivity feedback = (FeedBackActivity) startNext(setting);
		EditText phone = (EditText) feedback.findViewById(R.id.feed_back_et_phone);
		waitFor("the phone", () -> "13800000001".equals(phone.getText().toString()));
		feedback.findViewById(R.id.feed_back_btn_submit).performClick();
		// Empty feedback is refused at once with a toast.
		assertEquals("反馈内容为空，请输入后提交", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.feed_back_et, "希望增加按品牌筛选");
		// A number starting with 2 is refused and the form stays open; the refusal is awaited, not
		// read at once.
		phone.setText("23800000001");
		feedback.findViewById(R.id.feed_back_btn_submit).performClick();
		waitFor("the refusal", () -> "填写的手机号不正确，请重新填写".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());

		phone.setText("13800000001");
		feedback.findViewById(R.id.feed_back_btn_submit).performClick();
		waitFor("sending", feedback::isFinishing);
		assertEquals("反馈提交成功，谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// get(0) expects the feedbacks table to have been empty before this test, so the one saved
		// row is at index 0.
		JSONObject saved = server.store().table("feedbacks").get(0);
		assertEquals("希望增加按品牌筛选", saved.optString("content"));
		assertEquals("13800000001", saved.optString("phone"));
	}

	@Test
	public void logOutShowsTheUserTabLoggedOut() {
		SettingActivity setting = settings(login("13800000001", "123456"));
		// After login the IM kit's conversation intent carries user id 1 as EXTRA_USER; logging
		// out must clear it along with the local user row.
		assertEquals("1", YWAPI.getIMKitInstance().getConversationActivityIntent().getStringExtra(WxConversationActivity.EXTRA_USER));
		setting.findViewById(R.id.setting_btn_exit).performClick();
		assertTrue(startNext(setting) instanceof LoginActivity);
		// queryUserId returns null once no local user row is left.
		assertNull(new UserManager().queryUserId());
		assertNull(YWAPI.getIMKitInstance().getConversationActivityIntent().getStringExtra(WxConversationActivity.EXTRA_USER));
		// A fresh user tab after logout hides the name, and its avatar leads to the login screen.
		UserActivity user = openTab(startApp(), 3);
		assertEquals(View.INVISIBLE, user.findViewById(R.id.user_tv_name).getVisibility());
		user.findViewById(R.id.user_image_head).performClick();
		assertTrue(startNext(user) instanceof LoginActivity);
	}

	@Test
	public void aNewerVersionIsOfferedAndItsApkDownloaded() {
		// Handler.put writes androidVersion 2 into the stored version row; with it, opening the
		// home tab brings up the update offer.
		Handler.put(server.store().find("settings", "id", "version"), "androidVersion", "2");
		openTab(startApp(), 0);
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否想更新该软件", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server counts downloads on the version row, so a count of 1 means the apk was
		// fetched after the offer was accepted.
		waitFor("the download", () -> server.store().find("settings", "id", "version").optInt("downloads") == 1);
	}
}
