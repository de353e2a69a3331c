/*
 * Shows one watch listed by an individual seller. onCreate posts the product id, plus the stored
 * user id when someone is logged in, to the readUser endpoint, and GoodDetailsAsnyTask turns the
 * JSON reply into the image pager, thumbnails, prices, seller card, fan avatars, detail rows,
 * similar products and an optional payment countdown driven by a Timer and the handler. Follow,
 * unfollow, collect, uncollect and the purchase check each run an AsyncTask whose network reply
 * reaches onProgressUpdate through publishProgress; on success, the four follow and collect tasks
 * post readUser again so that a smaller task refreshes only fans, follow state or collect state.
 * Fields such as targetUserId, productType, strImgs, isFollow and isShou are filled by the first
 * load and read by later click handlers, so most actions depend on that load having finished.
 * onResume re-reads follow state when MyApplication flags a change, and it closes the screen once
 * a payment result flag is set.
 */
package com.telnovia.secondwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.telnovia.secondwatch.adapter.GoodListViewAdapter;
import com.telnovia.secondwatch.adapter.GoodViewPagerAdapter;
import com.telnovia.secondwatch.adapter.SimilarGoodGridViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.plus.photoView.ViewPagerActivity;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.BorderImageView;
import com.telnovia.secondwatch.view.RoundImageView;
import com.telnovia.secondwatch.view.SharePopupWindow;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single click listener serves every button on the screen: onClick dispatches on the view id, so
 * any new clickable view needs its id added there as well as a setOnClickListener(this) call.
 */
public class GoodUserActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These are bound in initView. tv_goodNumber shows the pager position as current/total, and
     * the others are filled from the readUser reply in GoodDetailsAsnyTask.
     */
    private TextView tv_goodNumber, tv_goodName, tv_goodPrice,
            tv_goodOldPrice, tv_shopName, tv_fansNum, tv_goodsNum;
    /**
     * This shows the seller's avatar, loaded from userProduct.file. Tapping it opens that seller's
     * PersonSpaceActivity.
     */
    private RoundImageView image_logo;
    private ViewGroup group_fans;         //为了添加粉丝缩略图，动态添加，所以使用灵活的ViewGroup
    private ViewPager mViewPager;
    /**
     * Holds one ImageView for each entry of strImgs. setImageViews builds them and they are handed
     * to GoodViewPagerAdapter. The array's length is the total shown in the page counter.
     */
    private ImageView[] imageViews;
    private ListView lv_information;
    private GridView gridview_similarRecommend;
    /**
     * The remaining wait, split from the reply's payTime milliseconds into whole minutes and
     * leftover seconds. The handler counts them down by one step per timer tick.
     */
    private long waitMinutes,waitSeconds;
    /**
     * Together with the next three arrays, this forms a set of parallel arrays from data.products.
     * The same index holds the logo name, image src, id and productType of one similar product, in
     * the order SimilarGoodGridViewAdapter receives them.
     */
    private String[] mImageSimilarRecommendNames;
    private String[] mImagesSimilarRecommend;
    private String[] mImagesSimilarProductType;
    private String[] mImagesSimilarProductId;
    /**
     * Holds the absolute image URLs of this watch after ordering. The pager, the eight fixed
     * thumbnails and the full-screen viewer all read from this array.
     */
    private String[] strImgs;
    /**
     * Sets the order in which signed images are laid out. The position of a sign in this array is
     * its slot, and any sign not listed here goes after all of them.
     */
    private String[] productImgSign = {"A_Z90", "B_B90", "C_QZ45", "D_QY45", "E_BZ45", "F_BY45", "G_HG", "H_FJ"};
    private TextView tv_collect;
    /**
     * imageFans holds relative avatar paths and imageFanIds the matching user ids, index for
     * index. Both are rebuilt by the first load and by every follow refresh.
     */
    private String[] imageFans;
    private String[] imageFanIds;
    /**
     * The labels and values of the detail list, which always have the same length. There are 10
     * rows when the purchase time is empty and 11 when it is present.
     */
    private String[] informationNames;
    private String[] informationContents;
    /**
     * isFollow and isShou decide whether the follow and collect buttons add or remove. isLogin
     * records whether a stored user was found when the last readUser request was built. The other
     * Success flags record whether the matching request received any HTTP answer at all.
     */
    private boolean isFollow, isAttentionSuccess, isCancelAttentionSuccess, isLogin, isGetDataSuccess, isShou,
            isCollectSuccess, isCancelCollectSuccess, isPaySuccess;
    /**
     * productId comes from the launching intent. targetUserId and productType come from the first
     * reply, so they stay null until that reply is parsed. userId is the logged-in user's id: it
     * is set in onCreate and again just before a follow or collect action starts.
     */
    private String productId, targetUserId, productType, userId;
    /**
     * Key 0 holds strImgs. The map is wrapped in MyParcelable to pass the URLs to
     * ViewPagerActivity.
     */
    private Map<Integer, String[]> imageData = new HashMap<Integer, String[]>();
    /**
     * These IM objects are set up by initALiBC, which uses them to open a chat with the seller.
     */
    private YWIMKit imkit;
    private YWLoginParam loginParam;
    private IYWLoginService loginService;
    /**
     * The handler is created on the main thread in onCreate. Messages that the timer thread sends
     * to it are therefore handled on the main thread, where the countdown labels may be changed.
     */
    private Handler handler;
    /**
     * The timer is created only when the reply carries a non-zero payTime. It is cancelled when
     * the count reaches zero and again in onDestroy.
     */
    private Timer timer;
    private TextView tvMiuntes, tvSeconds;

    /**
     * Sizes the header, builds the countdown handler, binds the views, then posts the first
     * readUser request. Both outcomes of that request go through GoodDetailsAsnyTask: a reply
     * passes its body text and a failure passes null. isGetDataSuccess tells that task which of
     * the two happened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_user);
        //动态设置顶部商品图滚动栏高度为屏幕宽度的四分之三
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Integer division happens before the multiplication. A width of 1080 gives 270 * 3 = 810,
        // and so does 1083, because 1083 / 4 is also 270.
        int height = width / 4 * 3;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.good_title_framelayout);
        ViewGroup.LayoutParams para = frameLayout.getLayoutParams();
        // The params object is the one the layout holds. Changing its height here in onCreate
        // takes effect when the frame is first laid out.
        para.height = height;
        setImmerseLayout(findViewById(R.id.good_user_title));
        setImmerseLayoutColor(getResources().getColor(R.color.white));

        // Read once here; every request on this screen reuses this id.
        productId = getIntent().getStringExtra("productId");

        // Each message with what == 1 counts as one second. Starting from 12:34, one tick leaves
        // seconds at 33 and the labels read 12 and 33. Starting from 3:10, the labels read 03 and
        // 09, because values under ten get a leading zero in every branch.
        handler = new Handler() {    //倒计时具柄
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // While any minutes remain, the seconds step down. When the seconds are
                        // already zero, a minute is taken instead. Minutes under ten get a leading
                        // zero on the minute label.
                        if (waitMinutes != 0) {
                            if (waitMinutes < 10) {
                                if (waitSeconds != 0) {
                                    waitSeconds--;
                                    if (waitSeconds < 10){
                                        tvMiuntes.setText("0" + waitMinutes);
                                        tvSeconds.setText("0"+waitSeconds);
                                    } else {
                                        tvMiuntes.setText("0" + waitMinutes);
                                        tvSeconds.setText(waitSeconds + "");
                                    }
                                } else {
                                    waitMinutes--;
                                    waitSeconds = 60;
                                    tvMiuntes.setText("0" + waitMinutes);
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            } else {       //大于 10分钟的情况
                                if (waitSeconds != 0) {
                                    waitSeconds--;
                                    if (waitSeconds < 10){
                                        tvMiuntes.setText(waitMinutes + "");
                                        tvSeconds.setText("0"+waitSeconds);
                                    } else {
                                        tvMiuntes.setText(waitMinutes + "");
                                        tvSeconds.setText(waitSeconds + "");
                                    }
                                } else {
                                    waitMinutes--;
                                    waitSeconds = 60;
                                    tvMiuntes.setText(waitMinutes + "");
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            }
                        } else {  // 已经进入00分的情况
                            if (waitSeconds != 0) {
                                waitSeconds--;
                                if (waitSeconds < 10){
                                    tvMiuntes.setText("00");
                                    tvSeconds.setText("0"+waitSeconds);
                                } else {
                                    tvMiuntes.setText("00");
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            } else {    //已经完全倒计时结束
                                // Stopping the timer ends the ticks, and the whole wait row is
                                // then hidden. The timer cannot be null here, because only its
                                // task sends these messages.
                                timer.cancel();
                                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.good_user_waitTime);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        initView();

        // Shown before the request is posted. GoodDetailsAsnyTask cancels it whatever the outcome.
        mZProgressHUD.show();

        // The request always carries productId. It carries userId only for a logged-in user, and
        // the reply's isShou and isFollow are read only when isLogin is set below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);

        UserManager userManager = new UserManager();
        // queryUserId returns the stored user or null, and null is treated as logged out.
        User user = userManager.queryUserId();

        if(user != null){
            map.put("userId", user._userId);
            userId = user._userId;
            isLogin = true;
        } else {
            isLogin = false;
        }

        // The tag, URL and form map go to NetworkConnection together with mZProgressHUD. The
        // callback below receives either the reply or the IOException.
        NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("goodUser", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {

            /**
             * 如果成功通过接口获取到後台数据时，调用该方法。
             */
            @Override
            public void onResponse(Response arg0) throws IOException {
                // Set before the task is created, because the task's onPostExecute reads this flag
                // to decide whether to show the failure toast.
                isGetDataSuccess = true;
                GoodDetailsAsnyTask asnyTask = new GoodDetailsAsnyTask(getContext(), arg0.body().string());
                // The argument 100 is never read: doInBackground in this task returns null without
                // touching its parameters.
                asnyTask.execute(100);
            }

            /**
             * 如果与後台通信失败时，调用该方法。通过该方法来进行处理
             */
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                isGetDataSuccess = false;
                // A null body makes the task skip all parsing, so only the network failure toast
                // and the HUD cancel happen.
                GoodDetailsAsnyTask asnyTask = new GoodDetailsAsnyTask(getContext(), null);
                asnyTask.execute(100);
            }
        });
    }

    /**
     * Runs after onCreate and on every return to this screen, for example when coming back from
     * LoginActivity, BuyActivity or PersonSpaceActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A payment outcome recorded in MyApplication closes this screen; a value of 1 in either
        // flag is enough. These flags are not reset here.
        if (((MyApplication)getApplication()).isPaySuccess == 1){
            finish();
        }

        if (((MyApplication)getApplication()).isPayFaliure == 1){
            finish();
        }

        //刷新用户是否关注
        if (((MyApplication)getApplication()).isExchangeAttention == 1){
            ((MyApplication)getApplication()).isExchangeAttention = 0;

            // The flag has just been cleared, so this refresh runs once for each change. The
            // request mirrors the one in onCreate, but its reply goes to
            // GoodDetailsAttentionAsnyTask, which updates only fans and follow state.
            Map<String, String> map = new HashMap<String, String>();
            map.put("productId", productId);

            UserManager userManager = new UserManager();
            User user = userManager.queryUserId();

            if(user != null){
                map.put("userId", user._userId);
                isLogin = true;
            } else {
                isLogin = false;
            }
            //使用OkHttp加载异步的方式读取商品数据
            NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("goodDetails", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {

                /**
                 * 如果成功通过接口获取到後台数据时，调用该方法。
                 */
                @Override
                public void onResponse(Response arg0) throws IOException {
                    GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), arg0.body().string());
                    asnyTask.execute(100);
                }

                /**
                 * 如果与後台通信失败时，调用该方法。通过该方法来进行处理
                 */
                @Override
                public void onFailure(Request arg0, IOException arg1) {

                }
            });
        }
    }

    /**
     * Cancels the countdown timer if one was started, so no further ticks reach the handler after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * Binds the views and registers this activity as the click listener for the fixed buttons. The
     * eight thumbnails get their listener only after the reply has been parsed, in
     * GoodDetailsAsnyTask.
     */
    private void initView() {

        ImageView image_process = (ImageView) findViewById(R.id.user_transaction_process);
        // The process image is decoded in code through BitmapUtil.readBitMap instead of being left
        // to the layout.
        image_process.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.user_transaction_process));

        ImageView btn_back = (ImageView) findViewById(R.id.good_user_btn_back);
        ImageView btn_share = (ImageView) findViewById(R.id.good_user_btn_share);

        mViewPager = (ViewPager) findViewById(R.id.good_user_viewPager);
        tv_goodNumber = (TextView) findViewById(R.id.good_user_tv_goodNumber);
        tv_goodName = (TextView) findViewById(R.id.good_user_tv_goodName);
        tv_goodPrice = (TextView) findViewById(R.id.good_user_tv_goodPrice);
        tv_goodOldPrice = (TextView) findViewById(R.id.good_user_tv_goodOldPrice);
        group_fans = (ViewGroup) findViewById(R.id.good_user_ll_fans);
        tv_shopName = (TextView) findViewById(R.id.good_user_tv_shopName);
        tv_fansNum = (TextView) findViewById(R.id.good_user_tv_fansNum);
        tv_goodsNum = (TextView) findViewById(R.id.good_user_tv_goodsNum);
        image_logo = (RoundImageView) findViewById(R.id.good_user_image_shopLogo);
        ImageView btn_attention = (ImageView) findViewById(R.id.good_user_btn_attention);
        lv_information = (ListView) findViewById(R.id.good_user_listview_information);
        gridview_similarRecommend = (GridView) findViewById(R.id.good_user_gridview_similarRecommend);
        TextView tv_more_similarRecommend = (TextView) findViewById(R.id.good_user_tv_more_similarRecommend);
        tv_collect = (TextView) findViewById(R.id.good_user_image_collect);
        TextView tv_chat = (TextView) findViewById(R.id.good_user_image_chat);
        TextView tv_buy = (TextView) findViewById(R.id.good_user_image_buy);

        // Every one of these routes to onClick below, which tells them apart by view id.
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        image_logo.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        tv_more_similarRecommend.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        tvMiuntes = (TextView) findViewById(R.id.good_user_waitMinute);
        tvSeconds = (TextView) findViewById(R.id.good_user_waitSecond);
    }

    /**
     * Dispatches on the view id. Actions that need an account read the stored user again at click
     * time; when there is none, they show a toast and open LoginActivity. The back button, share
     * button, shop logo and similar-products link work without login.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.good_user_btn_back:
                finish();
                break;
            case R.id.good_user_btn_share:
                // Constructing SharePopupWindow is the whole action; it gets the share page path
                // and good_user_parent as its anchor.
                new SharePopupWindow(this, "/fenxiang/index.html", findViewById(R.id.good_user_parent));
                break;
            case R.id.good_user_image_shopLogo:   //跳转至个人空间
                UserManager userManager3 = new UserManager();
                User user3 = userManager3.queryUserId();
                // loginUserId is added only when someone is logged in. Otherwise
                // PersonSpaceActivity receives just the target id, which is null if the reply has
                // not been parsed yet.
                if(user3 != null){
                    intent = new Intent(this, PersonSpaceActivity.class);
                    intent.putExtra("targetUserId", targetUserId);
                    intent.putExtra("loginUserId", user3._userId);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, PersonSpaceActivity.class);
                    intent.putExtra("targetUserId", targetUserId);
                    startActivity(intent);
                }
                break;
            case R.id.good_user_btn_attention:  //关注按钮
                UserManager userManager2 = new UserManager();
                User user2 = userManager2.queryUserId();
                if(user2 != null){
                    // isFollow, taken from the last reply, chooses between the unfollow popup and
                    // the follow popup. Both popups show themselves from their constructors, and
                    // both take the watch title as the name they display.
                    if (isFollow) {  //已经关注
                        // userId is set before the popup appears, because AddAttentionAsyncTask is
                        // given this field when the user confirms.
                        userId = user2._userId;
                        new CancelAttentionPopupWindow(this, findViewById(R.id.good_user_parent), targetUserId, "user", tv_goodName.getText().toString().trim());
                    } else {  //还未关注
                        userId = user2._userId;
                        new AttentionPopupWindow(this, findViewById(R.id.good_user_parent), targetUserId, "user", tv_goodName.getText().toString().trim());

                    }
                } else {
                    Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The eight fixed thumbnails map to viewer start positions 0 to 7. They only reach
            // this switch after the first reply has bound their listeners.
            case R.id.gooduser_img0:
                toLookPhoto(0);
                break;
            case R.id.gooduser_img1:
                toLookPhoto(1);
                break;
            case R.id.gooduser_img2:
                toLookPhoto(2);
                break;
            case R.id.gooduser_img3:
                toLookPhoto(3);
                break;
            case R.id.gooduser_img4:
                toLookPhoto(4);
                break;
            case R.id.gooduser_img5:
                toLookPhoto(5);
                break;
            case R.id.gooduser_img6:
                toLookPhoto(6);
                break;
            case R.id.gooduser_img7:
                toLookPhoto(7);
                break;
            // Opens the similar products list for this productId, which needs no login.
            case R.id.good_user_tv_more_similarRecommend:
                Intent intent0 = new Intent(this, SimilarActivity.class);
                intent0.putExtra("productId", productId);
                startActivity(intent0);
                break;
            //收藏
            case R.id.good_user_image_collect:
                UserManager userManager = new UserManager();
                User user = userManager.queryUserId();
                if (user != null){
                    // isShou chooses the action: uncollect when the product is already collected,
                    // collect otherwise. userId is set first because GoodShoucangAsyncTask reads
                    // that field.
                    if (isShou){
                        userId = user._userId;
                        mZProgressHUD.show();
                        CancelCollectAsyncTask mCancelCollectAsyncTask = new CancelCollectAsyncTask();
                        mCancelCollectAsyncTask.execute(100);
                    } else {
                        userId = user._userId;
                        mZProgressHUD.show();
                        GoodShoucangAsyncTask mGoodShoucangAsyncTask = new GoodShoucangAsyncTask();
                        mGoodShoucangAsyncTask.execute(100);
                    }
                } else {
                    Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intent7 = new Intent(this, LoginActivity.class);
                    startActivity(intent7);
                }
                break;
            //聊天
            case R.id.good_user_image_chat:
                UserManager userManager4 = new UserManager();
                User user4 = userManager4.queryUserId();
                if (user4 != null){
                    // initALiBC reads the stored user again and needs it to be non-null, which
                    // this check ensures.
                    initALiBC();
                } else {
                    Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //付款
            case R.id.good_user_image_buy:
                UserManager userManager1 = new UserManager();
                User user1 = userManager1.queryUserId();
                if (user1 != null){
                    // A buyer whose id equals targetUserId, the seller from the reply, is refused
                    // here without a request. Before the first reply targetUserId is null, so
                    // equals returns false and the server check still runs.
                    if (!user1._userId.equals(targetUserId)){
                        IsPayAsyncTask mIsPayAsyncTask = new IsPayAsyncTask(user1._userId);
                        mIsPayAsyncTask.execute(100);
                    } else {
                        sToast("您不能购买自己的手表");
                    }
                } else {
                    Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    //加载查看大图的视图层
    private void toLookPhoto(int seed) {
        // Key 0 is refreshed with the current strImgs before wrapping, so the viewer gets the URLs
        // of the latest parse. seed is the index to open first, source marks this screen as the
        // caller, and the bundle travels under the extra name imageDate.
        imageData.put(0, strImgs);
        Intent intent;
        intent = new Intent(GoodUserActivity.this, ViewPagerActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("seed", seed);
        intent.putExtra("source", "gooduser");
        bundle.putParcelable("images", new MyParcelable(imageData));
        intent.putExtra("imageDate", bundle);
        startActivity(intent);
    }

    /**
     * Carries the image map across the intent. writeToParcel writes it with Parcel.writeMap, and
     * the private constructor reads it back with readMap when CREATOR calls it. String[] values
     * are among the types Parcel can write as map values.
     */
    static public class MyParcelable implements Parcelable {

        /**
         * The public constructor replaces this with the given map itself, so no copy is made and
         * later puts into imageData are visible through it.
         */
        private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();

        /**
         * Fills mData, which starts out empty, from the parcel in the same form writeToParcel
         * wrote it.
         */
        private MyParcelable(Parcel in) {
            //反序列化读取数据至对象中
            in.readMap(mData, HashMap.class.getClassLoader());
        }

        public MyParcelable(Map<Integer, String[]> data) {
            mData = data;
        }

        @Override
        public int describeContents() {
            // There are no file descriptors inside, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            //序列化将对象数据写至Parcel中
            out.writeMap(mData);
        }

        /**
         * Returns the held map itself, not a copy.
         */
        public Map<Integer, String[]> getData() {
            return mData;
        }

        //注意自定义类的命名规则和CREATOR变量的命名规则
        public static final Parcelable.Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {

            // Called by the platform when the parcel is unpacked on the receiving side.
            @Override
            public MyParcelable createFromParcel(Parcel in) {
                //使用私有的构造函数由Parcel生成自定义属性类对象
                return new MyParcelable(in);
            }

            @Override
            public MyParcelable[] newArray(int size) {
                //使用自定义的属性类返回该属性类的数组
                return new MyParcelable[size];
            }
        };
    }

    //循环添加ImageView到Viewpager上
    private String imgAt(int index) {
        // Returns entries 0 to 7 of strImgs, or null past the end. With five images, for example,
        // imgAt(5) through imgAt(7) give null.
        return index < strImgs.length ? strImgs[index] : null;
    }

    /**
     * Builds the pager pages and then the fan avatars. It expects strImgs and imageFans to be
     * filled, which the caller guarantees by running it only after a full parse.
     */
    private void setImageViews(final Context context){

        imageViews = new ImageView[strImgs.length];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int width = ScreenUtil.getWindowWidth((Activity) context);
            // Each page is decoded at the window width by three quarters of it. For a 1080 px
            // window this gives 1080 * 3 / 4 = 810, the same height onCreate gave the header for
            // that width.
            int height = width*3/4;
            Picasso.with(context)
                    .load(strImgs[i])
                    .config(Bitmap.Config.RGB_565)
                    .resize(width, height)
                    .centerCrop()
                    .into(imageView);
            imageViews[i] = imageView;

            // A final copy of i is needed for the anonymous listener. It makes each page open the
            // viewer at its own position.
            final int index = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    imageData.put(0, strImgs);
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("seed", index);
                    intent.putExtra("source", "gooduser");
                    bundle.putParcelable("images", new MyParcelable(imageData));
                    intent.putExtra("imageDate", bundle);
                    startActivity(intent);
                }
            });
        }

        // The counter starts at the first page. MyOnPageChangeListener updates it when the page
        // changes, so it must be set before the adapter shows anything.
        tv_goodNumber.setText("1/" + strImgs.length);

        //调用添加粉丝缩略图的具柄
        setFansImg(context);
    }

    //动态添加粉丝缩略图
    private void setFansImg(final Context context) {
        // With no fans the row is hidden. Otherwise the row is rebuilt from scratch:
        // removeAllViews drops the label and avatars of an earlier call, so a refresh never
        // doubles them.
        if (imageFans.length != 0) {
            group_fans.setVisibility(View.VISIBLE);
            group_fans.removeAllViews();

            // The label is added first and the avatars after it, because the label's width is
            // needed to size the avatars.
            final TextView tv = new TextView(this);
            LinearLayout.LayoutParams tv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_layoutParams.rightMargin = UnitUtils.dip2px(context, 5);
            tv.setText("他的粉丝");
            tv.setTextColor(getResources().getColor(R.color.gray));
            tv.setLayoutParams(tv_layoutParams);

            group_fans.addView(tv);

            // The sizing is posted to run later on the label's queue instead of now, because
            // tv.getWidth() would still be 0 before the label has been laid out.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    int width = ScreenUtil.getWindowWidth((Activity) context);
                    // Six avatars share the width left after 90dp and the label. For example, a
                    // 1080 px window, 90dp converted to 270 px and a 150 px label give (1080 - 270
                    // - 150) / 6 = 110 px per avatar, before the 8dp right margin is added.
                    int wh = (width - UnitUtils.dip2px(context, 90) - tv.getWidth()) / 6;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(wh,
                            wh));
                    layoutParams.rightMargin = UnitUtils.dip2px(context, 8);

                    boolean isMoreFans = false;

                    int num;
                    // At most six avatars are shown. With more than six fans, the sixth slot (i ==
                    // 5) shows the fans_more icon and opens the full fan list. Nine fans therefore
                    // show fans 0 to 4 plus that icon, while exactly six fans show all six.
                    if (imageFans.length > 6) {
                        num = 6;
                    } else {
                        num = imageFans.length;
                    }
                    for (int i = 0; i < num; i++) {
                        // Each avatar gets its own listener object, which keeps its position and
                        // whether it is the more icon.
                        RoundImageView imageView = new RoundImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (imageFans.length > 6 && i == 5) {
                            isMoreFans = true;
                            imageView.setImageResource(R.drawable.fans_more);
                        } else {
                            // Avatar paths are relative, so the host is put in front. wh is
                            // already in pixels and is passed through dip2px again to get the
                            // decode size.
                            Picasso.with(context).load("http://app.market.example" + imageFans[i]).resize(UnitUtils.dip2px(getContext(), wh), UnitUtils.dip2px(getContext(), wh)).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
                        }
                        // isMoreFans is still false for every slot before 5, so those avatars open
                        // the fan's own space.
                        imageView.setOnClickListener(new OnFansClickListener(isMoreFans, i));
                        imageView.setPadding(2, 2, 2, 2);
                        group_fans.addView(imageView, layoutParams);
                    }
                }
            });
        } else {
            group_fans.setVisibility(View.GONE);
        }
    }

    //点击添加粉丝的点击事件
    private class OnFansClickListener implements View.OnClickListener {

        /**
         * Fixed when setFansImg creates the listener. index points into imageFanIds, which
         * setFansImg's caller filled in the same pass.
         */
        private boolean isMoreFans;
        private int index;

        public OnFansClickListener(boolean isMoreFans, int index) {
            this.isMoreFans = isMoreFans;
            this.index = index;
        }

        @Override
        public void onClick(View arg0) {
            UserManager mUserManager = new UserManager();
            User user = mUserManager.queryUserId();
            if (user != null){
                if (!isMoreFans) {
                    Intent intent = new Intent(GoodUserActivity.this, PersonSpaceActivity.class);
                    // Uses the imageFanIds array current at click time. It matches the avatars,
                    // because every refresh rebuilds both arrays and then the avatars.
                    intent.putExtra("targetUserId", imageFanIds[index]);
                    intent.putExtra("loginUserId", user._userId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GoodUserActivity.this, MyFansActivity.class);
                    intent.putExtra("targetUserId", targetUserId);
                    intent.putExtra("source", "user");
                    startActivity(intent);
                }
            } else {
                Toast.makeText(GoodUserActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(GoodUserActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    // 用于加载商品详情列表项
    private class GoodDetailsAsnyTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Holds the body text of the readUser reply, or null after a failed request.
         */
        private String str = null;
        private Context context;

        public GoodDetailsAsnyTask(Context context, String str) {
            this.context = context;
            this.str = str;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
        }

        /**
         * Does no work. Parsing and view updates happen in onPostExecute, which AsyncTask runs on
         * the main thread.
         */
        @Override
        protected String doInBackground(Integer... arg0) {
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("个人卖表********************" + str);
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean b = jsonObject.getBoolean("success");
                    // When success is false nothing is drawn and mImagesSimilarRecommend stays
                    // null. Because a reply did arrive, no failure toast appears either.
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The title is logo followed directly by model with no separator, or logo
                        // alone when model is JSON null.
                        if (data.isNull("model")) {
                            tv_goodName.setText(data.getString("logo"));
                        } else {
                            tv_goodName.setText(data.getString("logo") + data.getString("model"));
                        }
                        // productType is later sent as the type field by CancelFollowAsyncTask.
                        productType = data.getString("productType");
                        String oldPrice = data.getString("originalPrice");
                        // org.json's getString returns the text "null" for a JSON null, which is
                        // why the comparison is against that string. For example, "2500" is shown
                        // struck through as 2500.00.
                        if (!oldPrice.equals("null")) {
                            tv_goodOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodOldPrice.setText("同款新表市场零售价:￥" + new DecimalFormat("0.00").format(Double.valueOf(oldPrice)));
                        }
                        // The price always gets two decimals. For example, 1234.5 shows as
                        // ￥1234.50 where the default locale uses a dot.
                        tv_goodPrice.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));

                        JSONObject userProduct = data.getJSONObject("userProduct");
                        // targetUserId is the seller's id. Later follow, chat, buy, logo and
                        // fan-list clicks all depend on it.
                        targetUserId = userProduct.getString("id");
                        // The fan and goods counts are shown as the raw strings from the reply.
                        tv_fansNum.setText(userProduct.getString("usersNum"));
                        tv_goodsNum.setText(userProduct.getString("productsNum"));
                        Picasso.with(context).load("http://app.market.example" + userProduct.getString("file")).resize(UnitUtils.dip2px(getContext(), 68), UnitUtils.dip2px(getContext(), 68)).centerCrop().config(Bitmap.Config.RGB_565).into(image_logo);
                        tv_shopName.setText(userProduct.getString("name"));

                        JSONArray imgs = data.getJSONArray("imgs");
                        // The array has one slot per image, and every image lands in exactly one
                        // slot, so it is completely filled whichever branch runs.
                        strImgs = new String[imgs.length()];
                        // The first image's productImgSign decides the layout. When it reads
                        // "null", URLs keep the server's order. Otherwise images follow the order
                        // of their signs in productImgSign rather than the response, and images
                        // with an unknown sign come last. An empty imgs array makes get(0) throw
                        // JSONException, which skips every field parsed after this point.
                        if (((JSONObject) imgs.get(0)).getString("productImgSign").equals("null")) {
                            for (int i = 0; i < imgs.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) imgs.get(i);
                                strImgs[i] = "http://app.market.example" + jsonObject2.getString("relativePath");
                            }
                        } else {
                            // j walks slots 0 to 8, where slot 8 collects unknown signs. Each
                            // image matches exactly one j, so k ends at imgs.length. Example:
                            // signs C_QZ45, A_Z90 and an unlisted one, in that order, come out as
                            // the A_Z90 image (j = 0), then C_QZ45 (j = 2), then the unlisted one
                            // (j = 8). Images that share a sign keep their server order.
                            int k = 0;
                            for (int j = 0; j <= productImgSign.length; j++) {
                                for (int i = 0; i < imgs.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) imgs.get(i);
                                    // indexOf gives -1 for any sign that is not in productImgSign,
                                    // including the text null.
                                    int slot = Arrays.asList(productImgSign).indexOf(jsonObject2.getString("productImgSign"));
                                    if (slot == j || (j == productImgSign.length && slot < 0)) {
                                        strImgs[k++] = "http://app.market.example" + jsonObject2.getString("relativePath");
                                    }
                                }
                            }
                        }

                        // Collect state is read only when the request was built for a logged-in
                        // user. Otherwise isShou keeps its value and the button keeps whatever it
                        // showed.
                        if (isLogin){
                            if (data.getBoolean("isShou")){
                                isShou = true;
                                Drawable img_select_on = getResources().getDrawable(R.drawable.bottom_btn_collect_checked);
                                // setCompoundDrawables draws nothing without bounds, so the bounds
                                // are first set to the drawable's own minimum size.
                                img_select_on.setBounds(0, 0, img_select_on.getMinimumWidth(), img_select_on.getMinimumHeight());
                                tv_collect.setCompoundDrawables(img_select_on, null, null, null);
                                tv_collect.setText("已收藏");
                            } else {
                                Drawable img_select_off = getResources().getDrawable(R.drawable.bottom_btn_collect_unchecked);
                                img_select_off.setBounds(0, 0, img_select_off.getMinimumWidth(), img_select_off.getMinimumHeight());
                                tv_collect.setCompoundDrawables(img_select_off, null, null, null);
                                tv_collect.setText("收藏");
                            }
                        }

                        // Follow state likewise needs a logged-in request. The button background
                        // shows which action a tap will take.
                        if (isLogin){
                            if (data.getBoolean("isFollow")) {  //已关注
                                isFollow = true;
                                ((ImageView) findViewById(R.id.good_user_btn_attention)).setBackgroundResource(R.drawable.btn_attention_min);
                            } else {   //未关注
                                isFollow = false;
                                ((ImageView) findViewById(R.id.good_user_btn_attention)).setBackgroundResource(R.drawable.btn_attention_add);
                            }
                        }

                        // payTime is a duration in milliseconds that is counted down from here.
                        // For example, 754000 gives 754 seconds, that is 12 minutes and 34
                        // seconds. A value of zero hides the wait row.
                        if (data.getLong("payTime") != 0) {   //显示等待倒计时
                            waitMinutes = data.getLong("payTime") / 1000 / 60;
                            waitSeconds = data.getLong("payTime") / 1000 % 60;
                            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.good_user_waitTime);
                            linearLayout.setVisibility(View.VISIBLE);

                            TimerTask task = new TimerTask() {   //设置定时器
                                @Override
                                public void run() {
                                    // The task only sends the tick; it touches no view, because it
                                    // runs on the timer's thread.
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            };

                            // Timer(true) runs on a daemon thread. The task fires once immediately
                            // and then every 1000 ms, and the handler does the counting.
                            timer = new Timer(true);
                            //每秒调用一次定时器
                            timer.schedule(task, 0, 1000);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.good_user_waitTime);
                            linearLayout.setVisibility(View.GONE);
                        }

                        //绑定单击事件
                        ((BorderImageView) findViewById(R.id.gooduser_img0)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img1)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img2)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img3)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img4)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img5)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img6)).setOnClickListener(GoodUserActivity.this);
                        ((BorderImageView) findViewById(R.id.gooduser_img7)).setOnClickListener(GoodUserActivity.this);

                        // The eight fixed thumbnails read strImgs[0] through strImgs[7] through
                        // imgAt, one to one with gooduser_img0 to gooduser_img7; imgAt gives null
                        // past the end of a shorter array, so those thumbnails stay empty.
                        int width = ScreenUtil.getWindowWidth((Activity) context);
                        // The thumbnails are decoded at the same 4:3 size as the pager pages, from
                        // the same URLs.
                        int height = width*3/4;
                        Picasso.with(context)
                                .load(imgAt(0))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img0));

                        Picasso.with(context)
                                .load(imgAt(1))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img1));

                        Picasso.with(context)
                                .load(imgAt(2))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img2));

                        Picasso.with(context)
                                .load(imgAt(3))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img3));

                        Picasso.with(context)
                                .load(imgAt(4))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img4));

                        Picasso.with(context)
                                .load(imgAt(5))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img5));

                        Picasso.with(context)
                                .load(imgAt(6))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img6));

                        Picasso.with(context)
                                .load(imgAt(7))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView) findViewById(R.id.gooduser_img7));

                        // Fans are read into parallel id and avatar-path arrays. The avatars
                        // themselves are drawn later, by setImageViews through setFansImg.
                        JSONArray users = data.getJSONArray("users");
                        imageFans = new String[users.length()];
                        imageFanIds = new String[users.length()];
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject jsonObject3 = (JSONObject) users.get(i);
                            imageFanIds[i] = jsonObject3.getString("id");
                            imageFans[i] = jsonObject3.getJSONObject("file").getString("relativePath");
                            System.out.println(jsonObject3.getJSONObject("file").getString("relativePath") + "------------------------------------");
                        }

                        // An empty buyTime drops the purchase time row, giving 10 rows instead of
                        // 11, with every later row shifted up by one index. The wear row comes
                        // from data.nao and the rest from informations; the seller text is
                        // trimmed.
                        JSONObject informations = data.getJSONObject("informations");
                        if (informations.getString("buyTime").isEmpty()) {
                            informationNames = new String[]{"新旧程度:", "腕表款式:", "维修保障:", "机芯类型:", "表带材质:", "表盘尺寸:", "表壳材质:", "功能描述:", "随表附件:", "卖家描述:"};
                            informationContents = new String[informationNames.length];
                            informationContents[0] = data.getString("nao");
                            informationContents[1] = informations.getString("style");
                            informationContents[2] = informations.getString("security");
                            informationContents[3] = informations.getString("movement");
                            informationContents[4] = informations.getString("strap");
                            informationContents[5] = informations.getString("size");
                            informationContents[6] = informations.getString("material");
                            informationContents[7] = informations.getString("function");
                            informationContents[8] = informations.getString("enclosure");
                            informationContents[9] = informations.getString("description").trim();
                        } else {
                            informationNames = new String[]{"新旧程度:", "腕表款式:", "维修保障:", "购买时间:", "机芯类型:", "表带材质:", "表盘尺寸:", "表壳材质:", "功能描述:", "随表附件:", "卖家描述:"};
                            informationContents = new String[informationNames.length];
                            informationContents[0] = data.getString("nao");
                            informationContents[1] = informations.getString("style");
                            informationContents[2] = informations.getString("security");
                            informationContents[3] = informations.getString("buyTime");
                            informationContents[4] = informations.getString("movement");
                            informationContents[5] = informations.getString("strap");
                            informationContents[6] = informations.getString("size");
                            informationContents[7] = informations.getString("material");
                            informationContents[8] = informations.getString("function");
                            informationContents[9] = informations.getString("enclosure");
                            informationContents[10] = informations.getString("description").trim();
                        }

                        // products fills the four parallel arrays. An empty array still gives
                        // non-null arrays, so the page is filled and the grid is simply empty.
                        JSONArray products = data.getJSONArray("products");
                        mImagesSimilarRecommend = new String[products.length()];
                        mImageSimilarRecommendNames = new String[products.length()];
                        mImagesSimilarProductType = new String[products.length()];
                        mImagesSimilarProductId = new String[products.length()];
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject jsonObject5 = (JSONObject) products.get(i);
                            mImageSimilarRecommendNames[i] = jsonObject5.getString("logo");
                            mImagesSimilarRecommend[i] = jsonObject5.getString("src");
                            mImagesSimilarProductId[i] = jsonObject5.getString("id");
                            mImagesSimilarProductType[i] = jsonObject5.getString("productType");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These steps run only once the similar products, the last part of the reply,
                // were read; a refusal or an earlier JSONException leaves the page unfilled.
                if (mImagesSimilarRecommend != null) {
                    // setImageViews must run before the pager adapter is built, because it is what
                    // creates imageViews.
                    setImageViews(context);

                    //自定义适配器加载ViewPager图片数据
                    GoodViewPagerAdapter viewPagerAdapter = new GoodViewPagerAdapter(imageViews);
                    mViewPager.setAdapter(viewPagerAdapter);
                    mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

                    // The label and value arrays are handed over together. They always share one
                    // length, which GoodListViewAdapter receives as it is.
                    GoodListViewAdapter listViewAdapter1 = new GoodListViewAdapter(context, informationNames, informationContents, true, false, (TextView) findViewById(R.id.good_user_base_information));
                    lv_information.setAdapter(listViewAdapter1);

                    //自定义适配器实现GridView加载数据
                    SimilarGoodGridViewAdapter gridViewAdapter2 = new SimilarGoodGridViewAdapter(GoodUserActivity.this, mImagesSimilarProductId, mImagesSimilarProductType, mImagesSimilarRecommend, mImageSimilarRecommendNames);
                    gridview_similarRecommend.setAdapter(gridViewAdapter2);
                }
            }
            // isGetDataSuccess is false only after onCreate's request failed, so this toast
            // reports exactly that case.
            if (!isGetDataSuccess) {
                sToast(R.string.network_failure);
            }
            // The HUD is cancelled on every path, including a refused or unparsable reply.
            mZProgressHUD.cancel();
        }
    }

    //页面切换时的监听器
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Positions start at 0, so the third of five pages shows 3/5.
            tv_goodNumber.setText((position + 1) + "/" + imageViews.length);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    //关注用户
    public class AddAttentionAsyncTask extends
            AsyncTask<Integer, Boolean, String> {
        /**
         * jsonStr is set by the network callback before publishProgress is called. userId is the
         * follower, handed in by the popup.
         */
        String jsonStr;
        String userId;

        public AddAttentionAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("loginUserId", userId);
            map.put("targetUserId", targetUserId);
            NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("addattentionTag", "https://app.market.example/appUser.do?method=follow", map, new Callback() {
                /**
                 * 如果成功通过接口获取到後台数据时，调用该方法。
                 */
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // isFollow is set to true as soon as any answer arrives. onProgressUpdate sets
                    // it again from the reply's success field.
                    isFollow = true;
                    isAttentionSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("用户加关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                /**
                 * 如果与後台通信失败时，调用该方法。通过该方法来进行处理
                 */
                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isAttentionSuccess = false;
                    // A failed connection publishes false. onProgressUpdate then skips the JSON
                    // and only cancels the HUD.
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // true means a body was received, and it still has to be read for its success field.
            if (values[0]) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonStr);
                    // On success the readUser request is repeated. GoodDetailsAttentionAsnyTask
                    // then redraws the fan avatars, the fan count and the follow button, so the
                    // new follower appears in the list.
                    if (json.getBoolean("success")) {
                        sToast("关注成功");
                        isFollow = true;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();

                        if(user != null){
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        //使用OkHttp加载异步的方式读取商品数据
                        NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("goodDetails", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {
                            @Override
                            public void onResponse(Response arg0) throws IOException {
                                GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), arg0.body().string());
                                // The refresh reply skips the full page rebuild and goes to the
                                // smaller task.
                                asnyTask.execute(100);
                            }
                            @Override
                            public void onFailure(Request arg0, IOException arg1) {
                            }
                        });
                    } else {
                        isFollow = false;
                        // A refusal shows the server's msg text when an answer was received, and
                        // the network failure string otherwise.
                        if (!isAttentionSuccess) {//数据请求失败

                            sToast(R.string.network_failure);
                        } else {
                            sToast(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cancelled here for every outcome. The follow-up refresh cancels it again when it
            // finishes.
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    // 加关注的PopupWindow
    public class AttentionPopupWindow extends PopupWindow {
        /**
         * targetUserId and name come from the caller, and name is shown in the prompt.
         */
        View contentView;
        Context context;
        String targetUserId, type, name;
        View view;

        /**
         * Builds the popup and shows it at once, so constructing it is all a caller has to do.
         */
        public AttentionPopupWindow(Context context, View view, String targetUserId, String type, String
                name) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.type = type;
            this.name = name;
            initPop();
        }

        /**
         * Reuses the unfollow layout and relabels it for following. Confirming dismisses the
         * popup, shows the HUD and starts AddAttentionAsyncTask with the activity's userId field,
         * which onClick set just before.
         */
        private void initPop() {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.cancel_attention_popupwindow, null);
            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            // Tapping cancel_attention_ll closes the popup, just as the cancel text does.
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            // The prompt text and the confirm label are the only differences from
            // CancelAttentionPopupWindow.
            tv_name.setText("关注  " + name);
            tv_ok.setText("关注");
            tv_cancel.setOnClickListener(new CloseOnClickListener());
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mZProgressHUD.show();

                    AddAttentionAsyncTask mAddAttentionAsyncTask = new AddAttentionAsyncTask(userId);
                    mAddAttentionAsyncTask.execute(100);
                }
            });
            this.setContentView(contentView);
            //设置宽高
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置焦点可获得
            this.setFocusable(true);
            //设置非PopupWindow区域可触摸
            this.setOutsideTouchable(true);
            //设置弹出窗口背景
            this.setBackgroundDrawable(new BitmapDrawable());
            // Guards against a second show. The popup is placed at the top of good_user_parent's
            // window and fills it.
            if (!isShowing()) {
                this.showAtLocation(view, Gravity.TOP, 0, 0);
            }
        }

        private class CloseOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        }
    }

    /**
     * Handles a repeated readUser reply after a follow change. Only the fan count, the fan lists
     * and the follow button are updated, and setFansImg redraws the avatars.
     */
    private class GoodDetailsAttentionAsnyTask extends AsyncTask<Integer, Boolean, String> {
        private String str = null;
        private Context context;

        public GoodDetailsAttentionAsnyTask(Context context, String str) {
            this.context = context;
            this.str = str;
            System.out.println("goodshop************" + str);
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // Every caller in this file passes a body string; their onFailure callbacks create no
            // task at all.
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean b = jsonObject.getBoolean("success");
                    // Reads userProduct.usersNum, users and isFollow. The title, images and
                    // collect state are left as they are.
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject userProduct = data.getJSONObject("userProduct");
                        tv_fansNum.setText(userProduct.getString("usersNum"));

                        JSONArray users = data.getJSONArray("users");
                        // New arrays replace the old ones, so the avatar click listeners built
                        // after this point see the new ids.
                        imageFans = new String[users.length()];
                        imageFanIds = new String[users.length()];
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject jsonObject3 = (JSONObject) users.get(i);
                            imageFanIds[i] = jsonObject3.getString("id");
                            imageFans[i] = jsonObject3.getJSONObject("file").getString("relativePath");
                        }

                        if (data.getBoolean("isFollow")) {  //已关注
                            isFollow = true;
                            ((ImageView) findViewById(R.id.good_user_btn_attention)).setBackgroundResource(R.drawable.btn_attention_min);
                        } else {   //未关注
                            isFollow = false;
                            ((ImageView) findViewById(R.id.good_user_btn_attention)).setBackgroundResource(R.drawable.btn_attention_add);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whenever a body arrived, even after a refusal or a JSONException. In those
                // cases it redraws from whatever imageFans holds at that moment.
                setFansImg(context);
            }
            // isGetDataSuccess still reflects onCreate's first request, not this refresh.
            if (!isGetDataSuccess) {
                sToast(R.string.network_failure);
            }
            mZProgressHUD.cancel();
        }
    }

    //取消关注用户
    public class CancelFollowAsyncTask extends
            AsyncTask<Integer, Boolean, String> {
        /**
         * This targetUserId shadows the activity field and holds the value handed over by the
         * popup.
         */
        String jsonStr, targetUserId;

        public CancelFollowAsyncTask(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            final Map<String, String> map = new HashMap<String, String>();

            UserManager mUserManager = new UserManager();
            map.put("userId", mUserManager.queryUserId()._userId);
            System.out.println();
            map.put("targetId", targetUserId);
            map.put("type", productType);
            NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("cancelfollowTag", "https://app.market.example/appUser.do?method=cancelFollow", map, new Callback() {
                /**
                 * 如果成功通过接口获取到後台数据时，调用该方法。
                 */
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Set on any HTTP answer, before the body is read for its success field.
                    isCancelAttentionSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("用户取消关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                /**
                 * 如果与後台通信失败时，调用该方法。通过该方法来进行处理
                 */
                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isCancelAttentionSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // On success the HUD is cancelled by the GoodDetailsAttentionAsnyTask refresh; a
            // refused or unreadable answer cancels it here.
            if (values[0]) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonStr);
                    // On success isFollow flips to false, and the readUser refresh redraws the
                    // fans and the follow button.
                    if (json.getBoolean("success")) {
                        sToast("取消关注");
                        isFollow = false;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();

                        if(user != null){
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        //使用OkHttp加载异步的方式读取商品数据
                        NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("goodDetails", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {
                            @Override
                            public void onResponse(Response arg0) throws IOException {
                                // The refresh reply lands in GoodDetailsAttentionAsnyTask, which
                                // cancels the HUD that the popup showed.
                                GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), arg0.body().string());
                                asnyTask.execute(100);
                            }
                            @Override
                            public void onFailure(Request arg0, IOException arg1) {

                            }
                        });
                    } else {
                        mZProgressHUD.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mZProgressHUD.cancel();
                }
            } else {
                // A failed connection publishes false and gets the network failure toast.
                if (!isCancelAttentionSuccess) {//数据请求失败
                    sToast(R.string.network_failure);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    //取消关注的PopupWindow
    public class CancelAttentionPopupWindow extends PopupWindow {
        View contentView;
        Context context;
        String targetUserId, type, name;
        View view;

        /**
         * Shows itself on construction, the same way AttentionPopupWindow does.
         */
        public CancelAttentionPopupWindow(Context context, View view, String targetUserId, String type, String
                name) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.type = type;
            this.name = name;
            initPop();
        }

        /**
         * Confirming passes this popup's own targetUserId to CancelFollowAsyncTask.
         * AddAttentionAsyncTask, by contrast, reads the activity's targetUserId.
         */
        private void initPop() {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.cancel_attention_popupwindow, null);
            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            tv_name.setText("取消关注  " + name);
            tv_cancel.setOnClickListener(new CloseOnClickListener());

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mZProgressHUD.show();

                    CancelFollowAsyncTask mCancelFollowAsyncTask = new CancelFollowAsyncTask(targetUserId);
                    mCancelFollowAsyncTask.execute(100);
                }
            });
            this.setContentView(contentView);
            //设置宽高
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置焦点可获得
            this.setFocusable(true);
            //设置非PopupWindow区域可触摸
            this.setOutsideTouchable(true);
            //设置弹出窗口背景
            this.setBackgroundDrawable(new BitmapDrawable());
            if (!isShowing()) {
                this.showAtLocation(view, Gravity.TOP, 0, 0);
            }
        }

        private class CloseOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        }
    }

    /**
     * Collects the product for the activity's userId field, which onClick set just before. As in
     * the other tasks, doInBackground only posts the request, and the answer comes back through
     * publishProgress.
     */
    public class GoodShoucangAsyncTask extends AsyncTask<Integer, Boolean, String> {
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("productId", productId);
            NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("goodshoucangTag", "https://app.market.example/appUser.do?method=shou", map, new Callback() {
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // isShou is set to true on any answer and is then set again from the reply's
                    // success field in onProgressUpdate.
                    isShou = true;
                    isCollectSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("商品收藏 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isCollectSuccess = false;
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonStr);
                    // The success toast uses the reply's message key, while a refusal below reads
                    // msg.
                    if (json.getBoolean("success")) {
                        isShou = true;
                        Toast.makeText(GoodUserActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("productId", productId);
                        // The refresh reuses the userId field instead of reading the stored user
                        // again.
                        map.put("userId", userId);
                        NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("goodUser", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {
                            @Override
                            public void onResponse(Response arg0) throws IOException {
                                // The refresh reply goes to GoodDetailsCollectAsnyTask, which
                                // redraws only the collect button.
                                GoodDetailsCollectAsnyTask asnyTask = new GoodDetailsCollectAsnyTask(getContext(), arg0.body().string());
                                asnyTask.execute(100);
                            }
                            @Override
                            public void onFailure(Request arg0, IOException arg1) {

                            }
                        });
                    } else {
                        isShou = false;
                        if (!isCollectSuccess){//收藏失败
                            sToast(R.string.network_failure);
                        } else {
                            sToast(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cancelled here; the refresh task cancels it again when it finishes.
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    // 用于刷新收藏状态
    private class GoodDetailsCollectAsnyTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * The body of the refresh reply. Its constructor prints it to standard output.
         */
        private String str = null;
        private Context context;

        public GoodDetailsCollectAsnyTask(Context context, String str) {
            this.context = context;
            this.str = str;
            System.out.println("goodshop************" + str);
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Only isShou and the collect button change. As in the first load, they are read only when
         * isLogin is set.
         */
        @Override
        protected void onPostExecute(String result) {
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean b = jsonObject.getBoolean("success");
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (isLogin){
                            if (data.getBoolean("isShou")){
                                isShou = true;
                                Drawable img_select_on = getResources().getDrawable(R.drawable.bottom_btn_collect_checked);
                                img_select_on.setBounds(0, 0, img_select_on.getMinimumWidth(), img_select_on.getMinimumHeight());
                                tv_collect.setCompoundDrawables(img_select_on, null, null, null);
                                tv_collect.setText("已收藏");
                            } else {
                                Drawable img_select_off = getResources().getDrawable(R.drawable.bottom_btn_collect_unchecked);
                                img_select_off.setBounds(0, 0, img_select_off.getMinimumWidth(), img_select_off.getMinimumHeight());
                                tv_collect.setCompoundDrawables(img_select_off, null, null, null);
                                tv_collect.setText("收藏");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // isGetDataSuccess still belongs to onCreate's first request.
            if (!isGetDataSuccess) {
                sToast(R.string.network_failure);
            }
            mZProgressHUD.cancel();
        }
    }

    /**
     * Removes the product from the user's collection, following the same pattern as
     * CancelFollowAsyncTask. The stored user must exist, which onClick checks. Success flips
     * isShou to false and refreshes through GoodDetailsCollectAsnyTask, and a refusal or bad JSON
     * cancels the HUD at once.
     */
    public class CancelCollectAsyncTask extends AsyncTask<Integer, Boolean, String> {
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {
            final Map<String, String> map = new HashMap<String, String>();

            UserManager mUserManager = new UserManager();
            map.put("userId", mUserManager.queryUserId()._userId);
            map.put("productId", productId);
            NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("cancelfollowTag", "https://app.market.example/appUser.do?method=cancelProducts", map, new Callback() {
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Set on any HTTP answer. Whether the uncollect worked is decided by the
                    // reply's success field.
                    isCancelCollectSuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("取消收藏 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isCancelCollectSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonStr);
                    // On success the refresh request carries the stored user id again, so the
                    // reply's isShou is read for that user.
                    if (json.getBoolean("success")) {
                        isShou = false;
                        sToast("取消收藏");
                        isLogin = true;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();

                        if(user != null){
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        //使用OkHttp加载异步的方式读取商品数据
                        NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("goodUser", "https://app.market.example/appProduct.do?method=readUser", map, new Callback() {
                            @Override
                            public void onResponse(Response arg0) throws IOException {
                                // The HUD that onClick showed is cancelled when this refresh task
                                // finishes.
                                GoodDetailsCollectAsnyTask asnyTask = new GoodDetailsCollectAsnyTask(getContext(), arg0.body().string());
                                asnyTask.execute(100);
                            }
                            @Override
                            public void onFailure(Request arg0, IOException arg1) {

                            }
                        });
                    } else {
                        mZProgressHUD.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mZProgressHUD.cancel();
                }
            } else {
                if (!isCancelCollectSuccess) {//数据请求失败
                    sToast(R.string.network_failure);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Asks the order service whether this user may buy the product. A yes opens BuyActivity with
     * productId and the buyer's id; a no shows the server's msg text as a toast.
     */
    public class IsPayAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * userId here shadows the activity field; it is the buyer id passed in by onClick.
         */
        String jsonStr, userId;

        public IsPayAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("productId", productId);

            NetworkConnection.getNetworkConnection(GoodUserActivity.this, mZProgressHUD).post("ispay", "https://app.market.example/appOrder.do?method=isPay", map, new Callback() {
                @Override
                public void onResponse(Response arg0) throws IOException {
                    // Set on any HTTP answer, before the body is read.
                    isPaySuccess = true;
                    jsonStr = arg0.body().string();
                    System.out.println("能否购买 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isPaySuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Without a body only the HUD is cancelled below.
            if (values[0]) {
                JSONObject json;
                try {
                    json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {

                        // BuyActivity receives the product and the buyer. This screen itself
                        // closes later, in onResume, once MyApplication records a payment outcome.
                        Intent intent1 = new Intent(GoodUserActivity.this, BuyActivity.class);
                        intent1.putExtra("productId", productId);
                        intent1.putExtra("userId", userId);
                        startActivity(intent1);
                    } else {
                        if (!isPaySuccess) {
                            sToast(R.string.network_failure);
                        } else {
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
     * Logs the stored user into the IM kit with _userId and _imPass. Once login succeeds, it opens
     * the chat screen for targetUserId. The stored user must exist, which the chat click checks
     * first.
     */
    private void initALiBC() {
        imkit = YWAPI.getIMKitInstance();
        UserManager userManager = new UserManager();
        User user = userManager.queryUserId();
        loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);
        loginService = imkit.getLoginService();
        // The chat is opened only from onSuccess. onProgress and onError leave the screen
        // unchanged.
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                // targetUserId comes from the first reply, so this chat partner is the seller
                // parsed there.
                Intent intent = imkit.getChattingActivityIntent(targetUserId);
                startActivity(intent);
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }
}
