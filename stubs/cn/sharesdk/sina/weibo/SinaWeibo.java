/*
 * 代替 ShareSDK 的新浪微博平台（SinaWeibo）。
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, "新浪微博");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
