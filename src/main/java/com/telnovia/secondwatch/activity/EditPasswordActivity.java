/*
 * Lets a signed-in user change their password by sending the old and new passwords to the same
 * save endpoint used for profile edits. onCreate reads the stored user id and starts
 * GetInformationAsyncTask, whose only lasting effect is to store the current name, because the
 * save request also sends the name. Tapping the labels next to the fields passes the matching
 * field to EditTextUtils.chooseEditText, and the save button runs submit, which validates the
 * three fields before starting EditInformationAsyncTask. Both tasks report results through
 * publishProgress, and their onProgressUpdate methods cancel the progress HUD.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.EditTextUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The password edit activity.
 */
public class EditPasswordActivity extends BaseActivity {
    private Button btn_save;
    /**
     * Old password, new password, and the repeated new password, in that order.
     */
    private EditText et_old;
    private EditText et_new;
    private EditText et_rewrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        setImmerseLayout(findViewById(R.id.editpassword_title));
        setTitleBar(R.string.edit_password);

        initView();
        UserManager userManager = new UserManager();
        // Without a stored user, the login screen is opened and this one is finished before any
        // request is sent.
        User user = userManager.queryUserId();
        if (user != null) {
            userId = user._userId;

            System.out.println("userId = " + userId);
            // Cancelled in GetInformationAsyncTask.onProgressUpdate once the profile read ends.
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

    private void initView() {
        btn_save = (Button) findViewById(R.id.editpassword_btn_save);
        et_old = (EditText) findViewById(R.id.editpassword_et_password);
        et_new = (EditText) findViewById(R.id.editpassword_et_newPassword);
        et_rewrite = (EditText) findViewById(R.id.editpassword_et_rewritePassword);

        // These labels only forward clicks to their fields; two labels each lead to the old and
        // the new password field.
        TextView tv_old = (TextView) findViewById(R.id.editpassword_et_password1);
        TextView tv_old1 = (TextView) findViewById(R.id.editpassword_et_password2);
        TextView tv_new = (TextView) findViewById(R.id.editpassword_et_newPassword1);
        TextView tv_new1 = (TextView) findViewById(R.id.editpassword_et_newPassword2);
        TextView tv_rewrite = (TextView) findViewById(R.id.editpassword_et_rewritePassword1);

        tv_old.setOnClickListener(this);
        tv_old1.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_new1.setOnClickListener(this);
        tv_rewrite.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.editpassword_et_password1:
            case R.id.editpassword_et_password2:
                new EditTextUtils(this).chooseEditText(et_old);
                break;
            case R.id.editpassword_et_newPassword1:
            case R.id.editpassword_et_newPassword2:
                new EditTextUtils(this).chooseEditText(et_new);
                break;
            case R.id.editpassword_et_rewritePassword1:
                new EditTextUtils(this).chooseEditText(et_rewrite);
                break;
            // No request is made from here directly; submit decides after validation.
            case R.id.editpassword_btn_save:
                submit();
                break;
        }
    }

    private void submit() {
        // Only 1 (valid) passes this check. With all fields empty, no request is sent.
        if (isEditPassword() == 1) {
            mZProgressHUD.show();
            EditInformationAsyncTask mEditInformationAsyncTask = new EditInformationAsyncTask();
            mEditInformationAsyncTask.execute(100);
        }
    }

    /**
     * 检查输入：全部为空返回0，输入有效返回1，否则返回-1
     */
    private int isEditPassword() {
        // Stays -1 for a mismatch or for partly filled fields, so neither case sends a request.
        int i = -1;
        if (et_old.getText().toString().trim().length() == 0
                && et_new.getText().toString().trim().length() == 0
                && et_rewrite.getText().toString().trim().length() == 0) {
            i = 0;
        } else if (et_old.getText().toString().trim().length() != 0
                && et_new.getText().toString().trim().length() != 0
                && et_rewrite.getText().toString().trim().length() != 0) {
            // For example, new "abc" and repeat "abd" show the mismatch toast and clear both
            // new-password fields, leaving the old one in place.
            if (!et_new.getText().toString().trim().equals(et_rewrite.getText().toString().trim())) {
                sToast("两次密码输入不一致");
                et_new.setText("");
                et_rewrite.setText("");
            } else {
                i = 1;
            }
        } else {
            // Reached when some but not all of the three fields are filled.
            sToast("密码修改错误");
        }
        return i;
    }

    /**
     * 修改个人资料
     */
    public class EditInformationAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(final Integer... params) {
            // The name read at startup is sent back with the passwords to the same save endpoint
            // the profile screen uses.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("name", name);
            map.put("oldPassword", et_old.getText().toString().trim());
            map.put("newPassword", et_new.getText().toString().trim());
            // Sent without an image part, so only the text fields in the map reach the server.
            NetworkConnection.getNetworkConnection(EditPasswordActivity.this, mZProgressHUD).post("editInformationNoImage", "https://app.exwatches.cn/appUser.do?method=save2", map, new Callback() {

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

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Server success closes the screen; no response shows the network failure text; any
            // other outcome shows the password-failed text.
            if (values[0]) {
                finish();
                Toast.makeText(EditPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
            } else if (!isEditInfoSuccess) {
                sToast(R.string.network_failure);
            } else {
                sToast("密码修改失败");
            }
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 获取个人资料
     */
    private class GetInformationAsyncTask extends AsyncTask<Integer, Boolean, String> {

        /**
         * Reads the profile only to get the current name for the later save request.
         */
        @Override
        protected String doInBackground(final Integer... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);

            NetworkConnection.getNetworkConnection(EditPasswordActivity.this, mZProgressHUD).post("getInformation", "https://app.exwatches.cn/appUser.do?method=read", map, new Callback() {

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
                            // Only the name is stored; no field on this screen is filled from the
                            // response.
                            name = jsonPersonal.getString("name");
                        }

                        // Unparsable JSON or a missing success or data key is reported as false
                        // through the catch branch.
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

            // A response with success false cancels the HUD without any message.
            if (!isGetInfoSuccess) {
                sToast(R.string.network_failure);
            }
            mZProgressHUD.cancel();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Only BACK is marked as handled; other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * userId and name are filled at startup and read by EditInformationAsyncTask when the form is
     * saved.
     */
    private String userId;
    private String name;
    String dataStr;
    private boolean isGetInfoSuccess;
    private boolean isEditInfoSuccess;

    /**
     * On message 1, enables the save button and restyles it with white text, vertical padding and
     * a dark yellow background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    btn_save.setEnabled(true);
                    btn_save.setTextColor(Color.WHITE);
                    btn_save.setPadding(0, 10, 0, 10);
                    btn_save.setBackgroundColor(getResources().getColor(R.color.yellow_dark));
                    break;
            }
        }
    };
}
