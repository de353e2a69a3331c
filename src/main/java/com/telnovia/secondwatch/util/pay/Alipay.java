/*
 * Starts an Alipay payment. pay records the app's order id in MyApplication.payOrderId, builds a
 * key="value" order string, runs the blocking PayTask.pay on a new thread, and posts the raw
 * result to the main looper. There the resultStatus is pulled out and mapped to a toast and to
 * exactly one of the AlipayCallBack methods.
 */
package com.telnovia.secondwatch.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telnovia.secondwatch.config.AppConfigURL;
import com.telnovia.secondwatch.config.MyApplication;

/**
 * 支付宝支付
 */
public class Alipay {

	/** 商户 PID，在支付宝开放平台申请后填写 */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 收款支付宝账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	/**
	 * Bound to the main looper, so toasts and callbacks run on the UI thread whatever thread the
	 * pay result returns on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 发起支付，结果在主线程交给 callBack
	 * 
	 * @param outTradeNo 商户订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param orderId 本应用的订单 id
	 */
	public void pay(String outTradeNo, String subject, String body, String price, final AlipayCallBack callBack,
			String orderId) {
		// Set before the payment starts, so each call overwrites it, even a call that later fails.
		MyApplication.payOrderId = orderId;
		final String orderInfo = getOrderInfo(outTradeNo, subject, body, price);
		// PayTask.pay 会阻塞，要在子线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(getResultStatus(result), callBack);
					}
				});
			}
		}).start();
	}

	private void onPayResult(String resultStatus, AlipayCallBack callBack) {
		// Only 9000 counts as success. 8000 and 6001 get their own toasts but, like every other
		// status or a null one, end in onFailure.
		if ("9000".equals(resultStatus)) {
			callBack.onSuccess();
			return;
		}
		if ("8000".equals(resultStatus)) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else if ("6001".equals(resultStatus)) {
			Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
		callBack.onFailure();
	}

	/**
	 * 从 resultStatus={9000};memo={..};result={..} 中取出 resultStatus
	 */
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		for (String item : result.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				// For example, resultStatus={6001} loses its 14-character prefix and its closing
				// brace, leaving 6001. A null result, or one with no matching item, yields null.
				return item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
		return null;
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo(String outTradeNo, String subject, String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(AppConfigURL.APP_ALIPAY_NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}
}
