/*
 * Covers quick sell and the user's list of published watches under Robolectric. Photos are made by
 * answering the album, camera and crop intents the upload screen starts: writePhoto puts a PNG at
 * the intent's output path and receiveResult returns control, so the screen finds a file as if
 * another app had made it. Uploads, publishing and list changes are checked against the server's
 * store. openSell is package-visible, so SellServiceTest reaches the sell screen the same way. The
 * generic next() returns typed controllers so tests can pause, resume or destroy screens.
 */
package com.telnovia.secondwatch.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.ConvenientFastActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.MarketActivity;
import com.telnovia.secondwatch.activity.PersonPublishActivity;
import com.telnovia.secondwatch.activity.SellActivity;
import com.telnovia.secondwatch.activity.ShouYeActivity;
import com.telnovia.secondwatch.activity.UpLoadPhotoMediaActivity;
import com.telnovia.secondwatch.activity.UploadPhotoActivity;
import com.telnovia.secondwatch.activity.UserActivity;
import com.telnovia.secondwatch.util.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.Handler;

/** Selling: quick sell with its eight photos, published and listed; my publishes put up, taken down, edited, deleted. */
public class SellTest extends AppTestCase {

	/**
	 * The eight photo views in the index order takePhotos uses; index 7 is the accessory slot
	 * whose upload becomes the eighth image.
	 */
	private static final int[] SLOTS = {R.id.sell_uploadphoto_photo_front, R.id.sell_uploadphoto_photo_back,
			R.id.sell_uploadphoto_photo_frontleft, R.id.sell_uploadphoto_photo_frontright, R.id.sell_uploadphoto_photo_backleft,
			R.id.sell_uploadphoto_photo_backright, R.id.sell_uploadphoto_photo_hougai, R.id.sell_uploadphoto_photo_fujian};

	/** The SD card is there, and holds no photo from an earlier test (FileUtils.SDPATH is fixed once). */
	@Before
	public void emptySdCard() {
		// Set before each test so the app finds external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles gives null when the directory does not exist yet, hence the null check in the
		// loop condition.
		File[] photos = new File(FileUtils.SDPATH).listFiles();
		for (int i = 0; photos != null && i < photos.length; i++) {
			photos[i].delete();
		}
	}

	/**
	 * Uploads all eight photos, publishes the watch and finds it on the market tab.
	 */
	@Test
	public void quickSellUploadsEightPhotosPublishesTheWatchAndTheMarketListsIt() throws IOException {
		MainActivity main = login("13800000001", "123456");
		ActivityController<ConvenientFastActivity> fast = next(openSell(main), R.id.sell_convenient_fast);
		ActivityController<UploadPhotoActivity> upload = next(fast.get(), R.id.sell_convenientfast_addphoto);
		// The media link is checked only for the screen it opens; the flow continues on the upload
		// screen.
		assertTrue(next(upload.get(), R.id.sell_uploadphoto_media_process).get() instanceof UpLoadPhotoMediaActivity);
		// The earlier count is kept so the check finds exactly eight new files.
		int files = server.store().table("files").size();
		takePhotos(upload.get(), 0, 8);
		upload.get().findViewById(R.id.btn_uploadphoto_save).performClick();
		waitFor("the eight uploads", upload.get()::isFinishing);
		assertEquals(files + 8, server.store().table("files").size());
		// The form is paused and resumed before the upload count is checked on it.
		fast.pause().resume();
		assertTrue(textOf(fast.get()).contains("8张照片已上传"));

		fillWatch(fast);
		fast.get().findViewById(R.id.sell_convenientfast_submit).performClick();
		waitFor("the publishing", fast.get()::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject watch = server.store().find("products", "model", "海马 210.30");
		// The owner id stored with the product must be "1", the id the test expects for the
		// signed-in account.
		assertEquals("1", watch.optString("userId"));
		assertEquals("30000", watch.optString("price"));
		// Matches position 3 picked on the condition list in fillWatch.
		assertEquals("3", watch.optString("nao"));
		// Image 7 comes from SLOTS[7], the accessory slot, so its name holds the matching part.
		assertTrue(watch.optJSONArray("imgs").optString(7).contains("photofujian"));

		MarketActivity market = openTab(main, 1);
		// Waits for the market text that joins the model and the condition.
		waitFor("the market's new watch", () -> textOf(market).contains("海马 210.30，95新"));
	}

	/**
	 * Checks the form's refusals, a draft kept across closing, a camera photo that is rotated and
	 * cropped, and the server refusing a zero price.
	 */
	@Test
	public void quickSellChecksItsFormKeepsADraftAndShowsTheServersRefusal() throws IOException {
		MainActivity main = login("13800000001", "123456");
		SellActivity sell = openSell(main);
		ActivityController<ConvenientFastActivity> fast = next(sell, R.id.sell_convenient_fast);
		View submit = fast.get().findViewById(R.id.sell_convenientfast_submit);
		// Nothing filled and the agreement ticked: the photo count is the check that fails.
		submit.performClick();
		assertEquals("请先上传8张手表照片", ShadowToast.getTextOfLatestToast());
		((CheckBox) fast.get().findViewById(R.id.sell_convenientfast_isAgreeProtocal)).setChecked(false);
		// With the agreement unticked, its toast wins over the photo check, so the agreement is
		// checked first.
		submit.performClick();
		assertEquals("您还未同意平台售卖协议，不能再进行交易", ShadowToast.getTextOfLatestToast());
		((CheckBox) fast.get().findViewById(R.id.sell_convenientfast_isAgreeProtocal)).setChecked(true);

		int files = server.store().table("files").size();
		ActivityController<UploadPhotoActivity> upload = next(fast.get(), R.id.sell_convenientfast_addphoto);
		// Only seven slots are filled; saving is refused and the unchanged file count shows
		// nothing was uploaded.
		takePhotos(upload.get(), 0, 7);
		upload.get().findViewById(R.id.btn_uploadphoto_save).performClick();
		assertEquals("请完成全部8张图片后才能提交！", ShadowToast.getTextOfLatestToast());
		assertEquals(files, server.store().table("files").size());
		// The upload screen is destroyed without a successful save.
		upload.pause().stop().destroy();

		// What was typed stays on the phone when the screen closes unsent, and comes back next time.
		fillWatch(fast);
		((EditText) fast.get().findViewById(R.id.sell_convenientfast_et_rightprice)).setText("0");
		// Closed unsent after the price was set to zero; the draft keeps that zero for the submit
		// below.
		fast.pause().stop().destroy();
		// The sell screen starts a new form, which shows the kept draft.
		fast = next(sell, R.id.sell_convenient_fast);
		assertTrue(textOf(fast.get()).contains("海马 210.30"));
		assertTrue(textOf(fast.get()).contains("95新"));

		// The type witness is needed because next() is generic and the result is read at once.
		UploadPhotoActivity retake = SellTest.<UploadPhotoActivity>next(fast.get(), R.id.sell_convenientfast_addphoto).get();
		// The last one with the camera: the shot is turned upright, then cropped.
		retake.findViewById(SLOTS[7]).performClick();
		// The camera option starts an activity for result, taken on the next line.
		popup().getContentView().findViewById(R.id.photopopupwindow_tv_camera).performClick();
		Intent camera = shadowOf(retake).getNextStartedActivityForResult().intent;
		writePhoto(camera);
		// The camera's result carries no data; the screen reads the file at its output path.
		shadowOf(retake).receiveResult(camera, Activity.RESULT_OK, null);
		// peek leaves the crop start in the queue for the next line; the wait covers the time
		// taken before the cropper starts.
		waitFor("the cropper", () -> "com.android.camera.action.CROP".equals(shadowOf(retake).peekNextStartedActivityForResult().intent.getAction()));
		Intent crop = shadowOf(retake).getNextStartedActivityForResult().intent;
		writePhoto(crop);
		// The crop result is an empty intent, like the album results in takePhotos.
		shadowOf(retake).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Saving succeeds with only slot 7 taken here, so the seven photos from the closed upload
		// screen are found again on the SD card.
		retake.findViewById(R.id.btn_uploadphoto_save).performClick();
		waitFor("the eight uploads", retake::isFinishing);
		fast.pause().resume();
		fast.get().findViewById(R.id.sell_convenientfast_submit).performClick();
		// The zero price is refused by the server, so the toast is awaited and the form stays
		// open.
		waitFor("the refusal", () -> "出售价格不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(fast.get().isFinishing());
		assertNull(server.store().find("products", "model", "海马 210.30"));
	}

	/**
	 * Takes down, puts up, deletes and edits the signed-in user's watches from their publish list.
	 */
	@Test
	public void myPublishesAreTakenDownPutUpEditedAndDeleted() throws IOException {
		// The platform's review turned one watch down: only that one can be deleted.
		Handler.put(server.store().find("products", "id", "6"), "productState", "NOTPASS2");
		// Row positions are found by indexOf here, so the test relies on the screen listing
		// products in the store's order.
		List<String> mine = new ArrayList<String>();
		for (JSONObject product : server.store().where("products", "userId", "1")) {
			mine.add(product.optString("id"));
		}
		MainActivity main = login("13800000001", "123456");
		UserActivity user = openTab(main, 3);
		ListView items = (ListView) user.findViewById(R.id.user_listview);
		// Item 3 of the user list opens the publish list.
		items.performItemClick(null, 3, 3);
		ActivityController<PersonPublishActivity> publish = next(user);
		ListView list = (ListView) publish.get().findViewById(R.id.person_publish_lv);
		// Waits until every one of the user's products is listed.
		waitFor("my watches", () -> list.getAdapter() != null && list.getAdapter().getCount() == mine.size());
		String shown = textOf(publish.get());
		assertTrue(shown, shown.contains("浪琴(Longines)  名匠系列 L2.628") && shown.contains("审核未通过") && shown.contains("已下架"));

		row(list, mine.indexOf("3")).findViewById(R.id.person_publish_lv_btn_down).performClick();
		// Each action asks first; confirm presses the latest dialog's positive button.
		confirm();
		waitFor("taken down", () -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("DOWN", server.store().find("products", "id", "3").optString("productState"));
		MarketActivity market = openTab(main, 1);
		// A remaining watch is awaited first, so the taken-down model's absence is not just an
		// unloaded market.
		waitFor("the market", () -> textOf(market).contains("超霸系列 311.30.42"));
		assertFalse(textOf(market).contains("名匠系列 L2.628"));

		// The list reloads after each change, so the next row is built only once its put-up button
		// is visible.
		waitFor("the list again", () -> list.getAdapter().getCount() == mine.size() && row(list, mine.indexOf("8")).findViewById(R.id.person_publish_lv_btn_up).getVisibility() == View.VISIBLE);
		row(list, mine.indexOf("8")).findViewById(R.id.person_publish_lv_btn_up).performClick();
		confirm();
		waitFor("put up", () -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("UP", server.store().find("products", "id", "8").optString("productState"));

		// Product 6 was set to a refused state at the start, so only its row shows a delete
		// button.
		waitFor("the list again", () -> list.getAdapter().getCount() == mine.size() && row(list, mine.indexOf("6")).findViewById(R.id.person_publish_lv_btn_delete).getVisibility() == View.VISIBLE);
		row(list, mine.indexOf("6")).findViewById(R.id.person_publish_lv_btn_delete).performClick();
		confirm();
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store().find("products", "id", "6"));
		// The argument is a String, so List.remove removes the id itself, not an index.
		mine.remove("6");
		waitFor("the list without it", () -> list.getAdapter().getCount() == mine.size());

		// Editing: the watch comes back from the server, new photos replace only what was retaken.
		row(list, mine.indexOf("9")).findViewById(R.id.person_publish_lv_btn_edit).performClick();
		// The edit button started the quick-sell form, reused for editing.
		ActivityController<ConvenientFastActivity> edit = next(publish.get());
		EditText price = (EditText) edit.get().findViewById(R.id.sell_convenientfast_et_rightprice);
		// The price arrives from the server, so the form is awaited until it holds the stored
		// value.
		waitFor("the watch to edit", () -> "29000".equals(price.getText().toString()));
		// The old front image is kept to show it was replaced.
		String oldFront = server.store().find("products", "id", "9").optJSONArray("imgs").optString(0);
		ActivityController<UploadPhotoActivity> upload = next(edit.get(), R.id.sell_convenientfast_addphoto);
		// All eight slots are retaken, so the front image must change.
		takePhotos(upload.get(), 0, 8);
		upload.get().findViewById(R.id.btn_uploadphoto_save).performClick();
		waitFor("the eight uploads", upload.get()::isFinishing);
		edit.pause().resume();
		// Set after the resume, so the reloaded form cannot overwrite the new price.
		price.setText("27500");
		edit.get().findViewById(R.id.sell_convenientfast_submit).performClick();
		waitFor("the edit", edit.get()::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject edited = server.store().find("products", "id", "9");
		assertEquals("27500", edited.optString("price"));
		// The first slot's new upload name ends with the crop suffix for slot 1.
		assertTrue(edited.optJSONArray("imgs").optString(0).endsWith("_crop1.png"));
		assertFalse(oldFront.equals(edited.optJSONArray("imgs").optString(0)));
	}

	/** From the home screen: 卖, the seller's notes, agreed. */
	static SellActivity openSell(MainActivity main) {
		ShouYeActivity home = openTab(main, 0);
		((GridView) home.findViewById(R.id.shouye_gridview)).performItemClick(null, 1, 1);
		// Item 1 of the home grid starts the seller's notes screen.
		Activity know = startNext(home);
		know.findViewById(R.id.seller_know_agree).performClick();
		// Agreeing on the notes starts the sell screen.
		return (SellActivity) startNext(know);
	}

	/** City, brand and condition picked on their screens, model and prices typed. */
	private static void fillWatch(ActivityController<ConvenientFastActivity> fast) {
		Activity city = next(fast.get(), R.id.rl_convenientfast_location_city).get();
		ListView cities = (ListView) city.findViewById(R.id.city_list_listview);
		GridView letter = (GridView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.sort_lv_item_gridview);
		// The first city under the first letter group is picked.
		letter.performItemClick(letter.getAdapter().getView(0, null, letter), 0, 0);
		Activity brand = next(fast.get(), R.id.rl_convenientfast_choose_brand).get();
		GridView hot = (GridView) brand.findViewById(R.id.brand_select_gridView);
		// The first hot brand is clicked, as in the sell appointment test.
		hot.getAdapter().getView(0, null, hot).performClick();
		// The form is paused and resumed before the condition popup is opened on it.
		fast.pause().resume();
		fast.get().findViewById(R.id.rl_convenientfast_watch_newold).performClick();
		((ListView) popup().getContentView().findViewById(R.id.spinerpopwindow_listview)).performItemClick(null, 3, 3);
		((EditText) fast.get().findViewById(R.id.sell_convenientfast_et_model)).setText("海马 210.30");
		((EditText) fast.get().findViewById(R.id.sell_convenientfast_et_originalprice)).setText("42000");
		((EditText) fast.get().findViewById(R.id.sell_convenientfast_et_rightprice)).setText("30000");
	}

	/** Photos of the slots from..to-1 picked from the album, which crops each into the file the app names. */
	private static void takePhotos(UploadPhotoActivity upload, int from, int to) throws IOException {
		for (int i = from; i < to; i++) {
			// Each slot click opens the photo popup, read as the latest popup.
			upload.findViewById(SLOTS[i]).performClick();
			popup().getContentView().findViewById(R.id.photopopupwindow_tv_album).performClick();
			// Takes the album intent, so the next slot's intent is read fresh.
			Intent album = shadowOf(upload).getNextStartedActivityForResult().intent;
			writePhoto(album);
			// The result carries an empty intent; the screen reads the photo from its output path.
			shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent());
		}
	}

	/** What a camera or cropper does: a picture written where the intent asks. */
	private static void writePhoto(Intent intent) throws IOException {
		// The output URI's path is used as a file path, so the app must pass a file URI.
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// A blank 240x180 bitmap is enough for a valid PNG; try-with-resources closes the
			// stream.
			Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static PopupWindow popup() {
		// The most recent popup the application showed; must be read right after the click that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void confirm() {
		// Works on the latest alert dialog, so it must run right after the click that shows it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static View row(ListView list, int position) {
		// Builds a new row view for the position; used only to reach its buttons' listeners.
		return list.getAdapter().getView(position, null, list);
	}

	/** Presses the view, then starts the activity it asked for, keeping its lifecycle at hand. */
	private static <T extends Activity> ActivityController<T> next(Activity from, int button) {
		// Clicks, then builds the activity that click started.
		from.findViewById(button).performClick();
		return next(from);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from) {
		// Takes and removes the next start; the intent is null if the click started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The unchecked cast lets each caller choose T; a wrong T fails only when the result
			// is used.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
