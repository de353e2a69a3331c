/*
 * Lets a signed-in user change their display name and avatar, loading the current profile first
 * and then saving it back to the server. onCreate reads the stored user id and starts
 * GetInformationAsyncTask, which fills the name field and avatar and downloads the avatar into the
 * crop file. Picking a new avatar runs camera capture, then RotatePhotoAndCropAsyncTask, then the
 * system cropper, then onActivityResult, which sets isEdit. Saving runs EditInformationAsyncTask,
 * which sends the crop file only when isEdit is set. All network results come back through
 * publishProgress, so each task's UI reaction lives in onProgressUpdate, not onPostExecute.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.PhotoPopupWindow;
import com.telnovia.secondwatch.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The editor type Edit activity.
 */
public class EditActivity extends BaseActivity {
    /**
     * Shows the server avatar, a freshly cropped image, or the default head image.
     */
    private RoundImageView image;
    private TextView btn_save;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        setImmerseLayout(findViewById(R.id.edit_title));
        setTitleBar(R.string.edit);

        initView();
        // The stored user decides whether this screen can work at all; its id is the key for both
        // the read and the save request.
        UserManager userManager = new UserManager();
        User user = userManager.queryUserId();
        // No stored user means no request is sent; the login screen is opened and this one is
        // finished.
        if (user != null) {
            userId = user._userId;

            System.out.println("userId = " + userId);
            // The progress HUD shown here is cancelled in
            // GetInformationAsyncTask.onProgressUpdate, whatever the result.
            mZProgressHUD.show();
            GetInformationAsyncTask asyncTask = new GetInformationAsyncTask();
            asyncTask.execute(100);
        } else {
            Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Only the change-avatar and save buttons get click listeners, and both route to this
     * activity's onClick.
     */
    private void initView() {
        image = (RoundImageView) findViewById(R.id.edit_image);
        TextView btn_avatar = (TextView) findViewById(R.id.edit_btn_changeAvatar);
        btn_save = (TextView) findViewById(R.id.edit_btn_save);
        et_name = (EditText) findViewById(R.id.edit_et_name);

        btn_avatar.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.edit_btn_changeAvatar:
                // The camera and crop files both live under FileUtils.SDPATH, so without an SD
                // card there is nowhere to write them.
                if (FileUtils.checkSDCard()) {
                    new PhotoPopupWindow(this, findViewById(R.id.edit_parent),
                            PhotoPopupWindow.getImageUri(fileName_camera), PhotoPopupWindow.getImageUri(fileName_crop), fileName_crop, cropX, cropY);
                } else {
                    sToast("请先插入SD卡");
                }

                break;
            case R.id.edit_btn_save:
                // The HUD is cancelled in EditInformationAsyncTask.onProgressUpdate on every
                // outcome.
                mZProgressHUD.show();
                EditInformationAsyncTask mEditInformationAsyncTask = new EditInformationAsyncTask();
                mEditInformationAsyncTask.execute(100);
                break;
            default:
                break;
        }
    }

    /**
     * 修改个人资料
     */
    public class EditInformationAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(final Integer... params) {
            // The same form map is used for both request shapes; only the presence of the file
            // part differs.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("name", et_name.getText().toString().trim());
            File file = new File(FileUtils.SDPATH, fileName_crop);
            // The file's existence alone is not enough, because DownLoadAsyncTask writes the
            // server avatar into this same file; isEdit makes sure only a newly cropped image is
            // uploaded.
            if (isEdit && file.exists()) {
                map.put("upload", fileName_crop);
            }
            if (isEdit && file.exists()) {
                System.out.println(file.getAbsolutePath() + "================");
                NetworkConnection.getNetworkConnection(EditActivity.this, mZProgressHUD).post("editInformation", file, fileName_crop, "https://app.exwatches.cn/appUser.do?method=save2", map, new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // False here means the request never got a response, which
                        // onProgressUpdate reports as a network failure rather than a rejected
                        // edit.
                        isEditInfoSuccess = false;
                        publishProgress(false);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        isEditInfoSuccess = true;
                        String dataStr = response.body().string();
                        System.out.println(dataStr);
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            // The server's own success flag, not the HTTP response, decides
                            // whether the edit counts as saved.
                            boolean success = jsonObject.getBoolean("success");
                            publishProgress(success);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            publishProgress(false);
                        }
                    }
                }, null);
            } else {
                NetworkConnection.getNetworkConnection(EditActivity.this, mZProgressHUD).post("editInformationNoImage", "https://app.exwatches.cn/appUser.do?method=save2", map, new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        isEditInfoSuccess = false;
                        publishProgress(false);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        isEditInfoSuccess = true;
                        String dataStr = response.body().string();
                        System.out.println(dataStr);
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            boolean success = jsonObject.getBoolean("success");
                            publishProgress(success);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            publishProgress(false);
                        }
                    }
                });
            }
            // The return value is not used; results reach the UI only through publishProgress from
            // the callbacks.
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Three outcomes: server success shows a toast and closes the screen; no response
            // shows the network failure text; a response with success false or unparsable JSON
            // shows the save-failed text.
            if (values[0]) {
                Toast.makeText(EditActivity.this, "资料修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (!isEditInfoSuccess) {
                sToast(R.string.network_failure);
            } else {
                sToast("资料修改失败");
            }
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 下载头像
     */
    public class DownLoadAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Full avatar address, built in GetInformationAsyncTask by prefixing the host to the
         * server's relative path.
         */
        private String url;

        public DownLoadAsyncTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Integer... params) {

            NetworkConnection.getNetworkConnection(EditActivity.this, mZProgressHUD).post("DownLoadTag", url, null, new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Makes sure the storage directory exists before the output stream is opened
                    // on it.
                    if (!FileUtils.isFileExist("")) {
                        FileUtils.createSDDir("");
                    }

                    // Overwrites the crop file with the current avatar; isEdit, not this file,
                    // decides whether it is later uploaded.
                    FileOutputStream fos = new FileOutputStream(FileUtils.SDPATH + fileName_crop);
                    try {
                        byte[] b = response.body().bytes();
                        fos.write(b);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // onProgressUpdate here only calls super, so nothing on screen reacts to the
                    // download finishing.
                    publishProgress(true);
                }
            });
            return null;
        }


        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed camera and crop results are ignored, leaving the current avatar and
        // isEdit as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_CAMERA:// 调用相机拍照
                    // The rotation runs off the main thread, and the cropper is started only after
                    // it finishes.
                    RotatePhotoAndCropAsyncTask mRotatePhotoAndCropAsyncTask = new RotatePhotoAndCropAsyncTask();
                    mRotatePhotoAndCropAsyncTask.execute(100);
                    break;
                case REQUESTCODE_CROP:
                    // Extras may be absent because cropImg asks the cropper not to return data;
                    // the crop file on disk is the fallback check.
                    Bundle extras = data != null ? data.getExtras() : null;

                    if (extras != null || new File(FileUtils.SDPATH, fileName_crop).exists()) {
                        try {
                            // The image is read back from the crop URI that cropImg passed as
                            // EXTRA_OUTPUT.
                            InputStream in = getContentResolver().openInputStream(PhotoPopupWindow.getImageUri(fileName_crop));
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            // isEdit is set only after the stream has been decoded without an
                            // exception, so a failed read never marks the avatar for upload.
                            isEdit = true;
                            image.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 相册 /拍完照进行裁剪
     */
    public void cropImg(Uri uri) {
        // 剪切图片的函数
        Intent intent = new Intent("com.android.camera.action.CROP");
        // With cropX and cropY both 180, the aspect is 1:1 and the output is 180 by 180 pixels.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropX);
        intent.putExtra("aspectY", cropY);
        intent.putExtra("outputX", cropX);
        intent.putExtra("outputY", cropY);
        // The cropped image is written to the EXTRA_OUTPUT file instead of being returned in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPopupWindow.getImageUri(fileName_crop));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result arrives in onActivityResult under REQUESTCODE_CROP.
        startActivityForResult(intent, REQUESTCODE_CROP);
    }

    /**
     * Corrects the orientation of a captured photo before it is cropped, so the cropper sees it
     * upright.
     */
    public class RotatePhotoAndCropAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // The angle comes from BitmapUtil.getBitmapDegree on the camera file; zero means no
            // rotation is needed.
            int degree = BitmapUtil.getBitmapDegree(FileUtils.SDPATH + fileName_camera);

            Bitmap bm = null;
            try {
                bm = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), PhotoPopupWindow.getImageUri(fileName_camera));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a rotated photo is written back over the camera file; with degree 0 the file is
            // left untouched.
            if (degree != 0) {
                Bitmap bm_new = BitmapUtil.rotateBitmapByDegree(bm, degree);
                FileUtils.saveBitmap2(bm_new, FileUtils.SDPATH + fileName_camera);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, which is where the crop activity is started.
            cropImg(PhotoPopupWindow.getImageUri(fileName_camera));
        }
    }

    /**
     * 获取个人资料
     */
    private class GetInformationAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Relative avatar path from the server, which is prefixed with the host before loading.
         */
        private String file;

        @Override
        protected String doInBackground(final Integer... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);

            NetworkConnection.getNetworkConnection(EditActivity.this, mZProgressHUD).post("getInformation", "https://app.exwatches.cn/appUser.do?method=read", map, new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    isGetInfoSuccess = false;
                    publishProgress(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    isGetInfoSuccess = true;
                    String dataStr = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);

                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonPersonal = jsonObject.getJSONObject("data");
                            System.out.println(jsonPersonal.toString() + "#############");
                            // name is an activity field, read later by onProgressUpdate to fill
                            // the text field.
                            name = jsonPersonal.getString("name");
                            file = jsonPersonal.getString("file");
                        }

                        // A missing success or data key lands in the JSONException branch and is
                        // reported as false.
                        publishProgress(jsonObject.getBoolean("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        publishProgress(false);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            // Shown only when no response arrived; a response with success false closes the HUD
            // without any message.
            if (!isGetInfoSuccess) {
                sToast(R.string.network_failure);
            }
            if (values[0]) {//根据网络加载数据的回调加载数据，加载成功显示具体数据，否则相反
                // The name field is filled only inside this branch, together with the avatar.
                if (file != null) {
                    // Loads at a size set through UnitUtils.dip2px for 80dp, center-cropped;
                    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
                    Picasso.with(EditActivity.this).load("http://app.exwatches.cn" + file).config(Bitmap.Config.RGB_565)
                            .resize(UnitUtils.dip2px(mActivity, 80F), UnitUtils.dip2px(mActivity, 80F))
                            .centerCrop().into(image);
                    et_name.setText(name);
                    // Downloads the same avatar into the crop file, so it exists locally even if
                    // the user never picks a new one.
                    DownLoadAsyncTask mDownLoadAsyncTask = new DownLoadAsyncTask("http://app.exwatches.cn" + file);
                    mDownLoadAsyncTask.execute(100);
                } else {
                    image.setImageBitmap(BitmapUtil.readBitMap(mActivity, R.drawable.default_head));
                }
            }
            mZProgressHUD.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is marked as handled; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must match the code cropImg passes to startActivityForResult, since onActivityResult
     * switches on it.
     */
    private static final int REQUESTCODE_CROP = 301;
    /**
     * onActivityResult matches this code to run rotation followed by cropping.
     */
    private static final int REQUESTCODE_CAMERA = 100;

    /**
     * Used both as the crop aspect and as the output size in pixels, and passed to
     * PhotoPopupWindow.
     */
    private int cropX = 180; //裁剪时图片的X宽
    private int cropY = 180; //裁剪时图片的Y宽

    private String userId;
    private String name;
    /**
     * Shared by the cropper's output, the avatar download and the upload, all under
     * FileUtils.SDPATH.
     */
    private String fileName_crop = "edit_crop.png"; // 用户裁剪之后的的文件名
    private String fileName_camera = "edit_comera.png";
    String dataStr;
    /**
     * Set only by a successful crop result; it gates the image upload in EditInformationAsyncTask.
     */
    private boolean isEdit;
    /**
     * Set in the network callbacks before publishProgress, so onProgressUpdate can tell a failed
     * request from a rejected one.
     */
    private boolean isGetInfoSuccess;
    private boolean isEditInfoSuccess;

    /**
     * Carries a map of integer keys to string arrays through a Parcel using writeMap and readMap.
     */
    public static class MyParcelable implements android.os.Parcelable {

        private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();

        /**
         * Used only by CREATOR when rebuilding the object from a Parcel.
         */
        private MyParcelable(Parcel in) {
            in.readMap(mData, HashMap.class.getClassLoader());
        }

        public MyParcelable(Map<Integer, String[]> data) {
            mData = data;
        }

        /**
         * Zero means the contents carry no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeMap(mData);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {
            public MyParcelable createFromParcel(Parcel in) {
                return new MyParcelable(in);
            }

            public MyParcelable[] newArray(int size) {
                return new MyParcelable[size];
            }
        };

        public Map<Integer, String[]> getData() {
            return mData;
        }

    }
}
