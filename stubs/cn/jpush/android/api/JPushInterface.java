/*
 * 代替极光推送 SDK（JPush）的 JPushInterface。
 * 这里连不到推送服务器：推送的开关状态和别名只保存在内存里，并写日志。
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPush";

	private static boolean debugMode;
	private static boolean inited;
	private static boolean stopped;
	private static String alias;

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/**
	 * Only raises a flag for the log; no device registration takes place, unlike JPush.
	 */
	public static void init(Context context) {
		inited = true;
		log("init");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	public static void resumePush(Context context) {
		stopped = false;
		log("resumePush");
	}

	public static void stopPush(Context context) {
		stopped = true;
		log("stopPush");
	}

	/**
	 * 别名只记在内存里，没有服务器可以登记它
	 */
	public static void setAlias(Context context, String alias) {
		JPushInterface.alias = alias;
		log("setAlias " + alias + (stopped ? "（推送已停止）" : ""));
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg + "（inited=" + inited + ", stopped=" + stopped + ", alias=" + alias + "）");
		} else {
			Log.i(TAG, msg);
		}
	}
}
