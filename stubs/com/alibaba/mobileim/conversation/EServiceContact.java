/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 EServiceContact（客服联系人）。
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact implements IYWContact {

	private final String userId;
	private final int groupId;

	public EServiceContact(String userId) {
		this(userId, 0);
	}

	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
		this.groupId = groupId;
	}

	@Override
	public String getUserId() {
		return userId;
	}
}
