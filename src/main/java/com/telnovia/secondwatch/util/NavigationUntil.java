/*
 * Wraps the Baidu navigation SDK for one activity. initNavi starts the engine, and routeplanToNavi
 * then plans a route between two points kept on MyApplication and launches navigation. A failure
 * in either step shows only a short toast.
 */
package com.telnovia.secondwatch.util;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.telnovia.secondwatch.config.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航：初始化导航引擎，从我的位置导航到公司地址
 */
public class NavigationUntil {

	private static final String APP_FOLDER_NAME = "secondwatch";
	/** 算路偏好：推荐路线 */
	private static final int ROUTE_PLAN_MOD_RECOMMEND = 1;

	private Activity activity;

	public NavigationUntil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化导航引擎
	 */
	public void initNavi() {
		// The engine stores its data under the app's private files directory, in a folder named by
		// APP_FOLDER_NAME.
		BaiduNaviManager.getInstance().init(activity, activity.getFilesDir().getPath(), APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void initFailed() {
						Toast.makeText(activity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 算路并导航：起点是定位得到的我的位置，终点是公司地址
	 */
	public void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		MyApplication app = (MyApplication) activity.getApplication();
		// Both coordinates are read from the application object at call time, so they must already
		// be filled in; both nodes use the same coordinate type.
		BNRoutePlanNode sNode = new BNRoutePlanNode(app.sLongitude, app.sLatitude, "我的位置", null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(app.eLongitude, app.eLatitude, "公司地址", null, coType);
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);
		BaiduNaviManager.getInstance().launchNavigator(activity, list, ROUTE_PLAN_MOD_RECOMMEND, true,
				new BaiduNaviManager.RoutePlanListener() {
					@Override
					public void onRoutePlanFailed() {
						Toast.makeText(activity, "算路失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
