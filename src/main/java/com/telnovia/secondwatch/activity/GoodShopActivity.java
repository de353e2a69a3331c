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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.GoodListViewAdapter;
import com.telnovia.secondwatch.adapter.GoodViewPagerAdapter;
import com.telnovia.secondwatch.adapter.SimilarGoodGridViewAdapter;
import com.telnovia.secondwatch.adapter.StringGoodGridViewAdapter;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  商品详情页面
 *
 */
public class GoodShopActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * One view per entry of strImgs, rebuilt by setImageViews after each full parse. The pager
     * adapter and the n/total counter both read its length.
     */
    private ImageView[] imageViews;
    private TextView tv_goodNumber;
    private TextView tv_goodName;
    private TextView tv_goodPrice;
    private TextView tv_goodOldPrice;
    private ViewGroup group_fans;
    private RoundImageView image_logo;
    private TextView tv_shopName;
    private TextView tv_fansNum;
    private TextView tv_goodsNum;
    private TextView tv_base_information;
    private ListView lv_information;
    private GridView gridview_configure;
    private ListView lv_test;
    private GridView gridview_similarRecommend;
    private TextView tv_collect;
    //倒计时
    private TextView tvMiuntes, tvSeconds;
    /**
     * Taken from the launching intent's productId extra. Every details, collect, uncollect, buy
     * and similar-products action sends it, so a missing extra puts null into each request map.
     */
    private String productId;
    /**
     * Read from data.checkReport.id. The four report buttons and the expert button pass it on, so
     * before the first reply they pass null.
     */
    private String checkReportId;
    /**
     * Read from the reply's productType and sent as the type field when unfollowing.
     */
    private String productType;
    /**
     * Holds the shop id from the reply, the same value as targetUserId. The shop page and the shop
     * fan list use this copy.
     */
    private String shopId;
    /**
     * Set from the stored user in onClick just before collecting or opening the follow popup.
     * GoodShouCangAsyncTask and the follow popup send this field.
     */
    private String userId;
    private String targetUserId;
    /**
     * Path from the reply's shop object. AddAttentionAsyncTask appends it to the host to build the
     * follow request.
     */
    private String followUrl;
    private Handler handler;
    /**
     * Null until a reply with a nonzero payTime starts the countdown, which is why onDestroy
     * checks it before cancelling.
     */
    private Timer timer;
    /**
     * Remaining countdown time, split so that waitSeconds stays within 0 to 59. Only the handler
     * counts them down after the parse sets them.
     */
    private long waitMinutes;
    private long waitSeconds;
    /**
     * Follow state. It chooses the popup in onClick and is updated by the follow tasks and by each
     * details parse.
     */
    private boolean isFollow;
    /**
     * Collect state. It chooses between the cancel and add tasks in onClick. The parse sets it
     * only when isLogin is true.
     */
    private boolean isShou;
    /**
     * True when a stored user was found for the latest details request. It gates whether collect
     * and follow state from a reply is applied to the buttons.
     */
    private boolean isLogin;
    /**
     * True once the first details request got any response, false on network failure. Every
     * details task reads it to decide whether to show the network-failure toast.
     */
    private boolean isgetDataSuccess;
    /**
     * These flags are set by the response callbacks of the follow, unfollow, uncollect, collect
     * and buy tasks. Any response, even one with success false, sets its flag to true; only a
     * failed request sets it to false.
     */
    private boolean isAttentionSuccess;
    private boolean isCancelAttentionSuccess;
    private boolean isCancelCollectSuccess;
    private boolean isCollectSuccess;
    private boolean isPaySuccess;
    private String Goodtype;    //产品的类型--商家或者个人
    /**
     * Starts empty rather than null, so imgAt and the length checks work before any reply.
     */
    private String[] strImgs = new String[0];
    /**
     * Starts empty, so setFansImg's length check hides the row instead of failing when no fans
     * have been read.
     */
    private String[] imageFans = new String[0];
    /**
     * Parallel to imageFans: index i of both belongs to the same fan.
     */
    private String[] imageFanIds;
    /**
     * Row labels and contents of the basic-information list. setData gives both arrays the same
     * length, and the parse fills the contents by index.
     */
    private String[] informationNames;
    private String[] informationContents;
    /**
     * Highlight names and image paths, parallel arrays sized by the reply's productHighlights.
     */
    private String[] imageConfigureNames;
    private String[] imagesConfigure;
    /**
     * Row labels and contents of the inspection list, same length. The contents come from the
     * reply's checkUser object.
     */
    private String[] testNames;
    private String[] testContents;
    /**
     * Four parallel arrays for the similar-products grid, one entry per item in the reply's
     * products array.
     */
    private String[] mImagesSimilarRecommend;
    private String[] mImagesSimilarProductType;
    private String[] mImagesSimilarProductId;
    private String[] mImageSimilarRecommendNames;
    // 全局的对象,建立会话,进行对话,账号之间的关系等在此之上,这也是核心的类
    private YWIMKit imkit;
    // 发起登录（IMKit必须登录后才能使用）
    private IYWLoginService loginService;
    // 登录参数
    private YWLoginParam loginParam;

    /**
     * When images are tagged, they are placed in the order of these tags, packed from slot 0.
     * The eight entries match the eight thumbnail views.
     */
    private String[] productImgSign = new String[]{"A_Z90","B_B90","C_QZ45","D_QY45","E_BZ45","F_BY45","G_HG","H_FJ"};

    /**
     * Sizes the header, builds the countdown handler, fixes the list labels and finds the views.
     * It then posts the details request whose reply builds the rest of the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_shop);

        // 获取屏幕的分辨率 - 计算顶部园的高度
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The pager frame's height is three quarters of the screen width, with the division done
        // first. A 1080 px width gives 1080 / 4 = 270, times 3 = 810 px. A 1082 px width also
        // gives 810, because the remainder is dropped.
        width = (width / 4) * 3;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.good_title_framelayout);
        frameLayout.getLayoutParams().height = width;

        setImmerseLayout(findViewById(R.id.good_title));
        setImmerseLayoutColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        // Null if the launcher passed no productId. The request below still runs with that null
        // value.
        productId = intent.getStringExtra("productId");

        // The Handler is made on the UI thread in onCreate, so its messages are handled on that
        // thread and the Timer thread never touches the views. It must exist before onPostExecute
        // starts the timer, which is why it is built before any request is posted.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Only message 1 is handled, sent once a second by the countdown TimerTask. Any
                // other what value falls through to super.
                switch (msg.what) {
                    case 1:
                        // Three display rules by minutes: 10 or more printed as is, 1 to 9 padded
                        // with a leading 0, and 0 printed as 00. In each branch seconds below 10
                        // are padded.
                        if (waitMinutes != 0) {
                            if (waitMinutes < 10) {
                                if (waitSeconds != 0) {
                                    // Seconds are decremented before being shown, and the timer's
                                    // first run has no delay. So a payTime of 125000 (2 min 5 s)
                                    // shows 02:04 at once.
                                    waitSeconds--;
                                    if (waitSeconds < 10) {
                                        tvMiuntes.setText("0" + waitMinutes);
                                        tvSeconds.setText("0" + waitSeconds);
                                    } else {
                                        tvMiuntes.setText("0" + waitMinutes);
                                        tvSeconds.setText(waitSeconds + "");
                                    }
                                } else {
                                    // When seconds reach zero with minutes left, a minute is taken
                                    // and seconds are set to 59, for example 02:00, then 01:59,
                                    // then 01:58.
                                    waitMinutes--;
                                    waitSeconds = 59;
                                    tvMiuntes.setText("0" + waitMinutes);
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            } else {
                                if (waitSeconds != 0) {
                                    waitSeconds--;
                                    if (waitSeconds < 10) {
                                        tvMiuntes.setText(waitMinutes + "");
                                        tvSeconds.setText("0" + waitSeconds);
                                    } else {
                                        tvMiuntes.setText(waitMinutes + "");
                                        tvSeconds.setText(waitSeconds + "");
                                    }
                                } else {
                                    waitMinutes--;
                                    waitSeconds = 59;
                                    tvMiuntes.setText(waitMinutes + "");
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            }
                        } else {
                            if (waitSeconds != 0) {
                                waitSeconds--;
                                if (waitSeconds < 10) {
                                    tvMiuntes.setText("00");
                                    tvSeconds.setText("0" + waitSeconds);
                                } else {
                                    tvMiuntes.setText("00");
                                    tvSeconds.setText(waitSeconds + "");
                                }
                            } else {
                                // At 00:00 the timer is stopped and the countdown row hidden.
                                // Timer.cancel has no effect if called again, so a tick that was
                                // already queued does no harm here.
                                timer.cancel();
                                ((LinearLayout) findViewById(R.id.good_shop_waitTime)).setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };


        // setData must run before any reply is parsed. It allocates informationContents and
        // testContents, which the parse fills by index.
        setData();
        initView();
        // The progress dialog shown here is closed at the end of
        // GoodDetailsAsnyTask.onPostExecute, on both the success and the failure path.
        mZProgressHUD.show();


        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        UserManager userManager = new UserManager();
        // queryUserId gives null when no user is stored. In that case userId is left out of the
        // request and isLogin stays false, so the parse does not touch the collect and follow
        // buttons.
        User user = userManager.queryUserId();
        if (user != null) {
            map.put("userId", user._userId);
            isLogin = true;
        } else {
            isLogin = false;
        }


        // The reply is handed to GoodDetailsAsnyTask. Its onPostExecute runs on the UI thread and
        // does all parsing and view work.
        NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {

                // Marks that a reply arrived at all. The parse task shows the network-failure
                // toast only when this is false, whatever the reply says.
                isgetDataSuccess = true;
                // The body is read into a String here, once, so the task receives plain text
                // rather than the Response.
                GoodDetailsAsnyTask asnyTask = new GoodDetailsAsnyTask(getContext(), response.body().string());
                asnyTask.execute(100);
            }

            @Override
            public void onFailure(Request request, IOException e) {

                isgetDataSuccess = false;
                // A null string makes the task skip parsing, leave the page unfilled, show the
                // network-failure toast and close the progress dialog.
                GoodDetailsAsnyTask asnyTask = new GoodDetailsAsnyTask(getContext(), null);
                asnyTask.execute(100);
            }
        });

    }


    /**
     * Runs on every return to the page as well as after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The pay flags are read from the shared application object. When either is 1 this page
        // closes itself, and the flags are not reset here.
        if (((MyApplication) getApplication()).isPaySuccess == 1) {
            finish();
        }
        if (((MyApplication) getApplication()).isPayFaliure == 1) {
            finish();
        }

        // isExchangeAttention is cleared before the request, so the refresh runs once each time
        // the flag is raised. The reply updates only the fan row and follow button, through
        // GoodDetailsAttentionAsnyTask.
        if (((MyApplication) getApplication()).isExchangeAttention == 1) {
            ((MyApplication) getApplication()).isExchangeAttention = 0;

            Map<String, String> map = new HashMap<>();
            map.put("productId", productId);
            UserManager userManager = new UserManager();
            User user = userManager.queryUserId();
            if (user != null) {
                map.put("userId", user._userId);
                isLogin = true;
            } else {
                isLogin = false;
            }

            NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
                @Override
                public void onResponse(final Response response) throws IOException {

                    GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), response.body().string());
                    asnyTask.execute(100);
                }

                // A failed refresh changes nothing and shows no message, so the page keeps its
                // last fan and follow state.
                @Override
                public void onFailure(Request request, IOException e) {

                }
            });
        }
    }

    /**
     * Stops the countdown thread from sending messages once the page is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Looks up the views kept in fields and makes this activity the click listener for the
     * buttons. The eight thumbnail listeners are set later, in the parse, once data exists.
     */
    private void initView() {
        ImageView imageTitle = (ImageView) findViewById(R.id.good_imageTitle);
        imageTitle.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.good_title));

        ((ImageView) findViewById(R.id.safe_detection)).setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.safe_detection));
        ((ImageView) findViewById(R.id.transaction_process)).setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.transaction_process));

        ImageView btn_back = (ImageView) findViewById(R.id.good_btn_back);
        ImageView btn_share = (ImageView) findViewById(R.id.good_btn_share);
        mViewPager = (ViewPager) findViewById(R.id.good_viewPager);
        tv_goodNumber = (TextView) findViewById(R.id.good_shop_tv_goodNumber);
        tv_goodName = (TextView) findViewById(R.id.good_tv_goodName);
        tv_goodPrice = (TextView) findViewById(R.id.good_tv_goodPrice);
        tv_goodOldPrice = (TextView) findViewById(R.id.good_tv_goodOldPrice);
        group_fans = (ViewGroup) findViewById(R.id.good_ll_fans);
        image_logo = (RoundImageView) findViewById(R.id.good_image_shopLogo);
        tv_shopName = (TextView) findViewById(R.id.good_tv_shopName);
        tv_fansNum = (TextView) findViewById(R.id.good_tv_fansNum);
        tv_goodsNum = (TextView) findViewById(R.id.good_tv_goodsNum);
        tv_base_information = (TextView) findViewById(R.id.good_tv_base_information);
        ImageView btn_attention = (ImageView) findViewById(R.id.good_shop_btn_attention);
        TextView tv_more_information = (TextView) findViewById(R.id.good_tv_more_information);
        lv_information = (ListView) findViewById(R.id.good_listview_information);
        gridview_configure = (GridView) findViewById(R.id.good_gridview_configure);
        lv_test = (ListView) findViewById(R.id.good_listview_test);
        gridview_similarRecommend = (GridView) findViewById(R.id.good_gridview_similarRecommend);
        TextView tv_more_similarRecommend = (TextView) findViewById(R.id.good_tv_more_similarRecommend);
        tv_collect = (TextView) findViewById(R.id.good_image_collect);
        TextView tv_chat = (TextView) findViewById(R.id.good_image_chat);
        TextView tv_buy = (TextView) findViewById(R.id.good_image_buy);

        // rb_21 and rb_22 hold the views with ids good_rb14 and good_rb15. onClick tells the
        // buttons apart by id, not by these local names.
        RadioButton rb_11 = (RadioButton) findViewById(R.id.good_rb11);
        RadioButton rb_12 = (RadioButton) findViewById(R.id.good_rb12);
        RadioButton rb_13 = (RadioButton) findViewById(R.id.good_rb13);
        RadioButton rb_21 = (RadioButton) findViewById(R.id.good_rb14);
        RadioButton rb_22 = (RadioButton) findViewById(R.id.good_rb15);

        rb_11.setOnClickListener(this);
        rb_12.setOnClickListener(this);
        rb_13.setOnClickListener(this);
        rb_21.setOnClickListener(this);
        rb_22.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        image_logo.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        tv_more_information.setOnClickListener(this);
        tv_more_similarRecommend.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        // The countdown views must be found before the parse starts the timer. That holds because
        // initView runs in onCreate before the request is posted.
        tvMiuntes = (TextView) findViewById(R.id.good_shop_waitMinute);
        tvSeconds = (TextView) findViewById(R.id.good_shop_waitSecond);
    }

    /**
     * Fixes the labels of the two lists and allocates content arrays of the same length, so index
     * i of each content array fills row i. The parse fills the contents later.
     */
    private void setData() {
        informationNames = new String[]{"新旧程度:", "腕表款式:", "维修保障:", "机芯类型:"};
        informationContents = new String[informationNames.length];
        testNames = new String[]{"检  测  师", "级        别", "检测时间"};
        testContents = new String[testNames.length];
    }


    /**
     * One listener for every button on the page, chosen by view id. Actions that change data first
     * look for a stored user and otherwise send the user to LoginActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_btn_back:
                finish();
                break;

            case R.id.good_btn_share:
                // The share popup gets a path and the root view to show over. It shows itself, so
                // the instance is not kept.
                new SharePopupWindow(GoodShopActivity.this, "/fenxiang/index.html", findViewById(R.id.good_shop_parent));
                break;

            // Opens the seller page according to Goodtype. "shop" goes to the shop page with
            // shopId, and adds loginUserId when a user is stored; "user" goes to the personal page
            // with targetUserId. Any other Goodtype, including null before the reply, does
            // nothing.
            case R.id.good_image_shopLogo:
                User user3 = new UserManager().queryUserId();
                if (user3 != null) {
                    if ("shop".equals(Goodtype)) {
                        Intent intent = new Intent(this, ShopDetailsActivity.class);
                        intent.putExtra("shopId", shopId);
                        intent.putExtra("loginUserId", user3._userId);
                        startActivity(intent);
                    } else if ("user".equals(Goodtype)) {
                        Intent intent = new Intent(this, PersonSpaceActivity.class);
                        intent.putExtra("targetUserId", targetUserId);
                        startActivity(intent);
                    }
                } else {
                    if ("shop".equals(Goodtype)) {
                        Intent intent = new Intent(this, ShopDetailsActivity.class);
                        intent.putExtra("shopId", shopId);
                        startActivity(intent);
                    } else if ("user".equals(Goodtype)) {
                        Intent intent = new Intent(this, PersonSpaceActivity.class);
                        intent.putExtra("targetUserId", targetUserId);
                        startActivity(intent);
                    }
                }

                break;

            // userId is copied into the field before the popup opens, because the follow popup
            // sends that field when the user confirms.
            case R.id.good_shop_btn_attention:
                User user2 = new UserManager().queryUserId();
                if (user2 != null) {
                    // isFollow picks the popup: unfollow when already following, follow otherwise.
                    // Both show the shop name as currently displayed in tv_shopName.
                    if (isFollow) {
                        userId = user2._userId;
                        new CancelAttentionPopupWindow(GoodShopActivity.this, findViewById(R.id.good_shop_parent), targetUserId,
                                productType, tv_shopName.getText().toString().trim());
                    } else {
                        userId = user2._userId;
                        new AttentionPopupWindow(GoodShopActivity.this, findViewById(R.id.good_shop_parent), targetUserId,
                                productType, tv_shopName.getText().toString().trim());
                    }
                } else {
                    Toast.makeText(GoodShopActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intents = new Intent(GoodShopActivity.this, LoginActivity.class);
                    startActivity(intents);
                }

                break;
            // Each TestActivity launch passes a test code and one id: 12 with productId here, and
            // 13 to 16 with checkReportId in the four report buttons below.
            case R.id.good_tv_more_information:
                Intent intent2 = new Intent(this, TestActivity.class);
                intent2.putExtra("test", 12);
                intent2.putExtra("productId", productId);
                startActivity(intent2);
                break;
            case R.id.good_rb11:
                Intent intent11 = new Intent(this, TestActivity.class);
                intent11.putExtra("test", 13);
                intent11.putExtra("checkReportId", checkReportId);
                startActivity(intent11);
                break;
            case R.id.good_rb12:
                Intent intent12 = new Intent(this, TestActivity.class);
                intent12.putExtra("test", 14);
                intent12.putExtra("checkReportId", checkReportId);
                startActivity(intent12);
                break;
            case R.id.good_rb13:
                Intent intent13 = new Intent(this, TestActivity.class);
                intent13.putExtra("test", 15);
                intent13.putExtra("checkReportId", checkReportId);
                startActivity(intent13);
                break;
            case R.id.good_rb14:
                Intent intent21 = new Intent(this, TestActivity.class);
                intent21.putExtra("test", 16);
                intent21.putExtra("checkReportId", checkReportId);
                startActivity(intent21);
                break;
            case R.id.good_rb15:
                // The fifth report button opens a different screen and sends only checkReportId.
                Intent intent22 = new Intent(this, ExpertEvaluationActivity.class);
                intent22.putExtra("checkReportId", checkReportId);
                startActivity(intent22);

                break;

            // Thumbnail views map to image indices 0 to 7 in order. Their listeners are registered
            // only after a successful parse, so before that these cases are not reached.
            case R.id.goodshop_img0:
                toLookPhoto(0);
                break;
            case R.id.goodshop_img1:
                toLookPhoto(1);
                break;
            case R.id.goodshop_img2:
                toLookPhoto(2);
                break;
            case R.id.goodshop_img3:
                toLookPhoto(3);
                break;
            case R.id.goodshop_img4:
                toLookPhoto(4);
                break;
            case R.id.goodshop_img5:
                toLookPhoto(5);
                break;
            case R.id.goodshop_img6:
                toLookPhoto(6);
                break;
            case R.id.goodshop_img7:
                toLookPhoto(7);
                break;

            case R.id.good_tv_more_similarRecommend:
                Intent intent3 = new Intent(this, SimilarActivity.class);
                intent3.putExtra("productId", productId);
                startActivity(intent3);
                break;

            // isShou picks between cancelling and adding. Both tasks start after the progress
            // dialog is shown and close it in their onProgressUpdate.
            case R.id.good_image_collect:
                User user = new UserManager().queryUserId();
                if (user != null) {
                    if (isShou) {
                        userId = user._userId;
                        mZProgressHUD.show();
                        CancelCollectAsyncTask mCancelCollectAsyncTask = new CancelCollectAsyncTask();
                        mCancelCollectAsyncTask.execute(100);
                    } else {
                        userId = user._userId;
                        mZProgressHUD.show();
                        GoodShouCangAsyncTask mGoodShoucangAsyncTask = new GoodShouCangAsyncTask();
                        mGoodShoucangAsyncTask.execute(100);
                    }
                }else{
                    Toast.makeText(GoodShopActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intent7 = new Intent(GoodShopActivity.this, LoginActivity.class);
                    startActivity(intent7);
                }

                break;

            // Chat needs a stored user because initALiBC logs in to the IM kit with that user's id
            // and password.
            case R.id.good_image_chat:
                User user1 = new UserManager().queryUserId();
                if (user1 != null) {
                    initALiBC();
                } else {
                    Toast.makeText(GoodShopActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intents = new Intent(GoodShopActivity.this, LoginActivity.class);
                    startActivity(intents);
                }
                break;

            case R.id.good_image_buy:

                User user11 = new UserManager().queryUserId();
                if (user11 != null) {
                    // A buyer cannot buy a listing whose shop id equals their own user id. Before
                    // the reply arrives targetUserId is null, so the check passes and the server
                    // is asked.
                    if(!user11._userId.equals(targetUserId)){
                        IsPayAsyncTask mIsPayAsyncTask = new IsPayAsyncTask(user11._userId);
                        mIsPayAsyncTask.execute(100);
                    }else{
                        sToast("您不能购买自己的手表");
                    }
                } else {
                    Toast.makeText(GoodShopActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                    Intent intents = new Intent(GoodShopActivity.this, LoginActivity.class);
                    startActivity(intents);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only key 0 is used. It is set to the current strImgs just before each viewer launch, so the
     * viewer gets the latest image list.
     */
    private Map<Integer, String[]> imageData = new HashMap<Integer, String[]>();

    /**
     * Wraps the image map so it can travel in a Bundle. writeToParcel and the private Parcel
     * constructor write and read the map in the same format.
     */
    public static class MyParcelable implements Parcelable {
        private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();

        /**
         * Keeps the given map itself, not a copy, so later puts into imageData show through the
         * wrapper until it is written to a Parcel.
         */
        public MyParcelable(Map<Integer, String[]> data) {
            mData = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeMap stores each Integer key and String[] value with type tags, which readMap
            // uses to rebuild them.
            out.writeMap(mData);
        }

        /**
         * The static CREATOR field that Parcelable requires to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<MyParcelable> CREATOR
                = new Parcelable.Creator<MyParcelable>() {
            @Override
            public MyParcelable createFromParcel(Parcel in) {
                return new MyParcelable(in);
            }

            @Override
            public MyParcelable[] newArray(int size) {
                return new MyParcelable[size];
            }
        };

        /**
         * readMap fills the HashMap already made by the field initializer. The class loader is
         * used to resolve value classes that are not built-in parcel types.
         */
        private MyParcelable(Parcel in) {
            in.readMap(mData, HashMap.class.getClassLoader());
        }

        public Map<Integer, String[]> getData() {
            return mData;
        }
    }


    /**
     * Opens the image viewer at the given index. seed is the start index and source names the
     * launching page; the image map is nested in a Bundle under imageDate, so the receiver must
     * read these same keys. Thumbnails 0 to 7 call this, and the pager pages build the same extras
     * themselves.
     */
    private void toLookPhoto(int index) {
        imageData.put(0, strImgs);
        Intent intent = new Intent(this, ViewPagerActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("seed", index);
        intent.putExtra("source", "goodshop");

        bundle.putParcelable("images", new MyParcelable(imageData));
        intent.putExtra("imageDate", bundle);
        startActivity(intent);

    }

    /**
     * Parses the full details reply on the UI thread and builds the whole page. Both the success
     * and failure callbacks of the first request create one, passing the body text or null.
     */
    private class GoodDetailsAsnyTask extends AsyncTask<Integer, Boolean, String> {
        private String str = null;
        private Context context;

        /**
         * Keeps the reply text. The Context is the activity and is cast to Activity when the
         * screen width is read.
         */
        public GoodDetailsAsnyTask(Context context, String str) {
            this.context = context;
            this.str = str;
            System.out.println("goodshop************" + str);
        }

        @Override
        protected String doInBackground(Integer... params) {

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("!!!!!!!!!!!onPostExecute!!!!!!!!!!");
            // A JSONException stops parsing at the field that caused it. Fields read before it
            // keep their new values and the rest keep their old ones. The views below are built
            // only from a reply read to the end.
            boolean isParsed = false;
            if (str != null) {
                try {

                    JSONObject jsonObject = new JSONObject(str);
                    // A reply with success false skips everything below, so isParsed stays false
                    // and the page is left empty.
                    boolean b = jsonObject.getBoolean("success");
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        // checkReport.id is read first and must be present. A missing checkReport
                        // throws and ends the parse here.
                        JSONObject checkReport = data.getJSONObject("checkReport");
                        checkReportId = checkReport.getString("id");

                        productType = data.getString("productType");

                        // Slot 0 of informationContents comes from nao. Slots 1 to 3 come from the
                        // informations object further down, in the order of informationNames.
                        informationContents[0] = data.getString("nao");
                        String oldPrice = data.getString("originalPrice");
                        // The old price is shown struck through only when originalPrice is not a
                        // JSON null. It is parsed as a decimal number. For example, "12800" is
                        // shown as ￥12800.00.
                        if (!oldPrice.equals("null")) {
                            tv_goodOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodOldPrice.setText("同款新表市场零售价:￥" + new DecimalFormat("0.00").format(Double.valueOf(oldPrice)));
                        }
                        // getDouble keeps any fraction and DecimalFormat shows two decimals, so
                        // 3500 shows as ￥3500.00 and 3500.5 as ￥3500.50.
                        tv_goodPrice.setText("￥" + new DecimalFormat("0.00").format(data.getDouble("price")));

                        // strImgs is replaced by a new array sized to the reply, so earlier images
                        // are dropped even if the parse fails later.
                        JSONArray imgs = data.getJSONArray("imgs");
                        strImgs = new String[imgs.length()];
                        // Only the first image's tag decides the mode. A JSON null there, which
                        // getString returns as "null", keeps response order for all images. An
                        // empty imgs array makes get(0) throw and ends the parse.
                        if(((JSONObject)imgs.get(0)).getString("productImgSign").equals("null")){
                            for (int i = 0; i < imgs.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) imgs.get(i);
                                strImgs[i] = "http://app.shop.example" + jsonObject2.getString("relativePath");
                            }
                        }else{
                            // 按图片标记放到对应的位置
                            int k = 0;
                            // The outer loop runs over tags and the inner over images, so output
                            // order follows productImgSign. For example, images tagged C_QZ45,
                            // A_Z90 and an unlisted tag give strImgs = [A_Z90 path, C_QZ45 path,
                            // null]. The tags are distinct, so each image is placed at most once
                            // and k never passes imgs.length.
                            for (int j = 0; j < productImgSign.length; j++) {
                                for(int i = 0 ; i < imgs.length(); i++){
                                    JSONObject jsonObject2 = (JSONObject) imgs.get(i);
                                    // When the server tags its images, they are placed in the
                                    // order of their tags in productImgSign, not in response
                                    // order, packed from slot 0. An image whose tag matches no
                                    // entry is left out and a slot at the end stays null.
                                    if(productImgSign[j].equals(jsonObject2.getString("productImgSign"))){
                                        strImgs[k++] = "http://app.shop.example" + jsonObject2.getString("relativePath");
                                    }
                                }

                            }
                        }


                        // Collect and follow state are applied only when a user was found for this
                        // request. For a guest the buttons keep their layout defaults.
                        if (isLogin) {
                            if (data.getBoolean("isShou")) {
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

                        if (isLogin) {
                            if (data.getBoolean("isFollow")) {
                                isFollow = true;
                                ((ImageView) findViewById(R.id.good_shop_btn_attention)).setBackgroundResource(R.drawable.btn_attention_min);
                            } else {
                                isFollow = false;
                                ((ImageView) findViewById(R.id.good_shop_btn_attention)).setBackgroundResource(R.drawable.btn_attention_add);
                            }
                        }

                        // payTime is in milliseconds and is split into whole minutes and the
                        // seconds left over: 125000 gives 2 minutes and 5 seconds. Zero hides the
                        // countdown row and starts no timer.
                        if (data.getLong("payTime") != 0) {
                            waitMinutes = data.getLong("payTime") / 1000 / 60;
                            waitSeconds = data.getLong("payTime") / 1000 % 60;
                            ((LinearLayout) findViewById(R.id.good_shop_waitTime)).setVisibility(View.VISIBLE);
                            // The TimerTask runs on the Timer's own thread and only sends message
                            // 1 to the handler, which changes the views on the UI thread.
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            };
                            // A daemon timer that runs first at once and then every 1000 ms. This
                            // task is created only from onCreate's request, so one timer runs per
                            // page.
                            timer = new Timer(true);
                            timer.schedule(task, 0, 1000);
                        } else {
                            ((LinearLayout) findViewById(R.id.good_shop_waitTime)).setVisibility(View.GONE);
                        }

                        ((BorderImageView)findViewById(R.id.goodshop_img0)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img1)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img2)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img3)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img4)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img5)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img6)).setOnClickListener(GoodShopActivity.this);
                        ((BorderImageView)findViewById(R.id.goodshop_img7)).setOnClickListener(GoodShopActivity.this);

                       // Thumbnail bitmaps use the same 4:3 crop as the pager pages, for example
                       // 1080 by 810 px on a 1080 px wide screen.
                       int width = ScreenUtil.getWindowWidth((Activity) context);
                       int height = width * 3 / 4;
                        // The eight thumbnail loads read strImgs[0] to strImgs[7] through imgAt,
                        // which gives null past the end of a shorter array, so those thumbnails
                        // stay empty.
                        Picasso.with(context)
                                .load(imgAt(0))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img0));

                        Picasso.with(context)
                                .load(imgAt(1))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img1));

                        Picasso.with(context)
                                .load(imgAt(2))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img2));

                        Picasso.with(context)
                                .load(imgAt(3))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img3));

                        Picasso.with(context)
                                .load(imgAt(4))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img4));

                        Picasso.with(context)
                                .load(imgAt(5))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img5));

                        Picasso.with(context)
                                .load(imgAt(6))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img6));

                        Picasso.with(context)
                                .load(imgAt(7))
                                .config(Bitmap.Config.RGB_565)
                                .resize(width, height)
                                .centerCrop()
                                .into((BorderImageView)findViewById(R.id.goodshop_img7));

                        // model may be JSON null. In that case only logo is shown; otherwise logo
                        // and model are shown, separated by two spaces.
                        if (data.isNull("model")) {
                            tv_goodName.setText(data.getString("logo"));
                        } else {
                            tv_goodName.setText(data.getString("logo") + "  " + data.getString("model"));
                        }

                        // The shop's id is stored as both targetUserId and shopId. The chat,
                        // follow, unfollow, user fan list and own-listing checks read the first;
                        // the shop page and shop fan list read the second.
                        JSONObject shop = data.getJSONObject("shop");
                        targetUserId = shop.getString("id");
                        shopId = shop.getString("id");
                        tv_fansNum.setText(shop.getString("usersNum"));
                        tv_goodsNum.setText(shop.getString("productsNum"));
                        // Goodtype is compared with "shop" and "user" in onClick, in the chat
                        // login and in the fan listener. Any other value makes those actions do
                        // nothing.
                        Goodtype = shop.getString("type");
                        followUrl = shop.getString("followUrl");

                        // The logo is cropped to a 68 dp square, converted to pixels for the
                        // current screen.
                        Picasso.with(context)
                                .load("http://app.shop.example" + shop.getString("file"))
                                .resize(UnitUtils.dip2px(getContext(), 68), UnitUtils.dip2px(getContext(), 68))
                                .centerCrop()
                                .config(Bitmap.Config.RGB_565)
                                .into(image_logo);

                        tv_shopName.setText(shop.getString("name"));

                        // imageFans and imageFanIds are filled in step, so index i of both belongs
                        // to fan i; OnFansClickListener relies on this.
                        JSONArray users = data.getJSONArray("users");
                        imageFans = new String[users.length()];
                        imageFanIds = new String[users.length()];
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject jsonObject3 = (JSONObject) users.get(i);
                            imageFanIds[i] = jsonObject3.getString("id");
                            imageFans[i] = jsonObject3.getJSONObject("file").getString("relativePath");
                        }

                        JSONObject informations = data.getJSONObject("informations");

                        informationContents[1] = informations.getString("style");
                        informationContents[2] = informations.getString("security");
                        informationContents[3] = informations.getString("movement");

                        // Highlight names and image paths are filled in step and passed together
                        // to the configuration grid adapter.
                        JSONArray productHighlights = data.getJSONArray("productHighlights");
                        imagesConfigure = new String[productHighlights.length()];
                        imageConfigureNames = new String[productHighlights.length()];
                        for (int i = 0; i < productHighlights.length(); i++) {
                            JSONObject jsonObject4 = (JSONObject) productHighlights.get(i);
                            imageConfigureNames[i] = jsonObject4.getString("name");
                            imagesConfigure[i] = jsonObject4.getJSONObject("listImg").getString("relativePath");
                        }

                        // The three checkUser fields fill testContents in the order of testNames:
                        // user name, level, then create time.
                        JSONObject checkUser = data.getJSONObject("checkUser");

                        testContents[0] = checkUser.getString("userName");
                        testContents[1] = checkUser.getString("level");
                        testContents[2] = checkUser.getString("createTime");

                        // Four parallel arrays describe the similar products. The grid adapter
                        // receives all four, so they share one length and order.
                        JSONArray products = data.getJSONArray("products");
                        mImagesSimilarRecommend = new String[products.length()];
                        mImagesSimilarProductType = new String[products.length()];
                        mImagesSimilarProductId = new String[products.length()];
                        mImageSimilarRecommendNames = new String[products.length()];
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject jsonObject5 = (JSONObject) products.get(i);
                            mImageSimilarRecommendNames[i] = jsonObject5.getString("logo");
                            mImagesSimilarRecommend[i] = jsonObject5.getString("src");
                            mImagesSimilarProductId[i] = jsonObject5.getString("id");
                            mImagesSimilarProductType[i] = jsonObject5.getString("productType");
                        }
                        isParsed = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A refusal or a JSON error leaves the page empty: the views below need every array
            // that the reply fills, and on the first load the unread ones are still null.
            if (isParsed) {
                // setImageViews must run before the pager adapter is made, because the adapter
                // takes the imageViews array it builds.
                setImageViews(context);

                GoodViewPagerAdapter viewPagerAdapter = new GoodViewPagerAdapter(imageViews);
                mViewPager.setAdapter(viewPagerAdapter);
                // Keeps the n/total counter in step with the visible page.
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

                GoodListViewAdapter listViewAdapter1 = new GoodListViewAdapter(context, informationNames, informationContents,
                        true, false, tv_base_information);
                lv_information.setAdapter(listViewAdapter1);

                StringGoodGridViewAdapter gridViewAdapter1 = new StringGoodGridViewAdapter(context, imagesConfigure,
                        imageConfigureNames, 3);
                gridview_configure.setAdapter(gridViewAdapter1);

                GoodListViewAdapter listViewAdapter2 = new GoodListViewAdapter(context, testNames, testContents,
                        false, false, null);
                lv_test.setAdapter(listViewAdapter2);

                SimilarGoodGridViewAdapter gridViewAdapter2 = new SimilarGoodGridViewAdapter(GoodShopActivity.this,
                        mImagesSimilarProductId, mImagesSimilarProductType, mImagesSimilarRecommend,
                        mImageSimilarRecommendNames);
                gridview_similarRecommend.setAdapter(gridViewAdapter2);


            }

            //^网络连接异常
            if (!isgetDataSuccess) {
                // isgetDataSuccess is false only when the request failed. A reply with success
                // false or a JSON error shows no toast.
                sToast(R.string.network_failure);
            }

            // Closed on every path, parsed or not, ending the dialog shown in onCreate.
            mZProgressHUD.cancel();

        }
    }

    /**
     * Gives null for an index past strImgs, so all eight fixed thumbnails can be loaded whatever
     * the number of images. With 3 images, indices 3 to 7 give null.
     */
    private String imgAt(int index) {
        return index < strImgs.length ? strImgs[index] : null;
    }

    /**
     * Builds one full-width ImageView per image, each three quarters of the screen width tall, and
     * wires its click to the viewer at its own index. It then sets the counter and the fan row.
     */
    private void setImageViews(final Context context) {
        imageViews = new ImageView[strImgs.length];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(context);

            final int width = ScreenUtil.getWindowWidth((Activity) context);
            final int height = width * 3 / 4;
            final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // In tagged mode strImgs[i] may be null. That page then loads nothing and stays blank.
            Picasso.with(context)
                    .load(strImgs[i])
                    .resize(width,height)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);

            imageViews[i] = imageView;
            // Copied to a final local so each click listener keeps its own page index.
            final int index = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extras as toLookPhoto: the current strImgs under key 0, and seed as the
                    // start index.
                    imageData.put(0, strImgs);
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("seed", index);
                    intent.putExtra("source", "goodshop");
                    bundle.putParcelable("images", new MyParcelable(imageData));
                    intent.putExtra("imageDate", bundle);
                    startActivity(intent);
                }
            });

        }

        // Starts at 1 over the number of images; MyOnPageChangeListener updates it on each page
        // change.
        tv_goodNumber.setText("1/" + strImgs.length);
        // The fan row is drawn here, after the pager is built, and again by the follow refresh.
        setFansImg(context);
    }

    /**
     * Shows up to six fan avatars after a label, or hides the row when there are no fans. Called
     * after each full parse and after each follow refresh.
     */
    private void setFansImg(final Context context) {

        if (imageFans.length != 0) {
            group_fans.setVisibility(View.VISIBLE);
            // The old label and avatars are removed first, so a refresh after following does not
            // add a second set.
            group_fans.removeAllViews();

            final TextView fans = new TextView(this);
            LinearLayout.LayoutParams tv_layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_layoutParams.rightMargin = UnitUtils.dip2px(context, 5);
            fans.setText("他的粉丝");
            fans.setTextColor(getResources().getColor(R.color.gray));
            fans.setLayoutParams(tv_layoutParams);
            group_fans.addView(fans);

            // 等标题测量完成后再计算头像大小
            fans.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, so fans.getWidth() is the measured label width; read any
                    // earlier, it would be 0.
                    int width = ScreenUtil.getWindowWidth((Activity) context);
                    // Six equal squares share the width left after 90 dp and the label. A 1080 px
                    // screen at 3 px per dp with a 200 px label gives (1080 - 270 - 200) / 6 = 101
                    // px each.
                    final int wh = (width - UnitUtils.dip2px(context, 90) - fans.getWidth()) / 6;

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(wh, wh));
                    layoutParams.rightMargin = UnitUtils.dip2px(context, 8);

                    // At most six avatars are added, so nine fans make six slots, not nine.
                    int num;
                    if (imageFans.length > 6) {
                        num = 6;
                    } else {
                        num = imageFans.length;
                    }
                    for (int i = 0; i < num; i++) {

                        RoundImageView imageView = new RoundImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        boolean isMoreFans;

                        // With more than six fans, the sixth slot (index 5) shows the more image
                        // instead of a fan, so nine fans show five avatars and the more image.
                        // Exactly six fans show six avatars and no more image.
                        if (imageFans.length > 6 && i == 5) {
                            isMoreFans = true;
                            imageView.setImageResource(R.drawable.fans_more);
                        } else {
                            isMoreFans = false;

                            Picasso.with(context)
                                    .load("http://app.shop.example" + imageFans[i])
                                    .resize(UnitUtils.dip2px(getContext(), wh),
                                            UnitUtils.dip2px(getContext(), wh))
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .into(imageView);
                        }


                        // The listener keeps the slot index, which matches imageFanIds for real
                        // avatars. For the more slot the index is not used.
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

    /**
     * Refreshes only the fan count, fan arrays, fan row and follow button from a fresh details
     * reply. It runs after follow, after unfollow and on the onResume refresh.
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
        protected String doInBackground(Integer... params) {

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean b = jsonObject.getBoolean("success");
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject shop = data.getJSONObject("shop");
                        // usersNum is refreshed so the fan count matches after following or
                        // unfollowing.
                        tv_fansNum.setText(shop.getString("usersNum"));

                        JSONArray users = data.getJSONArray("users");
                        imageFans = new String[users.length()];
                        imageFanIds = new String[users.length()];
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject jsonObject3 = (JSONObject) users.get(i);
                            imageFanIds[i] = jsonObject3.getString("id");
                            imageFans[i] = jsonObject3.getJSONObject("file").getString("relativePath");
                        }

                        // Unlike the full parse, follow state is applied here without checking
                        // isLogin.
                        if (data.getBoolean("isFollow")) {
                            isFollow = true;
                            ((ImageView) findViewById(R.id.good_shop_btn_attention)).setBackgroundResource(R.drawable.btn_attention_min);
                        } else {
                            isFollow = false;
                            ((ImageView) findViewById(R.id.good_shop_btn_attention)).setBackgroundResource(R.drawable.btn_attention_add);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when the reply had success false or failed to parse, redrawing the row
                // from whatever the fan arrays now hold.
                setFansImg(context);
            }
            //^网络连接异常
            if (!isgetDataSuccess) {
                // isgetDataSuccess still holds the result of the first load, not of this refresh.
                sToast(R.string.network_failure);
            }

            mZProgressHUD.cancel();

        }
    }

    /**
     * Refreshes only the collect button from a fresh details reply. It runs after collecting and
     * after uncollecting.
     */
    private class GoodDetailsCollectAsnyTask extends AsyncTask<Integer, Boolean, String> {
        private String str = null;
        private Context context;

        public GoodDetailsCollectAsnyTask(Context context, String str) {
            this.context = context;
            this.str = str;
            System.out.println("goodshop************" + str);
        }

        @Override
        protected String doInBackground(Integer... params) {

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean b = jsonObject.getBoolean("success");
                    if (b) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        // isLogin was set again just before the refresh request, so for a guest
                        // the button is not changed.
                        if (isLogin) {
                            if (data.getBoolean("isShou")) {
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
            //^网络连接异常
            if (!isgetDataSuccess) {
                sToast(R.string.network_failure);
            }

            mZProgressHUD.cancel();

        }
    }

    /**
     * Click handler for one avatar slot. A real avatar opens that fan's page, and the more slot
     * opens the full fan list for the shop or user; guests are sent to log in.
     */
    private class OnFansClickListener implements View.OnClickListener {

        private boolean isMoreFans;
        private int index;

        public OnFansClickListener(boolean isMoreFans, int index) {
            this.isMoreFans = isMoreFans;
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            UserManager mUserManager = new UserManager();
            User user = mUserManager.queryUserId();
            if (user != null) {
                if (!isMoreFans) {
                    Intent intent = new Intent(GoodShopActivity.this, PersonSpaceActivity.class);
                    // imageFanIds[index] is the fan shown in this slot, because slots take fans in
                    // array order.
                    intent.putExtra("targetUserId", imageFanIds[index]);
                    intent.putExtra("loginUserId", user._userId);
                    startActivity(intent);
                } else if ("shop".equals(Goodtype)) {
                    // A shop listing sends shopId and a user listing sends targetUserId, and both
                    // hold the same shop id from the reply; source tells the fan screen which one
                    // it got.
                    Intent intent = new Intent(GoodShopActivity.this, MyFansActivity.class);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("source", "shop");
                    startActivity(intent);
                } else if ("user".equals(Goodtype)) {
                    Intent intent = new Intent(GoodShopActivity.this, MyFansActivity.class);
                    intent.putExtra("targetUserId", targetUserId);
                    intent.putExtra("source", "user");
                    startActivity(intent);
                }
            }else{
                Toast.makeText(GoodShopActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(GoodShopActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Only page selection matters; it rewrites the position counter.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Pages count from 0 and the counter from 1, so page 0 of 4 shows 1/4.
            tv_goodNumber.setText((arg0 + 1) + "/" + imageViews.length);
        }

    }


    /**
     * Confirm dialog for unfollowing, drawn over the whole screen. It shows itself from its
     * constructor.
     */
    public class CancelAttentionPopupWindow extends PopupWindow {

        View view;
        View contentView;
        Context context;
        String targetUserId;
        String type;
        String name;

        public CancelAttentionPopupWindow(Context context, View view, String targetUserId, String type, String name) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.type = type;
            this.name = name;
            initPop();
        }

        private void initPop() {
            contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);

            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            // Tapping the dimmed background or cancel only closes the popup.
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            tv_name.setText("取消关注" + "  " + name);
            tv_cancel.setOnClickListener(new CloseOnClickListener());

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes and the dialog shows before the task starts; the task
                    // closes the dialog in its onProgressUpdate.
                    dismiss();
                    mZProgressHUD.show();
                    // Sends the id given to the popup, which onClick took from targetUserId when
                    // it opened the popup.
                    CancelFollowAsyncTask mCancelFollowAsyncTask = new CancelFollowAsyncTask(CancelAttentionPopupWindow.this.targetUserId);
                    mCancelFollowAsyncTask.execute(100);

                }
            });
            // Full-screen and focusable, so it takes all touches until it is dismissed.
            this.setContentView(contentView);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new BitmapDrawable());
            // Shown at the top of the given root view; the check stops one instance from being
            // shown twice.
            if (!this.isShowing()) {
                this.showAtLocation(view, Gravity.TOP, 0, 0);
            }

        }

        private class CloseOnClickListener implements
                View.OnClickListener {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }
    }

    //登录阿里百川
    private void initALiBC() {
        // 全局的对象,建立会话,进行对话,账号之间的关系等在此之上,这也是核心的类
        imkit = (YWIMKit) YWAPI.getIMKitInstance();


        // Reads the stored user again. onClick calls this only after finding one, so user is not
        // null here.
        UserManager userManager = new UserManager();
        User user = userManager.queryUserId();

        // 准备一个账号信息
        loginParam = YWLoginParam.createLoginParam(user._userId, user._imPass);

        // 发起登录（IMKit必须登录后才能使用） 返回服务对象
        loginService = imkit.getLoginService();
        // Chat opens only from onSuccess, after the login finishes.
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {

                // A shop listing opens a chat with a fixed service contact, and a user listing
                // chats with targetUserId directly. Any other Goodtype logs in and opens nothing.
                if ("shop".equals(Goodtype)) {
                    EServiceContact contact = new EServiceContact("shop_service1");
                    // 获取到聊天页面的Activity
                    Intent intent = imkit.getChattingActivityIntent(contact);
                    // 在自己建立的Activity中启动该页面
                    startActivity(intent);
                } else if ("user".equals(Goodtype)) {
                    // 获取到聊天页面的Activity
                    Intent intent = imkit.getChattingActivityIntent(targetUserId);
                    // 在自己建立的Activity中启动该页面
                    startActivity(intent);
                }

            }

            @Override
            public void onProgress(int i) {
            }

            // Login errors are only printed, so the user sees nothing happen.
            @Override
            public void onError(int arg0, String arg1) {
                System.out.println("arg0 = " + arg0);
                System.out.println("arg1 = " + arg1);
            }
        });
    }

    /**
     * 收藏
     */
    public class GoodShouCangAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Filled by the response callback before publishProgress and read in onProgressUpdate.
         */
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("productId", productId);
            // doInBackground only posts and returns at once. The reply reaches onProgressUpdate
            // through publishProgress from the callback, and onPostExecute plays no part. The
            // userId sent is the activity field that onClick set.
            NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("goodshoucangTag", "https://app.shop.example/appUser.do?method=shou", map, new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    isCollectSuccess = true;
                    jsonStr = response.body().string();
                    System.out.println("商品收藏 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    isCollectSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // false means the request failed; then only the dialog is closed, and no message is
            // shown.
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {
                        // isShou is set at once so the next click cancels; the button only changes
                        // look when the details refresh returns.
                        isShou = true;

                        Toast.makeText(GoodShopActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();
                        if (user != null) {
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }

                        // The refresh reply goes to GoodDetailsCollectAsnyTask, which redraws the
                        // collect button. A failed refresh is ignored.
                        NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
                            @Override
                            public void onResponse(final Response response) throws IOException {

                                GoodDetailsCollectAsnyTask asnyTask = new GoodDetailsCollectAsnyTask(getContext(), response.body().string());
                                asnyTask.execute(100);
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {

                            }
                        });

                    } else {
                        if (!isCollectSuccess) {
                            sToast(R.string.network_failure);
                        } else {
                            // A reply with success false shows the server's msg field. A missing
                            // msg throws, and the exception is only logged.
                            sToast(json.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Closes the dialog opened by onClick whatever the outcome.
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Confirm dialog for following. It reuses the unfollow layout and relabels the title and the
     * confirm button.
     */
    public class AttentionPopupWindow extends PopupWindow {

        View view;
        View contentView;
        Context context;
        String targetUserId;
        String type;
        String name;

        public AttentionPopupWindow(Context context, View view, String targetUserId, String type, String name) {
            this.context = context;
            this.view = view;
            this.targetUserId = targetUserId;
            this.type = type;
            this.name = name;
            initPop();
        }

        private void initPop() {
            contentView = LayoutInflater.from(context).inflate(R.layout.cancel_attention_popupwindow, null);

            LinearLayout cancel_attention_ll = (LinearLayout) contentView.findViewById(R.id.cancel_attention_ll);
            cancel_attention_ll.setOnClickListener(new CloseOnClickListener());

            TextView tv_name = (TextView) contentView.findViewById(R.id.cancel_attention_name);
            TextView tv_ok = (TextView) contentView.findViewById(R.id.cancel_attention_ok);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel_attention_cancel);
            tv_name.setText("关注" + "  " + name);
            tv_ok.setText("关注");
            tv_cancel.setOnClickListener(new CloseOnClickListener());

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mZProgressHUD.show();
                    // Passes the activity's userId, which onClick set from the stored user just
                    // before opening this popup. The popup's own targetUserId is not sent;
                    // AddAttentionAsyncTask reads the activity's field.
                    AddAttentionAsyncTask mAddAttentionAsyncTask = new AddAttentionAsyncTask(userId);
                    mAddAttentionAsyncTask.execute(100);

                }
            });
            this.setContentView(contentView);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new BitmapDrawable());
            if (!this.isShowing()) {
                this.showAtLocation(view, Gravity.TOP, 0, 0);
            }

        }

        private class CloseOnClickListener implements
                View.OnClickListener {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }
    }

    /**
     * 取消收藏
     */
    public class CancelCollectAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Filled by the response callback before publishProgress and read in onProgressUpdate.
         */
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();

            UserManager mUserManager = new UserManager();
            // Reads the stored user here rather than the userId field. onClick runs this task only
            // after finding one.
            map.put("userId", mUserManager.queryUserId()._userId);
            map.put("productId", productId);
            // doInBackground only posts; the reply is handled in onProgressUpdate through
            // publishProgress from the callback.
            NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("cancelfollowTag", "https://app.shop.example/appUser.do?method=cancelProducts", map, new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    isCancelCollectSuccess = true;
                    jsonStr = response.body().string();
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

        /**
         * On success the collect flag is cleared and the details are re-read. The progress dialog
         * opened by the click is closed once the reply is handled.
         */
        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {
                        isShou = false;
                        sToast("取消收藏");

                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);
                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();
                        if (user != null) {
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
                            @Override
                            public void onResponse(final Response response) throws IOException {

                                GoodDetailsCollectAsnyTask asnyTask = new GoodDetailsCollectAsnyTask(getContext(), response.body().string());
                                asnyTask.execute(100);
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {

                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The failure callback set isCancelCollectSuccess to false just before publishing,
                // so this shows the network-failure toast.
                if (!isCancelCollectSuccess) {
                    sToast(R.string.network_failure);
                }
            }
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Unfollows the listing's owner, using the id the unfollow popup was given.
     */
    public class CancelFollowAsyncTask extends AsyncTask<Integer, Boolean, String> {
        String jsonStr;
        String targetUserId;

        public CancelFollowAsyncTask(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            UserManager mUserManager = new UserManager();
            // The user id comes from the stored user; the popup opens only after onClick found
            // one.
            map.put("userId", mUserManager.queryUserId()._userId);
            map.put("targetId", targetUserId);
            // productType from the details reply is sent as the follow type.
            map.put("type", productType);

            NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("cancelfollowTag", "https://app.shop.example/appUser.do?method=cancelFollow", map, new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    isCancelAttentionSuccess = true;
                    jsonStr = response.body().string();
                    System.out.println("店铺取消关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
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
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {
                        // isFollow is set at once. The button image and fan row change when the
                        // refresh reply reaches GoodDetailsAttentionAsnyTask.
                        sToast("取消关注");
                        isFollow = false;


                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();
                        if (user != null) {
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
                            @Override
                            public void onResponse(final Response response) throws IOException {

                                GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), response.body().string());
                                asnyTask.execute(100);
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {

                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!isCancelAttentionSuccess) {
                    sToast(R.string.network_failure);
                }
            }
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Follows the listing's shop through the path in the reply's followUrl, so it relies on the
     * details having loaded.
     */
    public class AddAttentionAsyncTask extends AsyncTask<Integer, Boolean, String> {
        String jsonStr;
        String userId;

        public AddAttentionAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            System.out.println(userId + "****************&&&&&&&&&");
            // The shop id is read from the activity's targetUserId at send time, not from the
            // popup.
            map.put("shopId", targetUserId);
            System.out.println(targetUserId + "@@@@@@@@@@@@@@@@@");
            System.out.println("http://app.shop.example" + followUrl + "@@@@@@@@@@@@@@@@@");

            // doInBackground only posts; the reply is handled in onProgressUpdate through
            // publishProgress from the callback.
            NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("addattentionTag", "https://app.shop.example" + followUrl, map, new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    isAttentionSuccess = true;
                    jsonStr = response.body().string();
                    System.out.println("加关注 json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    publishProgress(true);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    isAttentionSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {
                        sToast("关注成功");
                        // isFollow is set at once, so the next click on the follow button opens
                        // the unfollow popup even before the refresh returns.
                        isFollow = true;


                        Map<String, String> map = new HashMap<>();
                        map.put("productId", productId);

                        UserManager userManager = new UserManager();
                        User user = userManager.queryUserId();
                        if (user != null) {
                            map.put("userId", user._userId);
                            isLogin = true;
                        } else {
                            isLogin = false;
                        }
                        // The refresh reply goes to GoodDetailsAttentionAsnyTask, which redraws
                        // the fan row and follow button. A failed refresh is ignored.
                        NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("goodDetails", "https://app.shop.example/appProduct.do?method=read", map, new Callback() {
                            @Override
                            public void onResponse(final Response response) throws IOException {

                                GoodDetailsAttentionAsnyTask asnyTask = new GoodDetailsAttentionAsnyTask(getContext(), response.body().string());
                                asnyTask.execute(100);
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {

                            }
                        });

                    } else {
                        if (!isAttentionSuccess) {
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

    //询问是否可以购买
    public class IsPayAsyncTask extends AsyncTask<Integer, Boolean, String> {
        /**
         * Filled by the response callback before publishProgress and read in onProgressUpdate.
         */
        String jsonStr;
        String userId;

        public IsPayAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("productId", productId);
            // Asks the server whether this user may buy this listing before any order screen
            // opens.
            NetworkConnection.getNetworkConnection(GoodShopActivity.this, mZProgressHUD).post("ispay", "https://app.shop.example/appOrder.do?method=isPay", map, new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    isPaySuccess = true;
                    jsonStr = response.body().string();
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
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Only a success reply opens BuyActivity, with the listing id and the buyer
                    // id. This page stays open and closes in onResume once a pay flag is 1.
                    if (json.getBoolean("success")) {
                        Intent intent1 = new Intent(GoodShopActivity.this, BuyActivity.class);
                        intent1.putExtra("productId", productId);
                        intent1.putExtra("userId", userId);
                        startActivity(intent1);
                    } else {
                        if (!isPaySuccess) {
                            sToast(R.string.network_failure);
                        } else {
                            // A refusal shows the server's msg field, as the collect and follow
                            // tasks do.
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

}
