/*
 * Shows another user's space page: their name, fan and product counts, avatar, product list and
 * whether the logged-in user follows them, plus follow, unfollow and chat actions. onCreate reads
 * the two user ids from the Intent and initView starts PersonSpaceAsyncTask, whose network
 * callback calls publishProgress so that JSON parsing and view updates run in onProgressUpdate on
 * the main thread. Follow and unfollow go through a confirmation popup, then AddAttentionAsyncTask
 * or CancelFollowAsyncTask, and on success PersonSpace1AsyncTask reloads only the fan count and
 * follow state. The isAttention field, refreshed by each load, decides which popup a tap on the
 * follow button opens.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.MarketListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;
import com.telnovia.secondwatch.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明： 个人空间
 *
 */

public class PersonSpaceActivity extends BaseActivity implements OnClickListener {
    /**
     * Product list; it only gets an adapter when the loaded productList is non-empty.
     */
    private MyListView lv;
    /**
     * Rows for MarketListViewAdapter, one map per product, with string keys such as id, price,
     * listImg and have; filled only by PersonSpaceAsyncTask.
     */
    private List<Map<String,String>> data = new ArrayList<Map<String, String>>();
    /**
     * Assigned in initALiBC and read again inside its login callback to build the chat Intent.
     */
    private YWIMKit imkit;
    /**
     * Mirrors the server's isAttention from the latest load; true makes the follow button open the
     * unfollow popup, false the follow popup.
     */
    private boolean isAttention;
    /**
     * Both ids come from Intent extras; loginUserId may be null, and then it is left out of the
     * space request.
     */
    private String targetUserId;
    private String loginUserId;
    private RoundImageView image_head;
    private ImageView btn_addConcern;
    /**
     * Kept as fields after initALiBC builds them for the IM login.
     */
    private YWLoginParam loginParam;
    private IYWLoginService loginService;
    /**
     * These flags are set by network callbacks just before publishProgress, so the matching
     * onProgressUpdate reads the outcome of the same request.
     */
    private boolean isAttentionSuccess;
    private boolean isCancelAttentionSuccess;
    private boolean isGetDataSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personspace);
        // Read before initView, because the load task started there sends targetUserId.
        targetUserId = getIntent().getStringExtra("targetUserId");
        loginUserId = getIntent().getStringExtra("loginUserId");
        // Applies BaseActivity's status-bar styling to the root view with a white colour.
        setImmerseLayout(findViewById(R.id.person_space_parent));
        setImmerseLayoutColor(getResources().getColor(R.color.white));
        setMiuiStatusBarDarkMode(this,true);
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        lv = (MyListView) findViewById(R.id.person_space_listview);
        
        image_head = (RoundImageView) findViewById(R.id.person_space_image_head);
        ImageView img_back = (ImageView) findViewById(R.id.person_space_image_back);
        btn_addConcern = (ImageView) findViewById(R.id.person_space_btn_concern);
        ImageView btn_contact = (ImageView) findViewById(R.id.person_space_btn_contact);
        btn_contact.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btn_addConcern.setOnClickListener(this);
        // The HUD shown here is cancelled at the end of PersonSpaceAsyncTask.onProgressUpdate, on
        // both success and failure.
        mZProgressHUD.show();
        PersonSpaceAsyncTask mPersonSpaceAsyncTask = new PersonSpaceAsyncTask();
        mPersonSpaceAsyncTask.execute(100);
    }

    /**
     * Full page load: posts the user ids to the space endpoint, then fills the header, avatar,
     * follow button and product list from the reply.
     */
    public class PersonSpaceAsyncTask extends AsyncTask<Integer, Boolean,String>{
        /**
         * Raw reply body, written by the callback and parsed in onProgressUpdate; content records
         * whether productList had any entries.
         */
        String jsonStr;
        boolean content;
        @Override
        protected String doInBackground(Integer... params) {
            // Empties the rows before the request so a reload does not append to the previous
            // list.
            data.clear();
            Map<String,String> map = new HashMap<String, String>();
            map.put("userId",targetUserId);
            if(loginUserId != null){
                map.put("loginUserId",loginUserId);
            }
            // The result comes back through this callback rather than as the return value; each
            // branch passes its outcome to publishProgress.
            NetworkConnection.getNetworkConnection(PersonSpaceActivity.this,mZProgressHUD).post("personspaceTag", "https://app.shop.example/appUser.do?method=space", map, new Callback() {

                @Override
                public void onResponse(Response arg0) throws IOException {
                    // The flag is set before publishProgress so onProgressUpdate sees it;
                    // body().string() reads the whole body, which OkHttp lets a response do only
                    // once.
                    isGetDataSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("个人空间json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    // A failed request publishes false, so onProgressUpdate shows the network
                    // toast and only cancels the HUD.
                    isGetDataSuccess = false;
                    publishProgress(false);
                }
            });
            // Always null; onPostExecute ignores it, because all UI work happens in
            // onProgressUpdate.
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean ... values) {
            if (!isGetDataSuccess){
                sToast(R.string.network_failure);
            }
            // Only a received reply is parsed; values[0] is false after a network failure.
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // When the server reports success false, only the default avatar is set and
                    // the rest of the page is left as laid out.
                    if(json.getBoolean("success")){
                        JSONObject dataObject = json.getJSONObject("data");
                        JSONObject userObject = dataObject.getJSONObject("user");
                        ((TextView)findViewById(R.id.person_space_tv_fansNum)).setText(userObject.getString("usersNum"));
                        ((TextView)findViewById(R.id.person_space_tv_name)).setText(userObject.getString("name"));
                        ((TextView)findViewById(R.id.person_space_tv_goodNum)).setText(userObject.getString("productsNum"));
                        // A JSON null file means no avatar, so the default head is used; otherwise
                        // Picasso loads the server host plus the relative path, decodes it as
                        // RGB_565 and centre-crops it to an 80dp square.
                        if(!userObject.isNull("file")){
                            Picasso.with(PersonSpaceActivity.this)
                                    .load("http://app.shop.example"+userObject.getString("file"))
                                    .config(Bitmap.Config.RGB_565)
                                    .resize(UnitUtils.dip2px(mActivity, 80), UnitUtils.dip2px(mActivity, 80)) // 图片压缩
                                    .centerCrop()
                                    .into(image_head);
                        }else{
                            image_head.setImageBitmap(BitmapUtil.readBitMap(PersonSpaceActivity.this, R.drawable.default_head));
                        }
                        // Sets both the field and the button drawable, so later clicks and the
                        // icon agree.
                        if(dataObject.getBoolean("isAttention")){
                            isAttention = true;
                            btn_addConcern.setBackgroundResource(R.drawable.person_space_attention);
                        }else{
                            isAttention = false;
                            btn_addConcern.setBackgroundResource(R.drawable.person_space_not_attention);
                        }
                        // An empty productList leaves content false, which later shows the
                        // empty-state text instead of the list.
                        JSONArray productListArray = dataObject.getJSONArray("productList");
                        if(productListArray.length() == 0){
                            content = false;
                        }else{
                            content = true;
                        }
                        // Each product becomes one map; getString throws JSONException on a
                        // missing key, which ends parsing for the remaining products and views.
                        for(int i=0; i<productListArray.length(); i++){
                            JSONObject jsonObject = (JSONObject) productListArray.get(i);
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("id", jsonObject.getString("id"));
                            map.put("logo",  jsonObject.getString("logo"));
                            map.put("model",  jsonObject.getString("model"));
                            map.put("price",  jsonObject.getString("price"));
                            map.put("originalPrice",  jsonObject.getString("originalPrice"));
                            map.put("nao",  jsonObject.getString("nao"));
                            map.put("info",  jsonObject.getString("info"));
                            map.put("productType",  jsonObject.getString("productType"));
                            map.put("productState",  jsonObject.getString("productState"));
                            // The image path is relative, so the server host is prefixed to make a
                            // full URL for the adapter.
                            map.put("listImg",  "http://app.shop.example"+jsonObject.getString("file"));
                            JSONArray productMarksArray = jsonObject.getJSONArray("productMarks");
                            // The marks count picks the have key: two marks give "two" with two1
                            // and two2, one mark gives "one" with only two1, and zero or three or
                            // more give "zero" with no mark URLs.
                            if(productMarksArray.length() == 2){
                                map.put("have", "two");
                                map.put("two1",  "http://app.shop.example"+productMarksArray.getString(0));
                                map.put("two2",  "http://app.shop.example"+productMarksArray.getString(1));
                            }else if(productMarksArray.length() == 1){
                                map.put("have", "one");
                                map.put("two1",  "http://app.shop.example"+productMarksArray.getString(0));
                            }else{
                                map.put("have", "zero");
                            }
                            data.add(map);
                        }
                        // Exactly one of the scroll view (with the list) and the empty-state text
                        // is made visible, depending on content.
                        if(content){
                            ((ScrollView)findViewById(R.id.person_space_uncontent_sl)).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.person_space_uncontent_tv)).setVisibility(View.GONE);
                            // A new adapter is built over the shared data list each time a load
                            // succeeds.
                            MarketListViewAdapter adapter = new MarketListViewAdapter(PersonSpaceActivity.this, data);
                            lv.setAdapter(adapter);
                        }else{
                            ((ScrollView)findViewById(R.id.person_space_uncontent_sl)).setVisibility(View.GONE);
                            ((TextView)findViewById(R.id.person_space_uncontent_tv)).setVisibility(View.VISIBLE);
                        }
                    }else{
                        image_head.setImageBitmap(BitmapUtil.readBitMap(PersonSpaceActivity.this, R.drawable.default_head));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Outside the try, so the HUD closes even after a JSONException or a network failure.
            mZProgressHUD.cancel();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Light reload used after a follow change: sends the same space request but updates only the
     * fan count and the follow state, leaving the name, avatar and product list unchanged.
     */
    public class PersonSpace1AsyncTask extends AsyncTask<Integer, Boolean,String>{
        String jsonStr;
        boolean content;
        @Override
        protected String doInBackground(Integer... params) {
            // Unlike the full load, data is not cleared, because this task never rebuilds the
            // list.
            Map<String,String> map = new HashMap<String, String>();
            map.put("userId",targetUserId);
            if(loginUserId != null){
                map.put("loginUserId",loginUserId);
            }
            NetworkConnection.getNetworkConnection(PersonSpaceActivity.this,mZProgressHUD).post("personspaceTag", "https://app.shop.example/appUser.do?method=space", map, new Callback() {

                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Same callback pattern as the full load: set the flag, read the body, then
                    // publish the outcome to the main thread.
                    isGetDataSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("个人空间json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isGetDataSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean ... values) {
            // A network failure shows the toast; the parsing block below is then skipped.
            if (!isGetDataSuccess){
                sToast(R.string.network_failure);

            }
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if(json.getBoolean("success")){
                        JSONObject dataObject = json.getJSONObject("data");
                        JSONObject userObject = dataObject.getJSONObject("user");
                        ((TextView)findViewById(R.id.person_space_tv_fansNum)).setText(userObject.getString("usersNum"));
                        // Refreshing isAttention here keeps the next follow-button tap opening the
                        // right popup after a follow or unfollow.
                        if(dataObject.getBoolean("isAttention")){
                            isAttention = true;
                            btn_addConcern.setBackgroundResource(R.drawable.person_space_attention);
                        }else{
                            isAttention = false;
                            btn_addConcern.setBackgroundResource(R.drawable.person_space_not_attention);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Closes the HUD that the follow or unfollow handler showed before starting this task.
            mZProgressHUD.cancel();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }
    /**
     * Follows the displayed user: posts the logged-in userId passed in and the activity's
     * targetUserId to the follow endpoint.
     */
    public class AddAttentionAsyncTask extends AsyncTask<Integer, Boolean,String>{
        String jsonStr;
        String userId;
        /**
         * userId is the logged-in user's id, taken from UserManager in onClick and passed through
         * AttentionPopupWindow.
         */
        public AddAttentionAsyncTask (String userId){
            this.userId = userId;
        }
        @Override
        protected String doInBackground(Integer... params) {

            Map<String, String> map = new HashMap<String,String>();
            // The follow endpoint takes loginUserId and targetUserId, unlike cancelFollow, which
            // takes userId and targetId.
            map.put("loginUserId", userId);
            map.put("targetUserId", targetUserId);
            NetworkConnection.getNetworkConnection(PersonSpaceActivity.this, mZProgressHUD).post("addattentionTag", "https://app.shop.example/appUser.do?method=follow", map, new Callback() {
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Outcome flag, set before publishProgress for onProgressUpdate to read.
                    isAttentionSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("加关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isAttentionSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean ... values) {
            if(values[0]){
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // On success the application-wide isExchangeAttention is set to 1, and the
                    // light reload runs to show the new fan count and button state.
                    if(json.getBoolean("success")){
                        ((MyApplication)getApplication()).isExchangeAttention = 1;
                        mZProgressHUD.show();
                        PersonSpace1AsyncTask mPersonSpace1AsyncTask = new PersonSpace1AsyncTask();
                        mPersonSpace1AsyncTask.execute(100);
                    }else{
                        if(!isAttentionSuccess){
                            sToast(R.string.network_failure);
                        }else{
                            // When the server rejects the follow, its msg field is shown as the
                            // toast text.
                            sToast(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mZProgressHUD.cancel();
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }
    /**
     * Unfollows a user: posts userId, targetId and type "user" to the cancelFollow endpoint.
     */
    public class CancelFollowAsyncTask extends AsyncTask<Integer, Boolean,String>{
        String jsonStr;
        /**
         * This field shadows the activity's targetUserId, so the request uses the id the popup
         * passed in.
         */
        String targetUserId;
        String userId;
        public CancelFollowAsyncTask(String targetUserId,String userId){
            this.targetUserId = targetUserId;
            this.userId = userId;
        }
        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<String,String>();
            map.put("userId", userId);
            map.put("targetId", targetUserId);
            // The type value "user" is sent as a fixed string with every unfollow request.
            map.put("type", "user");
            NetworkConnection.getNetworkConnection(PersonSpaceActivity.this,mZProgressHUD).post("cancelfollowTag", "https://app.shop.example/appUser.do?method=cancelFollow", map, new Callback() {
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Outcome flag, set before publishProgress for onProgressUpdate to read.
                    isCancelAttentionSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("取消关注 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
                    publishProgress(true);
                }
                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isCancelAttentionSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean ... values) {
            if(values[0]){
                {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // The server's message is shown whether or not success is true; only
                        // success true triggers the refresh.
                        Toast.makeText(PersonSpaceActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        if(json.getBoolean("success")){
                            mZProgressHUD.show();
                            // Same follow-up as a successful follow: run the light reload and set
                            // isExchangeAttention to 1.
                            PersonSpace1AsyncTask mPersonSpace1AsyncTask = new PersonSpace1AsyncTask();
                            mPersonSpace1AsyncTask.execute(100);
                            ((MyApplication)getApplication()).isExchangeAttention = 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Network failure path; this task never shows the HUD, so there is none to cancel
                // here.
                if(!isCancelAttentionSuccess){
                    sToast(R.string.network_failure);
                }
            }
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }
    @Override
    public void  onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_space_image_back://返回
                finish();
                break;
            case R.id.person_space_btn_concern://加关注
                UserManager  userManager = new UserManager();
                // A null user is treated as not logged in, and both actions then send the user to
                // LoginActivity.
                User user = userManager.queryUserId();
                if (user != null) {
                    // The popup is created and shown in its constructor, so no reference needs to
                    // be kept; the name is read from the header TextView filled by the last load.
                    if (isAttention) {
                        new CancelAttentionPopupWindow(this, findViewById(R.id.person_space_parent), targetUserId, ((TextView) findViewById(R.id.person_space_tv_name)).getText().toString().trim(), user._userId);
                    } else {
                        new AttentionPopupWindow(this, findViewById(R.id.person_space_parent), targetUserId, "user", ((TextView) findViewById(R.id.person_space_tv_name)).getText().toString().trim(), user._userId);
                    }
                } else {
                    Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intents = new Intent(PersonSpaceActivity.this, LoginActivity.class);
                    startActivity(intents);
                }
                break;
            case R.id.person_space_btn_contact:
                UserManager userManager1 = new UserManager();
                User user1 = userManager1.queryUserId();
                if(user1!=null){
                    //登录阿里百川并跳转
                    initALiBC();
                }else{
                    Toast.makeText(PersonSpaceActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intents = new Intent(PersonSpaceActivity.this, LoginActivity.class);
                    startActivity(intents);
                }
                break;
        }
    }

    /**
     * 初始化阿里百川
     */
    private void initALiBC() {
        // Logs the current user into the IM kit with their _userId and _imPass; on success it
        // opens the chat screen for targetUserId, and on error it only prints the code and
        // message.
        imkit = (YWIMKit) YWAPI.getIMKitInstance();
        UserManager  userManager = new UserManager();
        User user = userManager.queryUserId();
        loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
        loginService = imkit.getLoginService();
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                // Runs in the kit's callback; the chat Intent targets the displayed user's id.
                Intent intent = imkit.getChattingActivityIntent(targetUserId);
                startActivity(intent);
            }
            @Override
            public void onProgress(int arg0) {
            }
            @Override
            public void onError(int arg0, String arg1) {
                System.out.println("arg0 = " + arg0);
                System.out.println("arg1 = " + arg1);
            }
        });
    }

    /**
     * 关注
     */
    public class AttentionPopupWindow extends PopupWindow {
        Context context;
        View view;
        String targetUserId;
        String type;
        String name;
        String userId;

        View contentView;

        public AttentionPopupWindow(Context context, View view, String targetUserId, String type, String name, String userId) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.type = type;
            this.name = name;
            this.userId = userId;
            initPop();
        }

        /**
         * Shared dismiss handler for the background area and the cancel text.
         */
        private class CloseOnClickListener implements android.view.View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        }

        private void initPop() {
            // The layout is reused from the unfollow popup; tv_ok is relabelled below so the same
            // view reads as a follow action.
            contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);
            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());
            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            tv_name.setText("关注  "+name);
            tv_ok.setText("关注");
            tv_cancel.setOnClickListener(new CloseOnClickListener());
            tv_ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then shows the HUD that AddAttentionAsyncTask or the reload
                    // after it later cancels.
                    dismiss();
                    mZProgressHUD.show();
                    AddAttentionAsyncTask mAddAttentionAsyncTask = new AddAttentionAsyncTask(userId);
                    mAddAttentionAsyncTask.execute(100);
                }
            });
            setContentView(contentView);
            // Full-screen size, so tapping the dimmed area (cancel_attention_ll) closes the popup.
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            // An empty background drawable is set so the popup can be dismissed by outside touches
            // and the Back key.
            setBackgroundDrawable(new BitmapDrawable());
            // Anchored at the top of the given parent view with no offset; together with the
            // full-screen size it covers the whole window.
            if (!isShowing()) {
                showAtLocation(view, Gravity.TOP, 0, 0);
            }
        }
    }

    /**
     * 取消关注
     */
    public class CancelAttentionPopupWindow extends PopupWindow {
        String targetUserId;
        Context context;
        String name;
        String userId;

        View view;
        View contentView;

        public CancelAttentionPopupWindow(Context context, View view, String targetUserId, String name, String userId) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.name = name;
            this.userId = userId;
            initPop();
        }

        /**
         * Shared dismiss handler for the background area and the cancel text.
         */
        private class CloseOnClickListener implements android.view.View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        }

        private void initPop() {
            contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);
            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());
            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            // Only the title is set; tv_ok keeps its text from the layout.
            tv_name.setText("取消关注  "+name);
            tv_cancel.setOnClickListener(new CloseOnClickListener());
            tv_ok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then starts the unfollow request without showing the HUD.
                    dismiss();
                    CancelFollowAsyncTask mCancelFollowAsyncTask = new CancelFollowAsyncTask(targetUserId, userId);
                    mCancelFollowAsyncTask.execute(100);
                }
            });
            setContentView(contentView);
            // Full-screen size, so tapping the dimmed area (cancel_attention_ll) closes the popup.
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            // An empty background drawable is set so the popup can be dismissed by outside touches
            // and the Back key.
            setBackgroundDrawable(new BitmapDrawable());
            if (!isShowing()) {
                showAtLocation(view, Gravity.TOP, 0, 0);
            }
        }
    }
}
