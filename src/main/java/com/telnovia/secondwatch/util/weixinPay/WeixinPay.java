/*
 * Checks that the WeChat client is installed and supports the API before paying, showing a toast
 * and stopping at the first check that fails.
 */
package com.telnovia.secondwatch.util.weixinPay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telnovia.secondwatch.config.MyApplication;

/**
 * 微信支付
 */
public class WeixinPay {

	/** 微信开放平台的 AppID，申请后填写 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private Activity activity;
	private IWXAPI api;

	public WeixinPay(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
	}

	/**
	 * 发起微信支付。微信客户端未安装或版本不支持支付时只提示，不下单
	 * 
	 * @param outTradeNo 商户订单号
	 * @param body 商品描述
	 * @param totalFee 金额（分）
	 * @param orderId 本应用的订单 id
	 */
	public void pay(String outTradeNo, String body, String totalFee, String orderId) {
		// Recorded before the checks, so it is set even when the client is missing. Once both
		// checks pass, only a toast is shown and no request is sent to WeChat.
		MyApplication.payOrderId = orderId;
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "微信客户端未安装，不能使用微信支付", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!api.isWXAppSupportAPI()) {
			Toast.makeText(activity, "当前微信版本不支持支付", Toast.LENGTH_SHORT).show();
			return;
		}
		// 统一下单要经微信支付服务器取得预支付单号，这里连不到，支付不能继续
		Toast.makeText(activity, "微信支付未完成", Toast.LENGTH_SHORT).show();
	}
}
