/*
 * Binds a phone number to the user named in the launching Intent and, once the server accepts it,
 * moves on to the wallet cash screen. The submit button requires the agreement box to be ticked
 * and the trimmed number to have 11 characters, then starts a BindPhoneAsyncTask. Its network
 * callback passes the server's success flag through publishProgress. onProgressUpdate then either
 * opens WalletCashActivity or shows an error. isBindPhone records whether a readable reply
 * arrived, which separates an already-registered number from a network failure.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @包: com.telnovia.secondwatch.activity
 * @简述: 绑定手机号和使用提现时绑定手机号
 */

public class BindPhoneActivity extends BaseActivity {

    private String userId;

    private EditText et_bind_phone;

    /**
     * isAgreeProtocal starts false and follows the checkbox, so submitting before ticking it only
     * shows the agreement toast.
     */
    private boolean isBindPhone,isAgreeProtocal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        setImmerseLayout(findViewById(R.id.bind_phone_title));
        setTitleBar(R.string.bind_phone);

        userId = getIntent().getStringExtra("userId");
        initView();

    }

    private void initView() {

        et_bind_phone = (EditText) findViewById(R.id.et_bind_phone);
        et_bind_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        et_bind_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        CheckBox cb_isAgreeProtocal = (CheckBox) findViewById(R.id.bind_phone_isAgreeProtocal);
        TextView btn_convenientfast_submit = (TextView) findViewById(R.id.btn_convenientfast_submit);


        btn_convenientfast_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isAgreeProtocal) {

                    // Only the length is checked: an entry of 11 characters after trimming passes,
                    // while 10 or 12 shows the incorrect-number toast. The same trimmed text is
                    // what gets sent.
                    if (et_bind_phone.getText().toString().trim().length() == 11) {
                        BindPhoneAsyncTask mBindPhoneAsyncTask = new BindPhoneAsyncTask(et_bind_phone.getText().toString().trim());
                        mBindPhoneAsyncTask.execute(100);

                    } else {
                        sToast("手机号不正确");
                    }


                } else {
                    sToast("您还未同意平台售卖协议，不能再进行交易");
                }

            }
        });

        cb_isAgreeProtocal.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView == cb_isAgreeProtocal) {

                    // The flag follows each change of the box, so unticking it after ticking
                    // blocks submission again.
                    isAgreeProtocal = isChecked;
                }


            }
        });


    }




    //绑定手机号
    public class BindPhoneAsyncTask extends AsyncTask<Integer, Boolean, String> {

        String phone;

        public BindPhoneAsyncTask(String phone) {
            this.phone = phone;
        }


        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("phone", phone);
            System.out.println(userId);
            System.out.println(phone);

            NetworkConnection.getNetworkConnection(BindPhoneActivity.this, mZProgressHUD).post("bindphoneTag", "https://api.shop.example/appUser.do?method=save4", map, new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    // Set as soon as a body arrives, before parsing. A later false success flag
                    // therefore means the server refused the number, not that the request failed.
                    isBindPhone = true;
                    String jsonStr = response.body().string();

                    System.out.println("绑定手机号json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // A body that is not valid JSON is reported as a network failure.
                        publishProgress(json.getBoolean("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isBindPhone = false;
                        publishProgress(false);
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    isBindPhone = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onProgressUpdate(final Boolean... values) {

            // The progress indicator is cancelled first, on every outcome.
            mZProgressHUD.cancel();

            if (values[0]) {
                //绑定手机号成功  跳转到提现界面
                finish();
                // finish runs just before the wallet screen starts, so back from that screen does
                // not return here. The same userId is passed on.
                Intent intent = new Intent(BindPhoneActivity.this,WalletCashActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);

            } else {
                // A readable reply with success false is reported as a number already registered.
                // A failed request or an unparsable body falls through to the network message.
                if (isBindPhone) {
                    sToast("该手机号已经注册，请绑定其他手机号码");
                } else {
                    sToast(R.string.network_failure);
                }
            }
        }
    }

}
