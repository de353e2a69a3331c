package com.telnovia.secondwatch.util;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class UnitUtils {

	/**
	 * 按屏幕密度把 dp 换算成 px，四舍五入。例如密度 3 时 40dp 为 120px。
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
