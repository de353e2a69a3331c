/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM / OpenIM）的 YWAPI 入口类。
 * 这里没有 IM 服务器：它只在本地建一个 YWIMKit。
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

public class YWAPI {

	private static Application application;
	private static YWIMKit imKit;

	public static void init(Application application, String appKey) {
		YWAPI.application = application;
		Log.i("YWAPI", "init " + appKey + "：此处没有即时通讯服务器");
	}

	/**
	 * Returns one shared kit, made on the first call, rather than one per user.
	 */
	public static YWIMKit getIMKitInstance() {
		if (imKit == null) {
			imKit = new YWIMKit(application);
		}
		return imKit;
	}
}
