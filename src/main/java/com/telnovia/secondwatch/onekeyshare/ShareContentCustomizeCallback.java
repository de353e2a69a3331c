package com.telnovia.secondwatch.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 在每个平台分享之前的定制回调
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 分享时的回调
	 * 
	 * @param platform
	 *            要分享的平台对象，通过它的getName()方法可以带出当前分享的平台名称
	 * @param paramsToShare
	 *            分享内容的参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
