/*
 * Turns the hour, minute and second start into a minute and second count for DownTimeTextView, and
 * supplies the hh:mm:ss text and the end text.
 */
package com.telnovia.secondwatch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 秒杀倒计时：从给定的时、分、秒开始倒数，显示“hh:mm:ss”，到0时显示“秒杀已结束”。
 */
public class SeckillDownTimeTextView extends DownTimeTextView {

	public SeckillDownTimeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0, 0, 0);
	}

	/**
	 * hour is not capped at 24: 30 hours 5 minutes 9 seconds shows as 30:05:09.
	 */
	public SeckillDownTimeTextView(Context context, AttributeSet attrs, int defStyle, long hour, long minute, long second) {
		super(context, attrs, defStyle, hour * 60 + minute, second);
	}

	@Override
	protected String format(long seconds) {
		// For example, 108309 seconds gives 108309 / 3600 = 30, 1805 % 60 = 5 and 9, which shows
		// as 30:05:09.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	protected String endText() {
		return "秒杀已结束";
	}
}
