/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 YWLoginParam（登录账号信息）。
 */
package com.alibaba.mobileim;

public class YWLoginParam {

	private final String userId;
	private final String password;

	private YWLoginParam(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam(userId, password);
	}

	String getUserId() {
		return userId;
	}

	String getPassword() {
		return password;
	}
}
