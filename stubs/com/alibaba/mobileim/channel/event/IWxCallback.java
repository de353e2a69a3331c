/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 IWxCallback（异步操作的结果回调）。
 */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}
