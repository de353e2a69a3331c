/*
 * 代替 ShareSDK 的微信朋友圈平台（WechatMoments）。
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, "微信朋友圈");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
