/*
 * 代替百度导航 SDK（Baidu Navi）的 BaiduNaviManager。
 * 这里没有导航引擎：初始化总是报告失败（始终未初始化），算路总是报告失败。
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class BaiduNaviManager {

	private static final String TAG = "BaiduNavi";
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface NaviInitListener {
		void initFailed();
	}

	public interface RoutePlanListener {
		void onRoutePlanFailed();
	}

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/**
	 * Fixed false, unlike Baidu Navi, which reports true after a successful init.
	 */
	public static boolean isNaviInited() {
		return false;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener) {
		Log.i(TAG, "init " + sdcardRootPath + "/" + appFolderName + "：导航引擎在此不可用");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.initFailed();
			}
		});
	}

	/**
	 * Never starts navigation; the listener only ever gets onRoutePlanFailed, posted to the main
	 * thread.
	 */
	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		Log.i(TAG, "launchNavigator " + nodes.size() + " 个节点：导航引擎未初始化，无法算路");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRoutePlanFailed();
			}
		});
	}
}
