/*
 * Lets a logged-in user post a "to buy" request made of a title and an optional cropped photo. The
 * photo goes through fixed files under FileUtils.SDPATH: the camera file is turned by the degree
 * BitmapUtil reports, then cropped into a second file that is shown in imageAdd. On submit, if the
 * crop file exists, it is uploaded first and the returned fileId is added to the save request.
 * WaitSaveAsyncTask holds the save back until the seed counters show that every upload has
 * finished. Both temporary files are deleted when the activity is destroyed.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.PhotoPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBuyPublish extends BaseActivity {

	private EditText etTitle;
	private ImageView imageAdd;
	/**
	 * Used both as the crop aspect ratio and as the output size in pixels, so crops come out
	 * 400x300 at 4:3.
	 */
	private int cropX=400;
	private int cropY=300;

	/**
	 * Fixed names shared by the popup, the rotate task, cropImg, the crop result handler and the
	 * upload, so each step finds the previous step's output by name alone.
	 */
	private String fileName_crop="tobuypublish_crop.png";
	private String fileName_camera="tobuypublish_comera.png";
	/**
	 * Set only by a successful upload callback and read by the save task; while it is null the
	 * save request carries no photo.
	 */
	private String fileId;

	/**
	 * Written from network callbacks and read later on the UI thread by the progress and
	 * post-execute handlers.
	 */
	private boolean isSaveSuccess;
	private boolean isLoadUpSuccess;

	private String userId;

	/**
	 * seed[0] counts uploads started and seed[1] counts uploads that succeeded; both are reset to
	 * 0 when an upload fails, so the two values are equal again.
	 */
	int[] seed=new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode moves the window up so the focused title field stays visible above the soft
		// keyboard.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.tobuy_publish);
		setTitleBar(R.string.tobuy_publish);
		setImmerseLayout(findViewById(R.id.tobuy_publish_title));

		etTitle=(EditText)findViewById(R.id.tobuy_publish_etTitle);
		imageAdd=(ImageView)findViewById(R.id.tobuy_publish_imageAdd);
		Button btnSubmit=(Button)findViewById(R.id.tobuy_publish_btnSumbit);

		btnSubmit.setOnClickListener(this);
		imageAdd.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Submit decides whether to upload by checking if the crop file exists, so a crop left
		// over here would otherwise be uploaded by the next instance of this screen.
		File fileCamera=new File(FileUtils.SDPATH +fileName_camera);
		if(fileCamera.exists()){
			fileCamera.delete();
		}
		File fileCrop=new File(FileUtils.SDPATH+fileName_crop);
		if(fileCrop.exists()){
			fileCrop.delete();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.tobuy_publish_imageAdd:
			// The popup is given SD card URIs to write the photo and the crop into, so it is only
			// opened when a card is present.
			if(FileUtils.checkSDCard()){
				new PhotoPopupWindow(ToBuyPublish.this, 
						findViewById(R.id.tobuy_publish_parent), 
						PhotoPopupWindow.getImageUri(fileName_camera), 
						PhotoPopupWindow.getImageUri(fileName_crop), 
						fileName_crop, 
						cropX, 
						cropY);
			}else{
				sToast("请先插入SD卡");
			}
			break;
		case R.id.tobuy_publish_btnSumbit:
			UserManager userManager=new UserManager();
			// A null result means no local user is stored, which sends the user to LoginActivity
			// instead of publishing.
			User user=userManager.queryUserId();

			if(user!=null){
				userId=user._userId;
				// A title made only of whitespace counts as empty, so nothing is sent.
				if(etTitle.getText().toString().trim().length()==0){
					sToast("请描述一下，求购得宝贝");
				}else{

					// The HUD is cancelled later, either in the save task's progress handler or in
					// the upload task's failure branch.
					mZProgressHUD.show();
					final File file=new File(FileUtils.SDPATH,fileName_crop);

					// Upload the cropped image first if there is one, otherwise save directly
					if(file.exists()){
						// Counts this upload as started before it runs, so seed[0] becomes 1 while
						// seed[1] is still 0 and the wait task blocks.
						seed[0]=++seed[0];
						ToBuyPublishUpLoadAsyncTask mToBuyPublishUpLoadAsyncTask=new ToBuyPublishUpLoadAsyncTask(file,fileName_crop);
						mToBuyPublishUpLoadAsyncTask.execute(100);

					}else{
						ToBuyPublishSaveAsyncTask mToBuyPublishSaveAsyncTask=new ToBuyPublishSaveAsyncTask();
						mToBuyPublishSaveAsyncTask.execute(100);
					}
				}
			}else{
				Toast.makeText(ToBuyPublish.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
				Intent intents=new Intent(ToBuyPublish.this, LoginActivity.class);
				startActivity(intents);
			}
			break;
		}
	}

	public class RotatePhotoAndCropAsyncTask extends AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Runs off the UI thread, and the camera file is rewritten in place only when the
			// reported degree is non-zero; onPostExecute then starts the crop on the UI thread.
			String path=FileUtils.SDPATH+fileName_camera;
			int degree=BitmapUtil.getBitmapDegree(path);
			Bitmap bm=null;
			try {
				bm=MediaStore.Images.Media.getBitmap(getContentResolver(), PhotoPopupWindow.getImageUri(fileName_camera));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(degree!=0){
				Bitmap bm2=BitmapUtil.rotateBitmapByDegree(bm, degree);
				FileUtils.saveBitmap2(bm2, FileUtils.SDPATH+fileName_camera);
			}

			return "";
		};
		@Override
		protected void onPostExecute(String result) {
			cropImg(PhotoPopupWindow.getImageUri(fileName_camera));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 301 is the one cropImg passes; code 100 starts the rotate-then-crop chain.
		if(resultCode==RESULT_OK){
			switch(requestCode)
			{
			case 100:
				RotatePhotoAndCropAsyncTask mRotatePhotoAndCropAsyncTask=new RotatePhotoAndCropAsyncTask();
				mRotatePhotoAndCropAsyncTask.execute(100);
				break;
			case 301:
				Bundle extras = data!=null ? data.getExtras() : null;
				// With return-data set to false, the crop is written to the EXTRA_OUTPUT URI and
				// data can carry no extras, so the file's existence is also accepted.
				if (extras != null || new File(FileUtils.SDPATH+fileName_crop).exists()) {
					Bitmap photo=null;
					InputStream in=null;
					try {
						in=getContentResolver().openInputStream(
								PhotoPopupWindow.getImageUri(fileName_crop));
						photo=BitmapFactory.decodeStream(in);
						imageAdd.setImageBitmap(photo);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(in!=null){
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	}


	/**
	 * Asks an activity that handles the crop action to crop the given image into the crop file at
	 * cropX by cropY, with the result coming back as request 301.
	 */
	public void cropImg(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", cropX);
		intent.putExtra("aspectY", cropY);
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				PhotoPopupWindow.getImageUri(fileName_crop));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 301);

	}

	public class ToBuyPublishSaveAsyncTask extends AsyncTask<Integer, Boolean, String> {
		@Override
		protected String doInBackground(Integer... params) {
			Map<String,String> map=new HashMap<String, String>();
			map.put("userId", userId);
			map.put("title", etTitle.getText().toString().trim());

			// Present only after a successful upload, so a save without a photo sends just userId
			// and title.
			if(fileId!=null){
				System.out.println("777777777777777777");
				map.put("fileId", fileId);
			}

			NetworkConnection.getNetworkConnection(ToBuyPublish.this, mZProgressHUD).post("tobuySaveTag", "https://app.shop.example/appBuy.do?method=save", map, new Callback() {
				@Override
				public void onResponse(Response response) throws IOException {
					// Any response, whatever its HTTP status, sets this flag; whether the publish
					// worked depends on the JSON "success" value.
					isSaveSuccess=true;
					String jsonStr=response.body().string();
					System.out.println("求购上传 保存**********"+jsonStr);
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						publishProgress(json.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						publishProgress(false);
					}
				}
				@Override
				public void onFailure(Request request, IOException exception) {
					// Records the failure only; publishProgress is not called here, so no toast is
					// shown and the HUD is not cancelled on this path.
					isSaveSuccess=false;
				}
			});

			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (isSaveSuccess==false) {
				sToast(R.string.network_failure);
			}		
			// On success the application-wide isPublishSuccess is set to 1 and the screen closes;
			// otherwise the form stays open.
			if(values[0]){
				sToast("发布求购成功！");
				((MyApplication)getApplication()).isPublishSuccess=1;
				finish();
			}else{
				sToast("发布求购失败！");
			}
			mZProgressHUD.cancel();	
		}
		@Override
		protected void onPostExecute(String result) {
		}
	}


	public class ToBuyPublishUpLoadAsyncTask extends AsyncTask<Integer, Boolean, String> {

		private File file;
		private String fileName;
		public ToBuyPublishUpLoadAsyncTask(File file,String fileName) {
			this.file=file;
			this.fileName=fileName;
		}
		@Override
		protected String doInBackground(Integer... params) {
			if(file==null){
				System.out.println("不存在file文件");
			}else{
				NetworkConnection.getNetworkConnection(ToBuyPublish.this, mZProgressHUD).post("tobuyPublishUploadTag", file, fileName, "https://app.shop.example/fileInfo.do?method=upLoadOnly", null, new Callback() {
					@Override
					public void onResponse(Response response) throws IOException {
						isLoadUpSuccess=true;
						String jsonStr=response.body().string();
						System.out.println("求购上传 图片&&&&&&&&&&&&&&&&&&&&*"+jsonStr);
						JSONObject json;
						try {
							json = new JSONObject(jsonStr);
							boolean boolsuccess=json.getBoolean("success");
							// On success, storing fileId before incrementing seed[1] means the
							// wait task cannot release until fileId is set. For example, seed goes
							// from {1,0} to {1,1} and the save proceeds.
							if(json.getBoolean("success")){
								fileId=json.getString("fileId");
								seed[1]=++seed[1];
							}else{
								// Resetting both counters to zero makes them equal, so the wait
								// loop cannot block on an upload that will never finish.
								seed[0]=0;
								seed[1]=0;
							}
							publishProgress(boolsuccess);

						} catch (JSONException e) {
							e.printStackTrace();
							seed[0]=0;
							seed[1]=0;
							publishProgress(false);
						}
					}
					@Override
					public void onFailure(Request request, IOException exception) {
						Log.d("aaa", "onFailure");
						isLoadUpSuccess=false;
						publishProgress(false);
						seed[0]=0;
						seed[1]=0;
					}
				}, null);
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Only a successful upload leads to a save, through the wait task; a failure ends the
			// flow after a toast.
			if(values[0]){
				WaitSaveAsyncTask mWaitSaveAsyncTask=new WaitSaveAsyncTask();
				mWaitSaveAsyncTask.execute(100);
			}else{
				sToast(R.string.network_failure);
				mZProgressHUD.cancel();
			}
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	public class WaitSaveAsyncTask extends AsyncTask<Integer, Boolean, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Wait until every started upload has finished
			while(seed[0]!=seed[1]){
				// Polls every 500 ms on a background thread until the counters match, for example
				// {1,0} waiting and then {1,1} released.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {

		}
		@Override
		protected void onPostExecute(String result) {
			// Reaching this point after a reset still starts the save, without fileId if no upload
			// succeeded.
			if (isLoadUpSuccess==false) {
				sToast(R.string.network_failure);
			}
			ToBuyPublishSaveAsyncTask mToBuyPublishSaveAsyncTask=new ToBuyPublishSaveAsyncTask();
			mToBuyPublishSaveAsyncTask.execute(100);
		}
	}

	/**
	 * Carries a map from Integer to String[] across a Parcel, writing it with writeMap and
	 * rebuilding it through CREATOR and the private constructor.
	 */
	public static class MyParcelable implements Parcelable {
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
			// Fills the map created at field initialisation, loading values with HashMap's class
			// loader.
			in.readMap(mData, HashMap.class.getClassLoader());
		}

		/**
		 * Keeps the caller's map itself, so later changes the caller makes are visible through
		 * getData.
		 */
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
