/*
 * Returns the width in pixels of the activity's default display, read into a new DisplayMetrics on
 * every call.
 */
package com.telnovia.secondwatch.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/**
	 * 获取窗口宽度（px）
	 * 
	 * @param activity
	 * @return
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
