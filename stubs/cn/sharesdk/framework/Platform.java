/*
 * 代替 ShareSDK 的 Platform（一个分享 / 登录平台）。
 * 这里连不到任何平台：从不授权，登录（showUser）和分享都通过监听器的 onError 报告不可用。
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String label;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context, String label) {
		this.context = context;
		this.label = label;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Always false here, because nothing ever puts a token into the PlatformDb, unlike ShareSDK
	 * after a successful authorization.
	 */
	public boolean isAuthValid() {
		return db.isValid();
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 取用户资料（即第三方登录）：这里不可用，不会登录
	 */
	public void showUser(String account) {
		// Never reaches onComplete: unlike ShareSDK, which authorizes and returns the user's data,
		// this only posts onError on the main thread.
		reportError(ACTION_USER_INFOR, label + "登录在此不可用");
	}

	public void share(ShareParams params) {
		reportError(ACTION_SHARE, label + "分享在此不可用");
	}

	public void removeAccount() {
		db.removeAccount();
	}

	private void reportError(final int action, String message) {
		final PlatformActionListener l = listener;
		final Throwable t = new UnsupportedOperationException(message);
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, t);
			}
		});
	}

	/**
	 * 分享内容的参数
	 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}
	}
}
