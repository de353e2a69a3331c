/*
 * 代替 ShareSDK 的QQ平台（QQ）。
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, "QQ");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
