/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的会话服务（IYWConversationService）。
 * 它保存加进来的推送监听器；此处没有 IM 服务器，消息只能经 receiveMessage 交进来。
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWConversationService {

	private final List<IYWPushListener> pushListeners = new CopyOnWriteArrayList<IYWPushListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int unreadCount;

	public void addPushListener(IYWPushListener listener) {
		pushListeners.add(listener);
	}

	/**
	 * 把一条收到的消息在主线程交给所有推送监听器，并计为未读
	 */
	public void receiveMessage(final IYWContact from, final YWMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Counts every delivered message as unread; nothing here ever lowers the count or
				// marks messages read.
				unreadCount++;
				for (IYWPushListener listener : pushListeners) {
					listener.onPushMessage(from, message);
				}
			}
		});
	}

	int getUnreadCount() {
		return unreadCount;
	}
}
