/*
 * 代替支付宝支付 SDK（Alipay）的 PayTask。
 * 这里没有支付宝客户端和服务器：每笔支付都没有付款，答复 resultStatus 6001（用户中途取消）。
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 与真 SDK 一样要在子线程调用
	 *
	 * @return 支付结果，形如 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("Alipay", "pay " + orderInfo + "：支付宝在此不可用，未付款");
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
