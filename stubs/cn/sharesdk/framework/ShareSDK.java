/*
 * 代替 ShareSDK（分享和第三方登录）的 ShareSDK 入口类。
 * 它只在本地保存各平台对象；这些平台连不到各自的服务器，从不授权，分享也做不了。
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Creates just the four platforms below, not the ones configured for the app; repeated calls
	 * keep the existing objects.
	 */
	public static void initSDK(Context context) {
		if (platforms.isEmpty()) {
			Context appContext = context.getApplicationContext();
			add(new Wechat(appContext));
			add(new WechatMoments(appContext));
			add(new SinaWeibo(appContext));
			add(new QQ(appContext));
		}
	}

	private static void add(Platform platform) {
		platforms.put(platform.getName(), platform);
	}

	/**
	 * @return 没有这个平台（或还没 initSDK）时为 null
	 */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	public static void stopSDK(Context context) {
		platforms.clear();
	}
}
