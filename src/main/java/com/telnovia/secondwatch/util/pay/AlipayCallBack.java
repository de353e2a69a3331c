package com.telnovia.secondwatch.util.pay;

/**
 * 支付宝支付结果回调，在主线程调用
 */
public interface AlipayCallBack {

	/** 支付成功 */
	void onSuccess();

	/** 支付没有成功（取消、失败或结果待确认） */
	void onFailure();
}
