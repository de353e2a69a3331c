package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 推送消息提示：像Toast一样浮在界面上的一条消息，可停留任意毫秒数。
 * makeText may be called from any thread (IM push callbacks come from a worker thread); the
 * notice itself is built and shown on the main thread.
 */
public class ZPushInfoToast {

	/**
	 * How long one system Toast stays up with LENGTH_LONG, in milliseconds; longer notices show
	 * it again until their time is up.
	 */
	private static final long LONG_DELAY = 3500;

	private Context context;
	private CharSequence text;
	private int duration;
	private int position;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Toast toast;
	private long endTime;

	private ZPushInfoToast(Context context, CharSequence text, int duration, int position) {
		this.context = context.getApplicationContext();
		this.text = text;
		this.duration = duration;
		this.position = position;
	}

	/**
	 * duration is in milliseconds, e.g. 10000 keeps the notice up for ten seconds. position 1
	 * shows it at the top of the screen, where a push banner would appear; any other value shows
	 * it near the bottom like an ordinary toast.
	 */
	public static ZPushInfoToast makeText(Context context, CharSequence text, int duration, int position) {
		return new ZPushInfoToast(context, text, duration, position);
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				endTime = SystemClock.uptimeMillis() + duration;
				showOnce();
			}
		});
	}

	private void showOnce() {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setMaxLines(3);
		float density = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC333333"));
		background.setCornerRadius(6 * density);
		tv.setBackgroundDrawable(background);

		toast = new Toast(context);
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_LONG);
		if (position == 1) {
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) (24 * density));
		} else {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * density));
		}
		toast.show();

		long left = endTime - SystemClock.uptimeMillis();
		if (left > LONG_DELAY) {
			// The next copy goes up just before this one fades, so the notice looks continuous.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showOnce();
				}
			}, LONG_DELAY - 500);
		} else {
			// A shorter remaining time cuts the last copy off early.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, Math.max(0, left));
		}
	}
}
