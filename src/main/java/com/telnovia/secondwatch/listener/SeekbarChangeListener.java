/*
 * Mirrors a SeekBar's progress into a TextView as tenths followed by 万, refreshing on every
 * progress change; the touch start and stop callbacks do nothing.
 */
package com.telnovia.secondwatch.listener;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * SeekBar 进度监听：将进度除以 10 后以“万”为单位显示到 TextView
 */
public class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

	private TextView mTextView;
	private SeekBar mSeekBar;
    private Context context;

    /**
     * 监听SeekBar
     * @param context 上下文
     * @param mSeekBar 监听的SeekBar
     * @param mTextView 受展示的的TextView
     */
	public SeekbarChangeListener(Context context, SeekBar mSeekBar, TextView mTextView){
		this.mTextView = mTextView;
		this.mSeekBar = mSeekBar;
		this.context = context;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Casts before dividing so the tenth survives: progress 25 shows 2.5万 and progress 0 shows
		// 0.0万. The value is read from the bar passed to the constructor, not from the callback's
		// progress argument.
		float num = (float)mSeekBar.getProgress()/10;
		mTextView.setText(String.valueOf(num)+"万"); 
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {	
	}
}
