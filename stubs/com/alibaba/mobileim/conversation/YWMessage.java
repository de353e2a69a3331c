/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 YWMessage（一条消息）。
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final String authorUserName;
	private final String content;

	public YWMessage(String authorUserName, String content) {
		this.authorUserName = authorUserName;
		this.content = content;
	}

	public String getAuthorUserName() {
		return authorUserName;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return authorUserName + "：" + content;
	}
}
