/*
 * Collects a home-visit service booking and sends it to the server. initView wires the views,
 * starts getVPFull to fill the isVPfull slot grid, and hands that grid with tvtime to
 * TimePopWindow for choosing a time. A brand left in MyApplication.selectBrand is read in
 * onResume. onCheckedChanged keeps vistServiceBoolean in step with the three service boxes and
 * swaps between brand selection and typed brand entry. The submit click checks the agreement flag,
 * runs isCanSubmit and looks up the stored user before starting VPSubmitAsyncTask, whose result
 * reaches onProgressUpdate on the UI thread, which either finishes the screen or shows an error.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.TimePopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门预约的界面
 *
 */
public class VisisServiceActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private int FLAG = -1;
    /**
     * Five rows of eight ints, all 1 until getVPFull copies the server values into them; initView
     * passes this same array object to TimePopWindow.
     */
    private int isVPfull[][] = {{1, 1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}};
    /**
     * Static, so the reference outlives this activity unless onDestroy clears it; each initView
     * replaces it with the current screen's label.
     */
    public static TextView tvtime;
    private TextView tvbrand, etname, etphone, etaddress;
    private EditText et_brand_input;
    private RelativeLayout rltime;
    private FrameLayout fl_brand_choose;
    private LinearLayout ll_brand_input;
    private TimePopWindow mTimePopWindow;
    /**
     * Starts true, so submitting is allowed until the agreement box reports unchecked; after that,
     * onCheckedChanged keeps it equal to that box.
     */
    private boolean isAgreeProtocal = true;
    private AbstractSpinerAdapter mAdapter;
    private String msg, serviceType;

    private CheckBox cb_photo, cb_fastrepair, cb_repair,cb_isAgreeProtocal;
    /**
     * Index i here names the service whose flag is vistServiceBoolean[i] (0 photo box, 1 fast
     * repair box, 2 repair box), which is how submitCB turns flags into names.
     */
    private String[] visitServiceString = new String[]{"上门拍摄", "上门快修",
            "上门接修"};
    /**
     * Changed only by onCheckedChanged and all false at start, so isCanSubmit refuses a submit
     * until at least one service box is checked.
     */
    private boolean[] vistServiceBoolean = new boolean[3];

    /**
     * True once a readable HTTP response has arrived, false after an I/O failure or an unreadable
     * reply. onProgressUpdate uses it to choose between the network-failure message and the
     * server's msg.
     */
    private boolean isSubmitSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard, instead
        // of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_sell_visitservice);
        setImmerseLayout(findViewById(R.id.sell_watch_visitphoto_title));
        setTitleBar(R.string.visit_service);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared brand stops a brand picked here from being shown by onResume, or
        // accepted by isCanSubmit, the next time this screen opens.
        MyApplication.selectBrand = null;
        // The context check leaves tvtime alone when a newer instance has already replaced it, so
        // destroying an old screen does not null the label of the live one.
        if (tvtime != null && tvtime.getContext() == this) {
            tvtime = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.selectBrand != null) {
            // The catch-all value "全部品牌" is refused and cleared, so isCanSubmit will still ask for
            // a brand; any other value is shown in tvbrand.
            if ("全部品牌".equals(MyApplication.selectBrand)) {
                sToast("所选品牌不能为不限品牌");
                MyApplication.selectBrand = null;
            }else {
                tvbrand.setText(MyApplication.selectBrand);
            }
        }

    }

    private void initView() {

        tvtime = (TextView) findViewById(R.id.tv_visitphoto_appoint_time);
        tvbrand = (TextView) findViewById(R.id.tv_visitphoto_brand_choose);
        et_brand_input = (EditText) findViewById(R.id.et_brand_input);
        etname = (TextView) findViewById(R.id.et_visitphoto_name);
        etphone = (TextView) findViewById(R.id.et_visitphoto_phone);
        etaddress = (TextView) findViewById(R.id.et_visitphoto_detailsaddress);
        rltime = (RelativeLayout) findViewById(R.id.rl_visitphoto_appoint_time);
        RelativeLayout rlbrand = (RelativeLayout) findViewById(R.id.rl_visitphoto_brand_choose);

        fl_brand_choose = (FrameLayout) findViewById(R.id.fl_visitservice_brand_choose);
        ll_brand_input = (LinearLayout) findViewById(R.id.ll_visitservice_brand_input);

        cb_photo = (CheckBox) findViewById(R.id.visit_service_photo);

        cb_fastrepair = (CheckBox) findViewById(R.id.visit_service_fastrepair);
        cb_repair = (CheckBox) findViewById(R.id.visit_service_repair);
        cb_isAgreeProtocal = (CheckBox) findViewById(R.id.sell_visitservice_isAgreeProtocal);
        cb_isAgreeProtocal.setOnCheckedChangeListener(this);

        cb_photo.setOnCheckedChangeListener(this);
        cb_fastrepair.setOnCheckedChangeListener(this);
        cb_repair.setOnCheckedChangeListener(this);

        TextView tvsubmit = (TextView) findViewById(R.id.btn_visitphoto_submit_appoint);
        ImageButton imgphone = (ImageButton) findViewById(R.id.btn_visitphoto_phone_consult);
        TextView tvProtocal = (TextView) findViewById(R.id.sell_visitservice_protocal);
        tvProtocal.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
        imgphone.setOnClickListener(this);
        rltime.setOnClickListener(this);
        rlbrand.setOnClickListener(this);
        // getVPFull writes into the existing isVPfull array when its reply arrives, so the array
        // handed over next is the one that receives the server values; until then it holds all 1s.
        getVPFull();
        mTimePopWindow = new TimePopWindow(this, isVPfull, tvtime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_visitphoto_appoint_time:
                showTimeWindow(rltime);
                break;
            case R.id.rl_visitphoto_brand_choose:
                intent = new Intent(this, BrandSelect.class);
                intent.putExtra("flag", 1);
                intent.putExtra("source", "sell");
                startActivity(intent);
                break;
            case R.id.btn_visitphoto_submit_appoint:
                // Checks run in order: first the agreement flag, then isCanSubmit with its own
                // toasts, then a stored user. Only when all three pass is the HUD shown and the
                // request started; with no stored user, LoginActivity opens instead.
                if (isAgreeProtocal) {
                    if (isCanSubmit()) {


                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();
                        if (user != null) {
                            mZProgressHUD.show();
                            VPSubmitAsyncTask mVPSubmitAsyncTask = new VPSubmitAsyncTask(
                                    user._userId);
                            mVPSubmitAsyncTask.execute(100);
                        } else {
                            Toast.makeText(this, "请您先登录账户",
                                    Toast.LENGTH_SHORT).show();
                            intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                } else {
                    sToast("您还未同意平台售卖协议，不能再进行交易");
                }

                break;
            case R.id.btn_visitphoto_phone_consult:
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent3 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                intent3.setData(data);
                startActivity(intent3);
                break;
            case R.id.sell_visitservice_protocal:
                intent = new Intent(this, SellProtocalActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the booking under the given userId. doInBackground builds the form from the current
     * views and shared selections, hands it to NetworkConnection.postValues and returns null. The
     * Callback reports through publishProgress, so the result is handled in onProgressUpdate on
     * the UI thread.
     */
    class VPSubmitAsyncTask extends AsyncTask<Integer, Boolean, String> {

        String userId;

        public VPSubmitAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... arg0) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", userId);

            // The typed brand and the checked-service list are used whenever either repair box is
            // checked, even if photo is checked too. Otherwise isCanSubmit has already ensured
            // photo is the only box checked, so the brand comes from selectBrand. Example: with
            // photo and repair checked, logo comes from et_brand_input and serviceType is [上门拍摄,
            // 上门接修].
            if (vistServiceBoolean[1] || vistServiceBoolean[2]) {
                // 快修或接修
                map.put("logo", et_brand_input.getText().toString().trim());
                map.put("serviceType", submitCB());
            } else {
                // 仅上门拍摄
                map.put("logo", MyApplication.selectBrand);

                map.put("serviceType", visitServiceString[0]);
            }
            // The time comes from MyApplication.selectTime, whereas isCanSubmit checks only the
            // text of tvtime.
            map.put("time", MyApplication.selectTime);
            map.put("name", etname.getText().toString().trim());
            map.put("tel", etphone.getText().toString().trim());
            map.put("addressDetailed", etaddress.getText().toString().trim());

            NetworkConnection
                    .getNetworkConnection(VisisServiceActivity.this,
                            mZProgressHUD)
                    .postValues(
                            "VPSubmitTag",
                            "https://" + "app.watchshop.example"
                                    + "/appAppointmentService.do?method=save",
                            map, new Callback() {
                                @Override
                                public void onResponse(Response arg0)
                                        throws IOException {
                                    // Set before parsing so that a readable reply with success
                                    // false keeps it true and the server msg is shown. The catch
                                    // and onFailure set it to false, which selects the
                                    // network-failure text.
                                    isSubmitSuccess = true;
                                    String jsonStr = arg0.body().string();
                                    System.out
                                            .println("上门服务json&&&&&&&&&&&&&&&&&&&&&"
                                                    + jsonStr);
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(jsonStr);
                                        // msg is read only on failure; a reply lacking success, or
                                        // lacking msg when it fails, throws and goes to the catch.
                                        if (!json.getBoolean("success")) {
                                            msg = json.getString("msg");
                                        }
                                        publishProgress(json.getBoolean("success"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        isSubmitSuccess = false;
                                        publishProgress(false);
                                    }
                                }

                                @Override
                                public void onFailure(Request request,
                                                      IOException e) {
                                    isSubmitSuccess = false;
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

            // true shows a success toast and closes the screen; false picks the network-failure
            // text or the server msg according to isSubmitSuccess. The HUD is cancelled last in
            // both cases.
            if (values[0]) {
                Toast.makeText(VisisServiceActivity.this, "预约成功",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (!isSubmitSuccess) {
                    sToast(R.string.network_failure);
                } else {
                    sToast(msg);
                }

            }
            mZProgressHUD.cancel();
        }

    }

    /*
     * Start the timer widget
     */
    private void showTimeWindow(View mTView) {

        // Matches the popup width to the anchor row and opens it just below that row.
        mTimePopWindow.setWidth(mTView.getWidth());
        mTimePopWindow.showAsDropDown(mTView);

    }

    /**
     * 判断是否可以提交
     */
    private boolean isCanSubmit() {
        // Each rule shows its own toast and returns at the first failure, so the user sees one
        // problem at a time. Any checked repair box requires typed brand text, while photo alone
        // requires selectBrand.
        if (!vistServiceBoolean[0] && !vistServiceBoolean[1]
                && !vistServiceBoolean[2]) {
            sToast("请选择预约项目");
            return false;
        }
        if (vistServiceBoolean[1] || vistServiceBoolean[2]) {
            // 如果选择快修，需要输入品牌
            if (et_brand_input.getText().toString().trim().length() == 0) {
                sToast("手表品牌未输入，请输入");
                return false;
            }
        } else {
            System.out.println("2222222222");
            // 如果选择上门拍照，需要选择品牌
            if (MyApplication.selectBrand == null) {
                sToast("手表品牌未选择，请选择");
                System.out.println("3333333333333333333");
                return false;
            }
        }
        // All four text checks trim first, so a field holding only spaces counts as empty.
        if (tvtime.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etname.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etphone.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etaddress.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取上门时间的预约情况。
     */
    private void getVPFull() {
        // The request carries no parameters. The reply must be a JSON array of at least 5 arrays
        // with at least 8 ints each. Cells are copied row by row, so if row 3 is missing, rows 0
        // to 2 take the server values and rows 3 and 4 keep their earlier values. On failure the
        // grid is left unchanged.
        NetworkConnection
                .getNetworkConnection(this, mZProgressHUD)
                .post("DownLoadTag",
                        "https://" + "app.watchshop.example"
                                + "/appAppointmentService.do?method=read",
                        null, new Callback() {
                            @Override
                            public void onResponse(Response arg0)
                                    throws IOException {
                                String jsonstr = arg0.body().string();
                                System.out.println("time************" + jsonstr);
                                JSONArray ja;
                                try {
                                    ja = new JSONArray(jsonstr);
                                    for (int i = 0; i < 5; i++) {
                                        for (int j = 0; j < 8; j++) {
                                            isVPfull[i][j] = ja.getJSONArray(i)
                                                    .getInt(j);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Request arg0, IOException arg1) {
                            }
                        });

    }

    /**
     * 当checkbox改变时
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both repair boxes follow one rule: the typed-brand row shows while either is checked,
        // and the brand chooser returns only when both are off. Example: with both checked,
        // unchecking fast repair keeps typed entry because vistServiceBoolean[2] is still true.
        if (buttonView == cb_photo) {
            vistServiceBoolean[0] = isChecked;
        } else if (buttonView == cb_fastrepair) {
            vistServiceBoolean[1] = isChecked;
            // 如果选快修，需输入品牌
            if (isChecked) {
                fl_brand_choose.setVisibility(View.GONE);
                ll_brand_input.setVisibility(View.VISIBLE);
            } else {
                if (vistServiceBoolean[2]) {
                    fl_brand_choose.setVisibility(View.GONE);
                    ll_brand_input.setVisibility(View.VISIBLE);
                } else {
                    fl_brand_choose.setVisibility(View.VISIBLE);
                    ll_brand_input.setVisibility(View.GONE);
                }
            }

        } else if (buttonView == cb_repair) {
            vistServiceBoolean[2] = isChecked;
            // 如果选接修，需输入品牌
            if (isChecked) {
                fl_brand_choose.setVisibility(View.GONE);
                ll_brand_input.setVisibility(View.VISIBLE);
            } else {
                if (vistServiceBoolean[1]) {
                    fl_brand_choose.setVisibility(View.GONE);
                    ll_brand_input.setVisibility(View.VISIBLE);
                } else {
                    fl_brand_choose.setVisibility(View.VISIBLE);
                    ll_brand_input.setVisibility(View.GONE);
                }
            }

        } else if (buttonView == cb_isAgreeProtocal) {
            isAgreeProtocal = isChecked;
        }
    }

    /**
     * 封装提交上门服务checkbox类数据
     */
    private List<String> submitCB() {
        // Walks the flags in index order, so the names come out as 上门拍摄, 上门快修, 上门接修, keeping only
        // the checked ones. The list is empty when none are checked, which isCanSubmit rules out
        // before a submit.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < vistServiceBoolean.length; i++) {
            if (vistServiceBoolean[i]) {
                list.add(visitServiceString[i]);
            }
        }
        return list;
    }
}
