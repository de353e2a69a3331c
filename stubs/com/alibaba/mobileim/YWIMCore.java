/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 YWIMCore。
 */
package com.alibaba.mobileim;

public class YWIMCore {

	private final YWConversationService conversationService = new YWConversationService();

	public YWConversationService getConversationService() {
		return conversationService;
	}
}
