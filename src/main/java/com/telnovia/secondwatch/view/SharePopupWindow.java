/*
 * Builds the share link by prefixing the server address to the given path and shows a full-screen
 * popup at the bottom of parent. Choosing one of four platforms shares a fixed title, text and the
 * link through ShareSDK. Every click, on a platform or anywhere else, dismisses the popup. Share
 * results come back to a listener that shows a toast.
 */
package com.telnovia.secondwatch.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.config.AppConfigURL;

import java.util.HashMap;

/**
 * 分享弹窗：从底部弹出，列出微信好友、微信朋友圈、新浪微博、QQ，选中即分享。创建时即显示。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private String url;

	/**
	 * @param url 分享页面在服务器上的路径
	 * @param parent 弹窗依附的视图
	 */
	public SharePopupWindow(Activity activity, String url, View parent) {
		this.activity = activity;
		// Plain concatenation adds no separator. A path of "/watch/12" becomes SERVER_IP followed
		// by "/watch/12", so the path must fit how SERVER_IP ends.
		this.url = AppConfigURL.SERVER_IP + url;

		View contentView = LayoutInflater.from(activity).inflate(R.layout.share_popupwindow, null);
		contentView.findViewById(R.id.share_ll).setOnClickListener(this);
		contentView.findViewById(R.id.share_pop_imageClose).setOnClickListener(this);
		contentView.findViewById(R.id.share_pop_rbWeiXin).setOnClickListener(this);
		contentView.findViewById(R.id.share_pop_rbLoop).setOnClickListener(this);
		contentView.findViewById(R.id.share_pop_rbWeiBo).setOnClickListener(this);
		contentView.findViewById(R.id.share_pop_rbQQ).setOnClickListener(this);

		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// focusable popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The outer layout and the close image have no case here, so they only reach dismiss
		// below.
		switch (v.getId()) {
		case R.id.share_pop_rbWeiXin:
			share(Wechat.NAME);
			break;
		case R.id.share_pop_rbLoop:
			share(WechatMoments.NAME);
			break;
		case R.id.share_pop_rbWeiBo:
			share(SinaWeibo.NAME);
			break;
		case R.id.share_pop_rbQQ:
			share(QQ.NAME);
			break;
		}
		dismiss();
	}

	private void share(String name) {
		// The SDK is initialised on every share, before getPlatform looks up the platform by its
		// NAME.
		ShareSDK.initSDK(activity);
		Platform platform = ShareSDK.getPlatform(name);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("二手表分享");
		sp.setText("我发现了一块不错的二手表，快来看看吧");
		sp.setUrl(url);
		// Each share gets its own listener instance, set on the platform just before share is
		// called.
		platform.setPlatformActionListener(new SharePlatformActionListener());
		platform.share(sp);
	}

	/**
	 * 分享结果提示，回调可能不在主线程
	 */
	private class SharePlatformActionListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			showToast("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			showToast("分享失败：" + t.getMessage());
		}

		@Override
		public void onCancel(Platform platform, int action) {
			showToast("分享已取消");
		}

		private void showToast(final String msg) {
			// Toast must be made on a thread with a looper, so each message is posted to the
			// activity's main thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
