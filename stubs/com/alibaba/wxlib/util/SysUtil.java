/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM，wxlib）的 SysUtil。
 * 这里不启动 IM 的 TCMS 服务进程，所以任何进程都不是它。
 */
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

	private static Application application;

	public static void setApplication(Application application) {
		SysUtil.application = application;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		return false;
	}
}
