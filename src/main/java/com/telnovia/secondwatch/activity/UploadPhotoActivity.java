/*
 * Lets the user fill eight fixed photo slots, each backed by a raw camera file and a cropped file
 * under FileUtils.SDPATH, then uploads all eight crops and closes the page once the uploads have
 * answered. Two sets of file names exist, and each method picks its set from
 * MyApplication.convenientfastEdit, so slot i always maps to index i in every array. Tapping a
 * slot stores its 1-based number in photoFlag and opens PhotoPopupWindow. A result with request
 * code 100 runs RotatePhotoAndCropAsyncTask, which launches the crop activity with code 301, and
 * that result draws the crop and marks the slot in position. Saving needs all eight slots, starts
 * one PhotoUpLoadAsyncTask per slot, and tracks progress in seed so that WaitAsyncTask can finish
 * the page.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.PhotoPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the 1-based number (1 to 8) of the slot being edited. Arrays are indexed with
	 * photoFlag - 1, so a slot tap must set it before the popup, rotation or crop step runs.
	 * onSaveInstanceState keeps it across recreation.
	 */
	private int photoFlag;
	/**
	 * cropX and cropY serve as both the crop aspect ratio and the output size in cropImg, and are
	 * passed to PhotoPopupWindow; 240 by 180 gives a 4:3 crop.
	 */
	private int cropX = 240;
	private int cropY = 180;
	/**
	 * Every upload callback writes this flag, so the callback that answers last decides whether
	 * WaitAsyncTask shows the failure toast.
	 */
	private boolean isLoadUpSuccess;
	/**
	 * Holds the 1-based numbers of slots that already have a crop. Because it is a set, retaking a
	 * slot does not count twice, and saving requires a size of 8.
	 */
	private Set<Integer> position = new HashSet<Integer>();
	/**
	 * Holds thumbnail views where index i is slot i + 1, the same index used in the file name
	 * arrays and in productImgSign.
	 */
	private ImageView[] btns = new ImageView[8];
	/**
	 * The four name arrays are parallel and follow the slot order. Camera names receive the raw
	 * photo, and crop names receive the cropped output, which is the file that gets uploaded.
	 */
	private String[] FileName_bylocation_camera = { "photofront_camera.png",
			"photoback_camera.png", "photofrontleft_camera.png",
			"photofrontright_camera.png", "photobackleft_camera.png",
			"photobackright_camera.png", "photohougai_camera.png",
			"photofujian_camera.png" };
	static String[] FileName_bylocation_crop = { "photofront_crop.png",
			"photoback_crop.png", "photofrontleft_crop.png",
			"photofrontright_crop.png", "photobackleft_crop.png",
			"photobackright_crop.png", "photohougai_crop.png",
			"photofujian_crop.png" };
	/**
	 * This set and FileName_byinternet_crop are used instead of the bylocation names whenever
	 * convenientfastEdit is true.
	 */
	private String[] FileName_byinternet_camera = { "photofront_camera1.png",
			"photoback_camera1.png", "photofrontleft_camera1.png",
			"photofrontright_camera1.png", "photobackleft_camera1.png",
			"photobackright_camera1.png", "photohougai_camera1.png",
			"photofujian_camera1.png" };
	private String[] FileName_byinternet_crop = { "photofront_crop1.png",
			"photoback_crop1.png", "photofrontleft_crop1.png",
			"photofrontright_crop1.png", "photobackleft_crop1.png",
			"photobackright_crop1.png", "photohougai_crop1.png",
			"photofujian_crop1.png" };
	/**
	 * Each upload sends one of these tags under the key productImgSign, picked by the same index
	 * as the file, so its order must match the file name arrays.
	 */
	private String[] productImgSign =
		{"A_Z90",
		"B_B90",
		"C_QZ45",
		"D_QY45",
		"E_BZ45",
		"F_BY45",
		"G_HG",
		"H_FJ"};
	/**
	 * seed[0] counts upload tasks started by the save button and seed[1] counts successful
	 * responses. WaitAsyncTask closes the page once seed[1] reaches seed[0], and any failed upload resets both
	 * to zero.
	 */
	int []seed = new int[2];
	private Map<Integer, String[]> imageData = new HashMap<Integer, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera or crop activity can run while this activity is recreated. Without restoring
		// the flag it would be 0, and photoFlag - 1 would index -1.
		if (savedInstanceState != null) {
			photoFlag = savedInstanceState.getInt("photoFlag");
		}
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_sell_uploadphoto);
		setImmerseLayout(findViewById(R.id.sell_watch_uploadphoto_title));
		setTitleBar(R.string.upload_photo);
		// initView must fill btns before isExistPhoto writes thumbnails into them.
		initView();
		isExistPhoto();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoFlag", photoFlag);
	}

	private void initView() {
		ImageView media = (ImageView) findViewById(R.id.sell_uploadphoto_media_process);
		btns[0] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_front);
		btns[1] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_back);
		btns[2] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_frontleft);
		btns[3] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_frontright);
		btns[4] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_backleft);
		btns[5] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_backright);
		btns[6] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_hougai);
		btns[7] = (ImageView) findViewById(R.id.sell_uploadphoto_photo_fujian);
		TextView tv_save = (TextView) findViewById(R.id.btn_uploadphoto_save);
		media.setOnClickListener(this);
		for (ImageView imageView : btns) {
			imageView.setOnClickListener(this);
		}
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		// Every click is refused when there is no SD card, including the media page and the save
		// button.
		if (!FileUtils.checkSDCard()) {
			Toast.makeText(this, "未安装SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (arg0.getId()) {
		case R.id.sell_uploadphoto_media_process:
			Intent intent = new Intent(UploadPhotoActivity.this,
					UpLoadPhotoMediaActivity.class);
			startActivity(intent);
			break;
		case R.id.sell_uploadphoto_photo_front:
			if (FileUtils.checkSDCard()) {
				// Slots are numbered 1 to 8 in the same order as btns.
				photoFlag = 1;
				System.out.println("1%%%%" + photoFlag);
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_back:
			if (FileUtils.checkSDCard()) {
				photoFlag = 2;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_frontleft:
			if (FileUtils.checkSDCard()) {
				photoFlag = 3;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_frontright:
			if (FileUtils.checkSDCard()) {
				photoFlag = 4;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_backleft:
			if (FileUtils.checkSDCard()) {
				photoFlag = 5;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_backright:
			if (FileUtils.checkSDCard()) {
				photoFlag = 6;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_hougai:
			if (FileUtils.checkSDCard()) {
				photoFlag = 7;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.sell_uploadphoto_photo_fujian:
			if (FileUtils.checkSDCard()) {
				photoFlag = 8;
				GetPhoto(photoFlag);
			} else {
				sToast("请先插入SD卡");
			}
			break;
		case R.id.btn_uploadphoto_save:
			// The set only ever holds the values 1 to 8, so a size of 8 means every slot has a
			// crop.
			if (position.size() == 8) {
				mZProgressHUD.show();
				if(((MyApplication)this.getApplication()).convenientfastEdit){
					// seed[0] is raised before each task starts, so the count of started uploads
					// is already in place when a response raises seed[1]. Eight tasks are started,
					// one per crop file.
					for (int i = 0; i < FileName_byinternet_crop.length; i++) {
						synchronized (seed) {
							seed[0]=++seed[0];
						}
					PhotoUpLoadAsyncTask mPhotoUpLoadAsyncTask = new PhotoUpLoadAsyncTask(
							i, new File(FileUtils.SDPATH
									+ FileName_byinternet_crop[i]), FileName_byinternet_crop[i]);
					mPhotoUpLoadAsyncTask.execute(100);
					}
				}else{
					for (int i = 0; i < FileName_bylocation_crop.length; i++) {
						synchronized (seed) {
							seed[0]=++seed[0];
						}
						PhotoUpLoadAsyncTask mPhotoUpLoadAsyncTask = new PhotoUpLoadAsyncTask(
								i, new File(FileUtils.SDPATH
										+ FileName_bylocation_crop[i]), FileName_bylocation_crop[i]);
						mPhotoUpLoadAsyncTask.execute(100);
						}
				}
			} else {
				lToast("请完成全部8张图片后才能提交！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the 1-based slot into an array index and hands the popup the slot's camera URI, crop
	 * URI, crop name and crop size. For example, postion 3 uses index 2, the frontleft names.
	 */
	private void GetPhoto(int postion) {
		if(((MyApplication)this.getApplication()).convenientfastEdit){
			new PhotoPopupWindow(
					UploadPhotoActivity.this,
					findViewById(R.id.activity_sell_uploadphoto_parent),
					PhotoPopupWindow
							.getImageUri(FileName_byinternet_camera[postion - 1]),
							PhotoPopupWindow
							.getImageUri(FileName_byinternet_crop[postion - 1]),
							FileName_byinternet_crop[postion - 1], cropX, cropY);
		}else{
		new PhotoPopupWindow(
				UploadPhotoActivity.this,
				findViewById(R.id.activity_sell_uploadphoto_parent),
				PhotoPopupWindow
						.getImageUri(FileName_bylocation_camera[postion - 1]),
				PhotoPopupWindow
						.getImageUri(FileName_bylocation_crop[postion - 1]),
				FileName_bylocation_crop[postion - 1], cropX, cropY);
		}
		System.out.println("2%%%%" + photoFlag);
	}

	/**
	 * Restores thumbnails from crops left on storage. In fast-edit mode it scans only when the
	 * first crop exists; otherwise it scans when any of the eight exists. Each file found is
	 * scaled to fit 200 by 90, and its 1-based slot is added to position. A read error skips only
	 * that slot.
	 */
	private void isExistPhoto() {
		if(((MyApplication)this.getApplication()).convenientfastEdit){
			if(FileUtils.isFileExist(FileName_byinternet_crop[0])){
				for (int i = 0; i < 8; i++) {
					try {
						File file = new File(FileUtils.SDPATH
								+ FileName_byinternet_crop[i]);
						if(file.exists()){
						Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
						Bitmap scaledBitmap = BitmapUtil.createScaledBitmap(bmp, 200, 90,
								BitmapUtil.ScalingLogic.FIT);
						btns[i].setImageBitmap(scaledBitmap);
						position.add(i + 1);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			}
		}else{
		if (FileUtils.isFileExist(FileName_bylocation_crop[0])
				|| FileUtils.isFileExist(FileName_bylocation_crop[1])
				|| FileUtils.isFileExist(FileName_bylocation_crop[2])
				|| FileUtils.isFileExist(FileName_bylocation_crop[3])
				|| FileUtils.isFileExist(FileName_bylocation_crop[4])
				|| FileUtils.isFileExist(FileName_bylocation_crop[5])
				|| FileUtils.isFileExist(FileName_bylocation_crop[6])
				|| FileUtils.isFileExist(FileName_bylocation_crop[7])) {
			for (int i = 0; i < 8; i++) {
				try {
					File file = new File(FileUtils.SDPATH
							+ FileName_bylocation_crop[i]);

					if(file.exists()){
						Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
					Bitmap scaledBitmap = BitmapUtil.createScaledBitmap(bmp, 200, 90,
							BitmapUtil.ScalingLogic.FIT);
					btns[i].setImageBitmap(scaledBitmap);
					position.add(i + 1);
				}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the slot unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// If data is null, getData throws and the empty catch leaves imageUri null.
				// RotatePhotoAndCropAsyncTask then crops the slot's camera file instead.
				Uri imageUri = null;
				try {
					imageUri = data.getData();
				} catch (Exception e) {
				}
				RotatePhotoAndCropAsyncTask mRotatePhotoAndCropAsyncTask = new RotatePhotoAndCropAsyncTask(
						imageUri);
				mRotatePhotoAndCropAsyncTask.execute(100);
				break;
			// The crop has been written to the slot's crop URI. It is read back, shown at full
			// size, and counted. Any exception, such as a missing file, leaves the slot unmarked.
			case 301:
				System.out.println("4%%%%" + photoFlag);
				try {
					if(((MyApplication)this.getApplication()).convenientfastEdit){
					InputStream in = UploadPhotoActivity.this
									.getContentResolver()
									.openInputStream(
											PhotoPopupWindow
													.getImageUri(FileName_byinternet_crop[photoFlag - 1]));
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					btns[photoFlag - 1].setImageBitmap(bitmap);
					
					}else{
						System.out.println("1&*&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&+++++++++++++++++++++"+photoFlag);
						InputStream in = UploadPhotoActivity.this
										.getContentResolver()
										.openInputStream(
												PhotoPopupWindow
														.getImageUri(FileName_bylocation_crop[photoFlag - 1]));
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						System.out.println("2&*&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&+++++++++++++++++++++"+photoFlag);
						btns[photoFlag - 1].setImageBitmap(bitmap);
					}
					// This line is reached only when decoding and display succeeded.
					position.add(photoFlag);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			}
		}
	}

	/**
	 * Reads the rotation degree of the camera file. When it is not 0, the method loads the file,
	 * rotates it and overwrites the same file, so the later crop step sees an upright image. At
	 * degree 0 the file is left untouched.
	 */
	private void PhotoRotateDegree(String fileName_camera) {
		int degree = BitmapUtil.getBitmapDegree(FileUtils.SDPATH
				+ fileName_camera);
		Bitmap bm = null;
		try {
			bm = MediaStore.Images.Media.getBitmap(getContentResolver(),
					PhotoPopupWindow.getImageUri(fileName_camera));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (degree != 0) {
			bm = BitmapUtil.rotateBitmapByDegree(bm, degree);
			FileUtils.saveBitmap2(bm, FileUtils.SDPATH + fileName_camera);
		}
	}

	/**
	 * With return-data set to false, the cropped image goes to the slot's crop URI in
	 * EXTRA_OUTPUT, and the code 301 branch reads it back from there. The method reads photoFlag,
	 * so the slot must not change between the tap and this call.
	 */
	public void cropImg(Uri uri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", cropX);
		intent.putExtra("aspectY", cropY);
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("return-data", false);
		if(((MyApplication)this.getApplication()).convenientfastEdit){
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					PhotoPopupWindow
							.getImageUri(FileName_byinternet_crop[photoFlag - 1]));
		}else{
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				PhotoPopupWindow
						.getImageUri(FileName_bylocation_crop[photoFlag - 1]));
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 301);
		System.out.println("3%%%%" + photoFlag);
	}

	// 旋转并裁剪图片
	public class RotatePhotoAndCropAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		private Uri imageUri = null;

		public RotatePhotoAndCropAsyncTask(Uri imageUri) {
			this.imageUri = imageUri;
		}

		/**
		 * Runs the rotation off the UI thread. Only the slot's camera file is rotated, not a URI
		 * returned by the picker.
		 */
		@Override
		protected String doInBackground(Integer... arg0) {
			if(((MyApplication)UploadPhotoActivity.this.getApplication()).convenientfastEdit){
				PhotoRotateDegree(FileName_byinternet_camera[photoFlag - 1]);
				}else{
			PhotoRotateDegree(FileName_bylocation_camera[photoFlag - 1]);
				}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Crops the returned URI when there is one; otherwise it crops the slot's camera file.
			if (imageUri != null) {
				cropImg(imageUri);
			} else {
				if(((MyApplication)UploadPhotoActivity.this.getApplication()).convenientfastEdit){
					cropImg(PhotoPopupWindow
							.getImageUri(FileName_byinternet_camera[photoFlag - 1]));
					}else{
						cropImg(PhotoPopupWindow
								.getImageUri(FileName_bylocation_camera[photoFlag - 1]));
					}
			}
		}
	}

	// 上传至服务器
	public class PhotoUpLoadAsyncTask extends
			AsyncTask<Integer, Boolean, String> {
		/**
		 * The 0-based slot index, used for productImgSign and for the fileId arrays in
		 * MyApplication.
		 */
		private int item;
		private File file;
		private String fileName;

		public PhotoUpLoadAsyncTask(int item, File file, String fileName) {
			this.item = item;
			this.file = file;
			this.fileName = fileName;
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			if (file == null) {
				System.out.println("不存在file文件");
			} else {
				// Sends two form fields: upload, which is the file name, and productImgSign, which
				// is the slot's tag.
				Map<String, String> map = new HashMap<String, String>();
				map.put("upload", fileName);
				map.put("productImgSign",
						productImgSign[this.item]);
				// Results arrive through the Callback rather than the return value, so all
				// counting and reporting happens there, and onPostExecute does nothing.
				NetworkConnection
						.getNetworkConnection(
								UploadPhotoActivity.this,
								mZProgressHUD).post(
								"photoUpLoadTag",
								file,
								fileName,
								"https://app.upload.example/fileInfo.do?method=upLoadOnly", map,
								new Callback() {
									@Override
									public void onFailure(Request arg0,
											IOException arg1) {
										Log.d("aaa", "onFailure");
										// On a network failure the flag is cleared, the failure is
										// reported, and both counters go to 0, so isUploadPending
										// turns false and any waiting WaitAsyncTask ends.
										isLoadUpSuccess = false;
										publishProgress(false);
										synchronized (seed) {
											seed[0]=0;
											seed[1]=0;
										}
									}

									@Override
									public void onResponse(Response arg0)
											throws IOException {
										// Set to true for any HTTP response, even one whose JSON
										// later reports success as false.
										isLoadUpSuccess = true;
										String jsonStr = arg0.body().string();
										System.out
												.println("photoUpload&&&&&&&&&&&&&&&&&&&&*"
														+ jsonStr);
										try {
											JSONObject json = new JSONObject(
													jsonStr);
											boolean boolsuccess = json
													.getBoolean("success");

											// On success the returned fileId is stored at the slot
											// index, in PhotofileId1 in fast-edit mode and in
											// PhotofileId otherwise.
											if (json.getBoolean("success")) {
												if(((MyApplication)UploadPhotoActivity.this.getApplication()).convenientfastEdit){
													((MyApplication) UploadPhotoActivity.this.getApplication()).PhotofileId1[item] = json
															.getInt("fileId");
													}else{
												((MyApplication) UploadPhotoActivity.this
														.getApplication()).PhotofileId[item] = json
														.getInt("fileId");
													}
											System.out.println(((MyApplication) UploadPhotoActivity.this
													.getApplication()).PhotofileId[item]);
											}
											// This is reached only if the JSON parses. A
											// JSONException is handled below like a failed
											// upload.
											publishProgress(boolsuccess);
											// A failure reported by the server resets the counters
											// the same way a network failure does.
											if (!boolsuccess) {
												synchronized (seed) {
													seed[0]=0;
													seed[1]=0;
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											publishProgress(false);
											synchronized (seed) {
												seed[0]=0;
												seed[1]=0;
											}
										}
									}
								}, null);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Each successful response bumps seed[1] and starts its own waiter, so several
			// WaitAsyncTasks may be queued at once. Only a waiter that sees no upload pending ends
			// the page.
			if (values[0]) {
				// Example: after eight starts and five successes seed is {8, 5}, and the waiters
				// keep polling. At the eighth success it becomes {8, 8}, and every waiter stops.
				synchronized (seed) {
					seed[1]=++seed[1];
				}
				WaitAsyncTask mWaitAsyncTask = new WaitAsyncTask();
				mWaitAsyncTask.execute(100);
				
			} else {
				// On failure the progress HUD is cancelled here, without waiting for
				// WaitAsyncTask.
				sToast(R.string.network_failure);
				mZProgressHUD.cancel();
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Wraps a map from Integer to String[] so it can travel in a Parcel. writeToParcel writes the
	 * map, and the private constructor reads it back into a new HashMap.
	 */
	public static class MyParcelable implements Parcelable {
		public static final Parcelable.Creator<MyParcelable> CREATOR = new Parcelable.Creator<MyParcelable>() {
			public MyParcelable createFromParcel(Parcel in) {
				return new MyParcelable(in);
			}

			public MyParcelable[] newArray(int size) {
				return new MyParcelable[size];
			}
		};
		private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();

		private MyParcelable(Parcel in) {
			in.readMap(mData, HashMap.class.getClassLoader());

		}

		public MyParcelable(Map<Integer, String[]> data) {
			this.mData = data;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeMap(mData);
		}

		public Map<Integer, String[]> getData() {
			return mData;
		}
	}
	// 等待全部上传完成后关闭页面
	public class WaitAsyncTask extends AsyncTask<Integer, Boolean, String> {
		/**
		 * Reads both counters under the same lock that the upload callbacks use when changing
		 * them.
		 */
		private boolean isUploadPending() {
			synchronized (seed) {
				return seed[1] < seed[0];
			}
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Polls every 500 ms. The loop also ends once a failure has reset both counters to 0.
			while(isUploadPending()){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after polling stops. It dismisses the HUD, shows a toast if
			// the last callback flagged a failure, and closes the page in either case.
			mZProgressHUD.cancel();
			if (!isLoadUpSuccess) {
				sToast(R.string.network_failure);
			}
			finish();
		}
	}
}
