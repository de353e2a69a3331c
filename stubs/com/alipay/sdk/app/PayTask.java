/*
 * 代替支付宝支付 SDK（Alipay）的 PayTask。
 * 这里没有支付宝客户端和服务器：每笔支付都没有付款，答复 resultStatus 6001（用户中途取消）。
 * 答复放在包内可见的 result 里，应用里没有任何设置能改它；只有测试代码能换上已付款的答复。
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private final Activity activity;

	/** 支付的答复：未付款 */
	static String result = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 与真 SDK 一样要在子线程调用
	 *
	 * @return 支付结果，形如 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("Alipay", "pay " + orderInfo + "：" + result);
		return result;
	}
}
