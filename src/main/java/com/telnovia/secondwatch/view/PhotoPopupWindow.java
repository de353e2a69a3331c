package com.telnovia.secondwatch.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.plus.photoView.IPhotoViewDate;
import com.telnovia.secondwatch.plus.photoView.ViewPager1Activity;
import com.telnovia.secondwatch.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择图片的弹出框：拍照 / 从相册中选择 / 取消，已有裁剪图时多一项“查看大图”。
 * It opens at the bottom of parent as soon as it is constructed. Results come back to the
 * activity's onActivityResult: a photo taken with the camera under request code 100 (written to
 * the camera URI, to be rotated and cropped by the activity), a picture picked from the album
 * under 301, already cropped to cropX by cropY and written to the crop URI.
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	private static final int REQUESTCODE_CAMERA = 100;
	private static final int REQUESTCODE_CROP = 301;

	private Activity activity;
	private Uri cameraUri;
	private Uri cropUri;
	private String cropFileName;
	private int cropX;
	private int cropY;

	public PhotoPopupWindow(Activity activity, View parent, Uri cameraUri, Uri cropUri, String cropFileName, int cropX, int cropY) {
		super(LayoutInflater.from(activity).inflate(R.layout.photopopupwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.activity = activity;
		this.cameraUri = cameraUri;
		this.cropUri = cropUri;
		this.cropFileName = cropFileName;
		this.cropX = cropX;
		this.cropY = cropY;

		View view = getContentView();
		view.findViewById(R.id.photopopupwindow_root).setOnClickListener(this);
		view.findViewById(R.id.photopopupwindow_tv_camera).setOnClickListener(this);
		view.findViewById(R.id.photopopupwindow_tv_album).setOnClickListener(this);
		view.findViewById(R.id.photopopupwindow_tv_cancel).setOnClickListener(this);
		View look = view.findViewById(R.id.photopopupwindow_tv_look);
		// A crop file left from an earlier pick can be looked at full screen.
		if (new File(FileUtils.SDPATH + cropFileName).exists()) {
			look.setVisibility(View.VISIBLE);
			look.setOnClickListener(this);
		}

		// A background is needed for the back key and outside touches to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(true);
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * URI of fileName in the app's picture folder FileUtils.SDPATH, e.g. "edit_crop.png" gives
	 * file://SDPATH/edit_crop.png. The folder is created if missing, so a camera or cropper can
	 * write there.
	 */
	public static Uri getImageUri(String fileName) {
		File dir = new File(FileUtils.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Uri.fromFile(new File(FileUtils.SDPATH + fileName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photopopupwindow_tv_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			activity.startActivityForResult(camera, REQUESTCODE_CAMERA);
			break;
		case R.id.photopopupwindow_tv_album:
			// The same crop extras as the activities' cropImg, so an album picture comes back
			// cropped into the crop file without a second step.
			Intent album = new Intent(Intent.ACTION_PICK);
			album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			album.putExtra("crop", "true");
			album.putExtra("aspectX", cropX);
			album.putExtra("aspectY", cropY);
			album.putExtra("outputX", cropX);
			album.putExtra("outputY", cropY);
			album.putExtra("scale", true);
			album.putExtra("return-data", false);
			album.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
			album.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			album.putExtra("noFaceDetection", true);
			activity.startActivityForResult(album, REQUESTCODE_CROP);
			break;
		case R.id.photopopupwindow_tv_look:
			// ViewPager1Activity reads local files: key 0 holds the page list and key position
			// holds that page's file name, so one picture is {0: [cropFileName]}.
			Map<Integer, String[]> imageData = new HashMap<Integer, String[]>();
			imageData.put(0, new String[] { cropFileName });
			Intent intent = new Intent(activity, ViewPager1Activity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("images", new MyParcelable(imageData));
			intent.putExtra("imageDate", bundle);
			intent.putExtra("seed", 0);
			activity.startActivity(intent);
			break;
		default:
			// 取消, or a tap on the dimmed area above the buttons
			break;
		}
		dismiss();
	}

	/**
	 * Carries a map of Integer keys to String arrays through a Parcel to ViewPager1Activity.
	 */
	public static class MyParcelable implements Parcelable, IPhotoViewDate {
		private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();
		public static final Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {
			public MyParcelable createFromParcel(Parcel in) {
				return new MyParcelable(in);
			}

			public MyParcelable[] newArray(int size) {
				return new MyParcelable[size];
			}
		};

		private MyParcelable(Parcel in) {
			in.readMap(mData, HashMap.class.getClassLoader());
		}

		public MyParcelable(Map<Integer, String[]> data) {
			mData = data;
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
}
