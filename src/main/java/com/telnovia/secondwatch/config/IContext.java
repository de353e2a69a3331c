/*
 * Declares what a screen host must offer: its Android Context, and ways to show or dismiss toasts
 * built from literal text or string resource ids.
 */
package com.telnovia.secondwatch.config;

import android.content.Context;

public interface IContext {
	//获取当前上下文
	Context getContext();

	//显示长Toast
	void showLongToast(String message);

	//显示短Toast
	void showShortToast(String message);
	
	void sToast(String message);

	void lToast(String message);

	//在指定的时间长度内，显示Toast
	void showToast(String message, int duration);

	void toastDismis();

	void sToast(int res_id);

	void lToast(int res_id);

	//在指定的时间长度内，显示资源文字的Toast
	void showToast(int res_id, int duration);
}
