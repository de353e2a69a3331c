package com.telnovia.secondwatch.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 定制的aciton图标
 */
public class CustomerLogo {
	/** 正常状态下的图标资源 */
	public Bitmap enableLogo;

	/** 被按下状态的图标资源 */
	public Bitmap disableLogo;

	/** 文字说明，不传此参数会使用默认值 */
	public String label;

	/** 事件监听器 */
	public View.OnClickListener listener;
}
