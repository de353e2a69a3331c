/*
 * 代替 ShareSDK 的 PlatformDb（一个平台授权后的账号资料）。
 * 这里的平台从不授权，所以资料一直是空的。
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> data = new HashMap<String, String>();

	public String getUserId() {
		return data.get("userID");
	}

	public String getUserName() {
		return data.get("nickname");
	}

	public String getUserIcon() {
		return data.get("icon");
	}

	boolean isValid() {
		return data.get("token") != null;
	}

	void removeAccount() {
		data.clear();
	}
}
