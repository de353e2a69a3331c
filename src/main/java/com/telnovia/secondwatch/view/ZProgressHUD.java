/*
 * Builds a plain loading dialog in code, with no title bar and a spinner above the text "加载中...",
 * centred in a vertical layout.
 */
package com.telnovia.secondwatch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框
 */
public class ZProgressHUD extends Dialog {

	public ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 dp turned into pixels, e.g. 40 px at density 2.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText("加载中...");
		layout.addView(message);
		setContentView(layout);
		// Touches outside do not close it, but the back key still can, because the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}
}
