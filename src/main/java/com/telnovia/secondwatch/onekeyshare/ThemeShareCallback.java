/*
 * Receives per-platform share data, each platform mapped to its own key-value parameters.
 */
package com.telnovia.secondwatch.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * onkeyShare分享回调 优化将每个平台填入的数据拿出来定制处理
 */
public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);

}
