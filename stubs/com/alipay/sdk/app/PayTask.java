/*
 * 代替支付宝支付 SDK（Alipay）的 PayTask。
 * 这里没有支付宝客户端和服务器：每笔支付都没有付款，答复 resultStatus 6001（用户中途取消）。
 * 只有测试代码能让它答复已付款（包内可见的 paid，应用里没有任何设置能改它）。
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private final Activity activity;

	/** 只由测试设为 true：答复 9000（已付款） */
	static boolean paid;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 与真 SDK 一样要在子线程调用
	 *
	 * @return 支付结果，形如 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={}";
		}
		Log.i("Alipay", "pay " + orderInfo + "：支付宝在此不可用，未付款");
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
