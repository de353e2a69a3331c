/*
 * Shows a user's wallet balance and leads to bill details or cash withdrawal. onCreate reads the
 * userId extra. When it is present, UserWalletAsyncTask posts that id to the server, and its
 * Callback passes the outcome through publishProgress so that onProgressUpdate writes the balance
 * into tv_money. When it is absent, the screen closes. The cash button runs IsHavePhoneAsyncTask,
 * whose server answer decides between opening WalletCashActivity and showing startTipDialog. Both
 * tasks use the outer userId and mZProgressHUD, and the balance travels from the network callback
 * to the UI through the money field.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class UserWallet extends BaseActivity implements View.OnClickListener {
    private TextView tv_money;
    private String userId;
    /**
     * Written by the balance callback only when the reply has success true, then read in
     * onProgressUpdate; it stays null until such a reply arrives.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_wallet);
        setTitleBar(R.string.user_wallet);
        setImmerseLayout(findViewById(R.id.user_wallet_title));
        // Every request and every screen opened from this page passes this value on; when the
        // extra is missing, the else branch below shows a toast and closes the activity.
        userId = getIntent().getStringExtra("userId");

        tv_money = (TextView) findViewById(R.id.user_wallet_tv_money);

        Button btn_bill = (Button) findViewById(R.id.user_wallet_btn_bill);
        Button btn_cash = (Button) findViewById(R.id.user_wallet_btn_cash);

        btn_bill.setOnClickListener(this);
        btn_cash.setOnClickListener(this);

        if (userId!=null)
        {
            // The HUD is cancelled in UserWalletAsyncTask.onProgressUpdate, which runs for a
            // success flag, a failure flag and a parse error alike.
            mZProgressHUD.show();
            UserWalletAsyncTask mUserWalletAsyncTask = new UserWalletAsyncTask(userId);
            mUserWalletAsyncTask.execute(100);
        }else{
            sToast("钱包读取失败");
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_wallet_btn_bill:

                Intent intent = new Intent(this,WalletDetailsActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
            case R.id.user_wallet_btn_cash:

                // Each click asks the server again; no local state records whether a phone is
                // bound.
                IsHavePhoneAsyncTask mIsHavePhoneAsyncTask = new IsHavePhoneAsyncTask();
                mIsHavePhoneAsyncTask.execute(100);

                break;

            default:
                break;
        }
    }
    /**
     * Reached whenever the phone check reports false, which includes network errors and unparsable
     * replies. Confirming opens BindPhoneActivity with the same userId, and cancelling only
     * dismisses the dialog.
     */
    private void startTipDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("为了保证资金安全，请您绑定手机号，并设置密码");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(UserWallet.this,BindPhoneActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Fetches the balance for the given userId. doInBackground hands the request to
     * NetworkConnection and returns null, and the outcome reaches the UI thread only through
     * publishProgress from the Callback. For that reason the work is done in onProgressUpdate and
     * onPostExecute is left empty.
     */
    public class UserWalletAsyncTask extends AsyncTask<Integer, Boolean, String> {

        String userId;

        public UserWalletAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... params) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            System.out.println("userId = "+userId);
            NetworkConnection
                    .getNetworkConnection(UserWallet.this, mZProgressHUD)
                    .post("userwalletTag",
                            "https://" + "app.watchshop.example"
                                    + "/appUser.do?method=getMoneyById", map,
                            new Callback() {

                                @Override
                                public void onResponse(Response arg0)
                                        throws IOException {
                                    String jsonStr = arg0.body().string();
                                    System.out
                                            .println("账户余额json&&&&&&&&&&&&&&&&&&&&&"
                                                    + jsonStr);
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(jsonStr);
                                        // money is read only when success is true, and the same
                                        // flag is then published. A reply without a success or
                                        // money key throws JSONException, and the catch reports
                                        // false.
                                        if (json.getBoolean("success")) {

                                            money = json.getString("money");
                                        }
                                        publishProgress(json.getBoolean("success"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        publishProgress(false);
                                    }

                                }

                                @Override
                                public void onFailure(Request arg0,
                                                      IOException arg1) {
                                    publishProgress(false);
                                }
                            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            mZProgressHUD.cancel();
            // values[0] is the single flag sent by the callback. On true the stored money is shown
            // with a ￥ prefix, and the exact string "0" becomes "00000.00": a reply of "0" shows
            // ￥00000.00, while "12.50" shows ￥12.50. On false the balance text keeps whatever it
            // held before.
            if (values[0]) {
                if ("0".equals(money)){
                    money = "00000.00";
                }
                tv_money.setText("￥"+money);
            } else {

            }

        }
    }


    /**
     * Asks the server whether the user in the outer userId has a bound phone, and treats the
     * reply's success flag as the answer.
     */
    public class IsHavePhoneAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(Integer... params) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);

            NetworkConnection
                    .getNetworkConnection(UserWallet.this, mZProgressHUD)
                    .post("ishavephoneTag",
                            "https://" + "app.watchshop.example"
                                    + "/appUser.do?method=checkUserPhone", map,
                            new Callback() {

                                @Override
                                public void onResponse(Response arg0)
                                        throws IOException {
                                    String jsonStr = arg0.body().string();
                                    System.out
                                            .println("是否绑定手机json&&&&&&&&&&&&&&&&&&&&&"
                                                    + jsonStr);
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
                                public void onFailure(Request arg0,
                                                      IOException arg1) {
                                    publishProgress(false);
                                }
                            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            mZProgressHUD.cancel();
            // true opens WalletCashActivity with the userId; false, including a network failure or
            // a reply without a readable success key, shows the binding dialog instead.
            if (values[0]) {

                Intent intent = new Intent(UserWallet.this,WalletCashActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);

            } else {
                startTipDialog();
            }

        }
    }

}
