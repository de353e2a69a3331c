package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字：从给定的分、秒开始每秒减一，显示“剩余mm:ss”，到0时显示“已超时”。
 * The end moment is fixed at construction, so the time shown stays right while the view is
 * detached (for example a list row scrolled away) and is only redrawn while attached.
 */
public class DownTimeTextView extends TextView {

	/**
	 * elapsedRealtime at which the countdown reaches zero.
	 */
	private long endTime;
	private boolean running;

	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			long left = updateText();
			if (left > 0 && running) {
				// Wakes up just after the next whole second boundary.
				postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
			}
		}
	};

	public DownTimeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0, 0);
	}

	/**
	 * minute is not capped at 60: 75 minutes 5 seconds shows as 75:05.
	 */
	public DownTimeTextView(Context context, AttributeSet attrs, int defStyle, long minute, long second) {
		super(context, attrs, defStyle);
		endTime = SystemClock.elapsedRealtime() + (minute * 60 + second) * 1000;
		setTextColor(Color.parseColor("#C0392B"));
		updateText();
	}

	/**
	 * Shows the remaining time and returns it in milliseconds, 0 once the end has passed.
	 */
	private long updateText() {
		long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
		// Rounded up, so the first second shown is the full starting value.
		long seconds = (left + 999) / 1000;
		if (seconds == 0) {
			setText(endText());
		} else {
			setText(format(seconds));
		}
		return left;
	}

	protected String format(long seconds) {
		return String.format("剩余%02d:%02d", seconds / 60, seconds % 60);
	}

	protected String endText() {
		return "已超时";
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		removeCallbacks(ticker);
		post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
