/*
 * 代替 ShareSDK 的微信平台（Wechat）。
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, "微信");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
