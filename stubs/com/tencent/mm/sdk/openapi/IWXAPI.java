/*
 * 代替微信开放平台 SDK（WeChat SDK）的 IWXAPI。
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
