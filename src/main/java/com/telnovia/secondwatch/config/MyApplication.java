/*
 * Sets up process-wide services when the Android application starts, and holds state shared
 * between screens. onCreate stores the application context in two static fields and initialises
 * the local database. It then builds the SSL socket factory kept in mSSLSocketFactory, starts
 * JPush, and, outside the IM service process, starts the Alibaba IM kit and registers a push
 * listener. For each chat message, that listener checks the "user_tui_song" preference to decide
 * whether to show a floating toast, and it sends a broadcast unless a chat screen is in front.
 * Most other fields are plain mutable values that screens read and write through this object or
 * statically: filters, result codes, the chosen address, location and photo ids.
 */
package com.telnovia.secondwatch.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.wxlib.util.SysUtil;
import com.telnovia.secondwatch.dbManager.base.DBManager;
import com.telnovia.secondwatch.util.PushSet;
import com.telnovia.secondwatch.util.remote.https.ByteAndFile;
import com.telnovia.secondwatch.util.remote.https.TwoWaysAuthenticationSSLSocketFactory;
import com.telnovia.secondwatch.view.ZPushInfoToast;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Extends MultiDexApplication so the app can load classes from more than one dex file. This
 * onCreate runs at startup only if this class is the application class declared in the manifest.
 */
public class MyApplication extends MultiDexApplication {
	public static final String MESSAGE_RECEIVED_ACTION = "com.telnovia.secondwatch.RECEIVE_MESSAGE";
	/**
	 * Set at the start of onCreate and null before that. The push listener uses it to show its
	 * toast, because the application context does not depend on any one activity.
	 */
	public static Context appContext;
	
	// 查找导航经纬度
	public double eLongitude = 116.445181;
	public double eLatitude = 39.928732;
	
	public static String selectMarketSearch = "";
	public static int SeniorOk = 0;// 主页搜索默认是否显示筛选条件 0不显示 1显示
	
	/**
	 * Name of the private preferences file that onCreate and the push listener read; USER_TUI_SONG
	 * is the key inside it. Only the stored value "1" turns IM notifications and toasts on.
	 * Neither field is final, so reassigning one changes what both readers look up.
	 */
	public static String USER_SETTING_INFO = "user_setting_info";
	public static String USER_TUI_SONG = "user_tui_song";
	public static Typeface type;
	public static int isClickBrandChoose = 0; //默认不在品牌选择界面
	/**
	 * Holds the same application context as appContext. getAppContext returns it, and the push
	 * listener uses it to send its broadcast.
	 */
	private static Context context;
	public boolean convenientfastEdit = false; //标记上商编辑商品请求是否完成
	/**
	 * Both arrays have a fixed length of 8, so indexes must stay between 0 and 7. Each slot is 0
	 * until it is set.
	 */
	public int[] PhotofileId = new int[8]; //记录快速上商上传的二维码条码
	public int[] PhotofileId1 = new int[8]; //记录快速上商上传的详情图片ID
	public int isExchangeAttention = 0; //记录详情关注请求 0成功 -1失败 -2网络断开
	public int isExchangePriceSuccess = 0;	//出价结果 0成功 -1失败 -2网络断开
	
	
	/**
	 * Three distinct request codes, 100 to 102, so a returned result can be matched to the camera,
	 * crop or gallery request that started it.
	 */
	public static final int CHOOSE_PICTURE = 102;
	public static final int CROP_PICTURE = 101;
	public static final int TAKE_PICTURE = 100; //拍照
	
	public boolean isInitBaiduNavi = false;
	
	//高级查询条件
	public static final int LISTCITY = 0;
	public static final int LISTHOT = 1;
	public static final int LISTSENIOR = 2;
	
	public static int HEIGHT;
	public static int WIDTH;
	public static final int SYSTEMNOTICE = 6;//系统通知
	
	public static final int MYCOLLECTION = 4; //我的收藏
	
	public static final int PERSONALPUBLISH = 3; //个人发布
	
	public static final int BASIC_INFORMATION = 12; //基本信息
	
	public static final int APPEARANCE_DETAECTIN = 13; //外观检测 详情查看
	public static final int MOVEMENT_DETECTIN = 14; //机芯检测 详情查看
	public static final int ERROR_DETECTIN = 15; //走时误差检测 详情查看
	public static final int WATERPROOF_DETECTIN = 16; //防水性能检测 详情查看
	public static final int TOTAL_DETECTIN = 17; //全方位看表 详情查看
	
	public static final int MYFOOTSTEPS = 5; //我的足迹
	
	public static final int WATCHKNOWLEDGET = 11; //一成说-手表知识
	
	public static final int SETTING = 9; //设置

	public static String selectBrand;//选择的品牌
	public static String selectChinaBrand;
	public static String selectTime;
	
	public static String selectCity; //记录市场交易或者速递搜索城市
	/** 高级筛选 */
	public String selectSeniorSecurity = "任何"; //记录高级筛选保修信息 
	public String selectSeniorStyle = "任何"; //记录高级筛选风格
	public String selectSeniorLevel = "任何"; //记录高级筛选等级
	public String selectSeniorPrice = "任何"; //记录高级筛选价格
	public String selectSeniorMovement = "任何"; //记录高级筛选机芯
	public String selectSeniorFunction = "任何"; //记录高级筛选功能
	public String selectSeniorStrap = "任何"; //记录高级筛选表带
	public String selectSeniorMaterial = "任何"; //记录高级筛选材质
	public String selectSeniorMeasurement = "任何"; //记录高级筛选尺码
	public List<String> selectgnCheck = new ArrayList<String>();
	/**
	 * Six flags, indexed 0 to 5, all false at first.
	 */
	public boolean[] selectHaveFunction = new boolean[6];

	public int isFirst = 1;

	public String  receivedName; //记录当前收货地址的名字
	public String  receivedPhone; //记录当前收货地址的电话
	public String  receivedAddresss; //记录当前收货地址的详细地址
	public static String  sourceActivity; //当第一次交易时提示添加地址时判断来源
	
	public int isCompleteOrderSuccess = 0;//记录完成订单成功与否
	public int  isPublishSuccess = 0;//记录发布信息是否成功 0成功 -1失败 -2网络断开
	public int  isSendSuccess = 0;//记录卖家发货信息是否成功 0成功 -1失败 -2网络断开
	public int isPaySuccess = 0;//记录支付 0成功 -1失败 -2网络断开
	public static String payOrderId;//记录支付对应的订单ID
	public int isPayFaliure = 0;//无网络支付时 0正常  1退回上一步状态
	
	public int isReplySuccess = 0;//记录回复状态 0成功  -1失败 -2网络断开
	public int replyItem = -1; //记录回复Item位置
	//一成说
	public int oldstart ;
	public List<HashMap<String, String>> oldlist = new ArrayList<HashMap<String, String>>();
	public static boolean isSystemMsg = false;
	public static boolean isUserMsg = false;
	public static YWIMCore mImCore;
	public static final int RECENTCONTACT = 7;
	public static final int MYCONVERSAION = 8;
	public static final int CONCERN = 10;
	public static int num = 1; //待发货 待付款时获取个数，快速跳转

	public double sLongitude;//记录我的位置经纬度
	public double sLatitude;//记录我的位置经纬度
	public  boolean isConFastVierpagerLocation;//记录速递viewpager的位置
	public  boolean isSelectGNHaveCheck;//记录选择的功能是否有主动选中
	
	
	/**
	 * Static and process-wide, so every activity added here stays referenced until it is removed
	 * from the list.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();//记录系统所有activity
	
	public String dangqiancity;
	
	/** Https 安全服务 */
	public static SSLSocketFactory mSSLSocketFactory;
	
	/**
	 * Built by a field initializer, so it is created when the application object is constructed,
	 * before onCreate has run.
	 */
	public PushSet pushSet = new PushSet(MyApplication.this);
	
	/**
	 * Order matters here. The static contexts are set first so that getAppContext and the push
	 * listener can use them, and the SSL factory is built before the push and IM services start.
	 * Android runs this method once in each process of the app, which is why the IM setup below is
	 * guarded.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();
	    context = getApplicationContext();
	    // 初始化本地数据库
	    DBManager.init(this);
	    
	    /** 设置https安全服务 */
	    setHttpsSecurity();
	    
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.init(this);
		
		SysUtil.setApplication(this);
		// The IM kit and its listener are set up only when this is not the IM service's own
		// process.
		if (!SysUtil.isTCMSServiceProcess(this)) {
			/**
			 * 第一个参数是应用的上下文
			 */
			YWAPI.init(this, "YOUR_APP_KEY");
			YWIMKit imkit = YWAPI.getIMKitInstance();
			SharedPreferences TuiSongSharedPreferences = getSharedPreferences(USER_SETTING_INFO, Activity.MODE_PRIVATE);
			// A missing preference yields "", so notifications stay disabled until the value "1"
			// has been saved.
			if(TuiSongSharedPreferences.getString(USER_TUI_SONG,"").equals("1") ){
				imkit.setEnableNotification(true);
			}
			else{
				imkit.setEnableNotification(false);
			}
			//注册Push接收监听
			imkit.getIMCore().getConversationService().addPushListener(new IYWPushListener() {
				// Group pushes are ignored; only one-to-one messages can raise a toast or a
				// broadcast.
				@Override
				public void onPushMessage(YWTribe tribe, YWMessage message) {
				}
				@Override
				public void onPushMessage(IYWContact contact, YWMessage meassage) {
					
					// getRunningTasks(1) returns only the front task. The class name of that
					// task's top activity decides whether the user is already looking at a chat.
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		
					System.out.println(  
					           "PackageName = " + am.getRunningTasks(1).get(0).topActivity.getPackageName() + "\n" +  
					           "ClassName =" + am.getRunningTasks(1).get(0).topActivity.getClassName());  
			
					// 当前正在聊天界面时不弹出提示
					if("com.alibaba.mobileim.ui.WxChattingActvity".equals(am.getRunningTasks(1).get(0).topActivity.getClassName()) ||
						"com.alibaba.mobileim.ui.WxConversationActivity".equals(am.getRunningTasks(1).get(0).topActivity.getClassName())){
					}else{
						// The setting is read again for each message, so a change saved after
						// startup affects the toast at once. The IM kit's notification flag,
						// however, was set only once above.
						SharedPreferences TuiSongSharedPreferences = getSharedPreferences(USER_SETTING_INFO, Activity.MODE_PRIVATE);
						if(TuiSongSharedPreferences.getString(USER_TUI_SONG,"").equals("1") ){
							// For an author "u1" and the content "hi", the text is u1  对您说  “hi”,
							// shown with duration 10000 and flag 1 passed to ZPushInfoToast.
							ZPushInfoToast.makeText(appContext, meassage.getAuthorUserName() + "  对您说" + "  “"+meassage.getContent()+"”",10000,1).show();
							System.out.println(""+meassage);
						}
						System.out.println(meassage.getAuthorUserName() + "  对您说" + "  “"+meassage.getContent()+"”");
						// Sent whether or not the toast was shown, so receivers of this action
						// hear about every message that arrives while no chat screen is in front.
						Intent intent = new Intent("android.intent.action.GET_PUSH_INFO");
				        context.sendBroadcast(intent);
					}
				}
			});
		}		
	}
	/**
	 * Returns null if it is called before onCreate has run.
	 */
	public static Context getAppContext() {
		    return context;
	}
	
	/**
	 * 创建双向认证的SSLSocketFactory对象
	 */
	private void setHttpsSecurity() {
		try {
			mSSLSocketFactory = new TwoWaysAuthenticationSSLSocketFactory().getSSLSocketFactory();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the same factory, but only from the ByteAndFile completion callback, so the field stays
	 * unset until onComplete runs. onCreate calls setHttpsSecurity instead.
	 */
	@Deprecated
	private void setHttpsSecurity1() {
		new ByteAndFile(new fileCompleteListener() {
			@Override
			public void onComplete() {
				//安全验证封装类
				try {
					mSSLSocketFactory = new TwoWaysAuthenticationSSLSocketFactory().getSSLSocketFactory();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**
	 * 文件处理完成的监听器
	 */
	public interface fileCompleteListener {
		
		/**
		 * Called when the file work finishes; the only implementation in this file builds the SSL
		 * socket factory.
		 */
		public void onComplete();
		
	}
}
