/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 IYWPushListener（新消息推送监听）。
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWPushListener {

	void onPushMessage(IYWContact contact, YWMessage message);

	void onPushMessage(YWTribe tribe, YWMessage message);
}
