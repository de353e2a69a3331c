/*
 * 代替微信开放平台 SDK（WeChat SDK，含微信支付）的 WXAPIFactory。
 * 这里没有微信客户端：返回的 IWXAPI 报告微信未安装、不支持。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Both checks always report false in this stub, unlike the WeChat SDK, which asks the
		// installed WeChat app.
		return new IWXAPI() {

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}
		};
	}
}
