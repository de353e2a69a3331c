/*
 * Downloads an application package, checks it and hands it to the system installer. downloadApk
 * needs mounted external storage and then starts DownAPKAsyncTask, whose background step sends a
 * request through NetworkConnection. Its response callback writes the whole body under
 * FileUtils.SDPATH, using the name held in mHashMap, and then publishes progress true, which runs
 * installApk on the UI thread. installApk goes on only if the file exists and hasMatchingSignature
 * accepts it, and deletes the file otherwise.
 */
package com.telnovia.secondwatch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.config.IContext;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 更新管理器
 * 
 */
public class UpdateManager {
	/**
	 * The "name" entry decides both where the download is written and where installApk looks for
	 * it.
	 */
	HashMap<String, String> mHashMap = new HashMap<String, String>();
	private String mSavePath;

	public UpdateManager() {

		mHashMap.put("url", "http://downloads.example/file/apk/");
		mHashMap.put("name", "ExchangeWatch.apk");
	}

	/**
	 * Returns the manifest versionCode of the com.telnovia.secondwatch package, or 0 when that
	 * package is not found.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context
					.getPackageManager()
					.getPackageInfo("com.telnovia.secondwatch", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 下载apk
	 */

	public boolean downloadApk(Context context) {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			DownAPKAsyncTask downAPKAsyncTask = new DownAPKAsyncTask(context);
			downAPKAsyncTask.execute(100);

		} else {
			Toast.makeText(context, "SD卡不存在，安装失败", Toast.LENGTH_SHORT).show();
		}
		// Returns true in both branches, including when storage is missing and nothing is started.
		return true;
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		String fileName = mHashMap.get("name");
		File apkfile = new File(FileUtils.SDPATH, fileName);
		if (!apkfile.exists()) {
			return;
		}
		// 安装包必须与当前应用同包名且签名一致
		if (!hasMatchingSignature(apkfile)) {
			// A rejected file is deleted, so a later installApk call will not find it.
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		try {
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.appContext.startActivity(i);
		} catch (Exception e) {
			Log.i("ts", e.getMessage());
		}
	}

	private boolean hasMatchingSignature(File apkfile) {
		Context appContext = MyApplication.appContext;
		PackageManager pm = appContext.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, or that carries no signatures, is rejected.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					appContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Both the package name and the whole signature array must match the installed app;
			// Arrays.equals compares element by element, so count and order both matter.
			return appContext.getPackageName().equals(archiveInfo.packageName)
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public class DownAPKAsyncTask extends AsyncTask<Integer, Boolean, String> {

		private IContext context;

		public DownAPKAsyncTask(Context context) {
			// The Context passed in must also implement IContext, or this cast throws
			// ClassCastException.
			this.context = (IContext) context;
		}

		@Override
		protected String doInBackground(Integer... params) {

			// Completion is signalled only through publishProgress in onResponse; the null return
			// carries nothing, and onPostExecute is empty.
			NetworkConnection.getNetworkConnection(context).postValues(
					"DownLoadTag",
					"http://downloads.example/file/apk/"
							+ "ExchangeWatch.apk", null, new Callback() {

						@Override
						public void onResponse(Response response) throws IOException {

							String fileName = mHashMap.get("name");
							new File(FileUtils.SDPATH + "download");
							// Creates the storage directory under SDPATH if it is missing, before
							// the output file is opened.
							if (!FileUtils.isFileExist("")) {
							    FileUtils.createSDDir("");
							}
							FileOutputStream fileOutputStream = new FileOutputStream(
									FileUtils.SDPATH + fileName);

							try {
								// The whole body is read into memory and written in one call; the
								// finally block closes the stream even if reading or writing
								// throws.
								byte[] bytes = response.body().bytes();

								fileOutputStream.write(bytes);
								fileOutputStream.flush();
							} finally {
								fileOutputStream.close();
							}
							// publishProgress routes to onProgressUpdate on the UI thread, where
							// installApk runs.
							DownAPKAsyncTask.this.publishProgress(true);

						}

						@Override
						public void onFailure(Request request, IOException e) {

						}
					});

			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {

			// Only a true value starts installation.
			if (values[0]) {
				installApk();
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}
}
