/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 YWIMKit。
 * 登录只在本机记下账号（此处没有 IM 服务器，账号和密码不为空即可），登出时清除；
 * 聊天和会话界面是只显示“不可用”的普通 Activity。
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;

public class YWIMKit {

	/** 登录失败的错误码：账号或密码为空 */
	private static final int ERROR_NO_ACCOUNT = -1;

	private final Context context;
	private final YWIMCore imCore = new YWIMCore();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enableNotification;
	/** 当前登录的账号，未登录时为 null */
	private String loginUserId;

	private final IYWLoginService loginService = new IYWLoginService() {

		@Override
		public void login(final YWLoginParam param, final IWxCallback callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Accepts any non-empty account and password without a server check, unlike a
					// real login.
					if (param.getUserId() == null || param.getUserId().isEmpty() || param.getPassword() == null || param.getPassword().isEmpty()) {
						callback.onError(ERROR_NO_ACCOUNT, "账号或密码为空，无法登录");
					} else {
						loginUserId = param.getUserId();
						callback.onSuccess();
					}
				}
			});
		}

		@Override
		public void logout(final IWxCallback callback) {
			loginUserId = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	};

	YWIMKit(Context context) {
		this.context = context;
	}

	public YWIMCore getIMCore() {
		return imCore;
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public void setEnableNotification(boolean enable) {
		enableNotification = enable;
	}

	/**
	 * Counts every message passed to receiveMessage and is never reset, not even by logout.
	 */
	public int getUnreadCount() {
		return imCore.getConversationService().getUnreadCount();
	}

	public Intent getConversationActivityIntent() {
		return new Intent(context, WxConversationActivity.class).putExtra(WxConversationActivity.EXTRA_USER, loginUserId);
	}

	public Intent getChattingActivityIntent(String userId) {
		Intent intent = new Intent(context, WxChattingActvity.class);
		intent.putExtra(WxChattingActvity.EXTRA_TARGET, userId);
		return intent;
	}

	public Intent getChattingActivityIntent(EServiceContact contact) {
		return getChattingActivityIntent(contact.getUserId());
	}
}
