/*
 * Lets a user request a withdrawal by entering an account, a holder name, a verification code and
 * an amount. Tapping the get-code view starts GetCodeAsyncTask, which stores the code the server
 * returns in the code field. The same tap starts a Timer whose ticks reach the main-thread
 * handler, counting down before the button reappears. Submitting first checks that every field is
 * filled and that the typed code equals the stored one, then WalletCashAsyncTask posts the
 * request. Each task's network callback records a response flag and passes a boolean through
 * publishProgress, and onProgressUpdate turns these into a toast, finishing the screen on success.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现申请
 */
public class WalletCashActivity extends BaseActivity {
    /**
     * Sent as the account parameter of the withdrawal request and checked first by isCanSubmit.
     */
    private EditText etZhifubao;
    private EditText etName;
    private EditText etCode;
    private EditText etMoney;
    private TextView btn_getCode,tv_code;
    private TextView tvSubmit;
    private String userId;
    /**
     * Server message shown after a withdrawal reply whose success is false, or a fixed failure
     * text when the reply cannot be parsed.
     */
    private String msg;
    /**
     * Verification code from the last successful fetch; while it is still null, String.equals in
     * onClick returns false, so any typed code is rejected.
     */
    private String code = null;
    /**
     * Set true when a reply arrives, even one reporting failure, and false on a network failure;
     * onProgressUpdate uses them to choose between a server-side message and the network-failure
     * toast.
     */
    private boolean isSubmitSuccess, isGetcodeSuccess;

    /**
     * Created anew on each get-code tap and cancelled by the handler when the countdown ends, or
     * by onDestroy.
     */
    private Timer timer;
    /**
     * Starts at 61 because the handler decrements before displaying: the first tick, fired
     * immediately, shows 60, and the 61st tick, about 60 seconds later, reaches 0 and restores the
     * button.
     */
    private int codeTime = 61; //验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_cash);
        setImmerseLayout(findViewById(R.id.wallet_cash_title));
        setTitleBar(R.string.wallet_cash);
        // The caller supplies the user id as the userId extra; both requests send it unchanged.
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued tick messages so the handler does not update views
        // after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    /**
     * Created in initView on the main thread, so tick messages posted from the Timer's thread are
     * handled where views may be changed.
     */
    private Handler handler;

    private void initView() {
        etZhifubao = (EditText) findViewById(R.id.wallet_cash_zhifubao);
        etName = (EditText) findViewById(R.id.wallet_cash_name);
        etCode = (EditText) findViewById(R.id.wallet_cash_code);
        etMoney = (EditText) findViewById(R.id.wallet_cash_money);
        etMoney.setInputType(Integer.valueOf("0003", 16));

        etMoney.setInputType(InputType.TYPE_CLASS_PHONE);
        btn_getCode = (TextView) findViewById(R.id.wallet_btn_getCode);
        tv_code = (TextView) findViewById(R.id.wallet_code_time);
        tv_code.setInputType(Integer.valueOf("0003", 16));

        tv_code.setInputType(InputType.TYPE_CLASS_PHONE);

        btn_getCode.setOnClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Each message with what 1 is one second of countdown; other values fall
                        // through untouched.
                        codeTime--;
                        if (codeTime != 0) {
                            tv_code.setText((codeTime) + "秒可重发");
                        } else {
                            btn_getCode.setVisibility(View.VISIBLE);
                            tv_code.setVisibility(View.GONE);
                            // Cancelling here and resetting to 61 lets the next tap start a full
                            // countdown again.
                            timer.cancel();
                            codeTime = 61;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        tvSubmit = (TextView) findViewById(R.id.wallet_cash_submit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wallet_btn_getCode:
                // 获取验证码的功能
                mZProgressHUD.show();
                GetCodeAsyncTask mGetCodeAsyncTask = new GetCodeAsyncTask();
                mGetCodeAsyncTask.execute(100);

                //验证码计时
                btn_getCode.setVisibility(View.GONE);
                tv_code.setVisibility(View.VISIBLE);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                // A daemon Timer with delay 0 and period 1000 ms sends the first tick at once and
                // one per second after.
                timer = new Timer(true);
                timer.schedule(timerTask, 0, 1000);
                break;
            case R.id.wallet_cash_submit:
                // 提交提现申请
                if (isCanSubmit()) {
                    // Trimmed input must match the stored code exactly; a mismatch clears the
                    // field so the user retypes it.
                    if(etCode.getText().toString().trim().equals(code)){
                        mZProgressHUD.show();
                        WalletCashAsyncTask mWalletCashAsyncTask = new WalletCashAsyncTask();
                        mWalletCashAsyncTask.execute(100);
                    }else{
                        sToast("验证码不正确");
                        etCode.setText("");
                    }
                }
                break;
        }
    }

    /**
     * 判断是否已经填完
     */
    private boolean isCanSubmit() {
        boolean canSubmit = false;
        // Fields are checked in screen order and only the first empty one is reported; only length
        // is tested, so text made of spaces passes.
        if (etZhifubao.getText().toString().length() == 0) {
            sToast("未填写     支付宝账号");
        } else if (etName.getText().toString().length() == 0) {
            sToast("未填写     开户人姓名");
        } else if (etCode.getText().toString().length() == 0) {
            sToast("未填写     验证码");
        } else if (etMoney.getText().toString().length() == 0) {
            sToast("未填写     提现金额");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * 异步请求，使用AsyncTask处理
     */
    public class GetCodeAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Builds the userId parameter, hands the request to NetworkConnection with a callback
            // and returns null; the outcome reaches the UI only through the callback's
            // publishProgress calls.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            NetworkConnection mNetworkConnection = NetworkConnection.getNetworkConnection(WalletCashActivity.this, mZProgressHUD);
            mNetworkConnection.post(
                    "getcodebyuserIdTag",
                    "https://app.shop.example/appUser.do?method=check2",
                    map, new Callback() {

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // Set before parsing, so a malformed or unsuccessful reply still
                            // counts as reaching the server and yields the code-failure toast
                            // rather than the network one.
                            isGetcodeSuccess = true;
                            String jsonStr = response.body().string();
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                if (json.getBoolean("success")) {
                                    // The code is replaced only on success; otherwise any earlier
                                    // code stays in place.
                                    code = json.getString("code");
                                }
                                // getBoolean throws JSONException when success is missing, which
                                // routes to the catch and publishes false.
                                publishProgress(json.getBoolean("success"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                publishProgress(false);
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException arg1) {
                            isGetcodeSuccess = false;
                            publishProgress(false);
                        }
                    });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            mZProgressHUD.cancel();
            // values[0] is the single boolean the callback passed to publishProgress.
            if (values[0]) {
                sToast("验证码获取成功！");
            } else {
                if(isGetcodeSuccess){
                    sToast("验证码获取失败！");
                }else{
                    sToast(R.string.network_failure);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * 异步请求，使用AsyncTask处理
     */
    public class WalletCashAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Amount, name and account are sent trimmed; the amount goes as text, with no check
            // beyond being non-empty.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", userId);
            map.put("price", etMoney.getText().toString().trim());
            map.put("name", etName.getText().toString().trim());
            map.put("account", etZhifubao.getText().toString().trim());

            NetworkConnection mNetworkConnection = NetworkConnection.getNetworkConnection(WalletCashActivity.this, mZProgressHUD);
            mNetworkConnection.postValues(
                    "walletcashTag",
                    "https://app.shop.example/appMoneyBack.do?method=saveMoneyBack",
                    map, new Callback() {

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // As in GetCodeAsyncTask, any reply sets this, so a failing reply
                            // shows msg instead of the network-failure toast.
                            isSubmitSuccess = true;
                            String jsonStr = response.body().string();
                            System.out.println("提现申请json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                // msg is written only for failed replies and before
                                // publishProgress, so onProgressUpdate reads it after it is set.
                                if (!json.getBoolean("success")) {
                                    msg = json.getString("msg");
                                }
                                publishProgress(json.getBoolean("success"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable reply still gets a readable message because
                                // isSubmitSuccess is already true.
                                msg = "申请提现失败！";
                                publishProgress(false);
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException arg1) {
                            isSubmitSuccess = false;
                            publishProgress(false);
                        }
                    });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            mZProgressHUD.cancel();
            if (values[0]) {
                sToast("申请提现成功，您可以在我的－预约管理中查看申请进度！");
                finish();
            } else {
                if (isSubmitSuccess) {
                    sToast(msg);
                } else {
                    sToast(R.string.network_failure);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}
