/*
 * Draws 27 index entries, # and then A to Z, in equal-height rows, and turns a touch into a row
 * index from the finger's share of the view height. The choose field ties drawing and touch
 * together. A touch sets it, the listener hears the new letter, and onDraw shades the strip and
 * highlights that letter. Lifting or cancelling resets it to -1 and clears both.
 */
package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 品牌、城市列表右侧的字母索引条：从上到下画出“#”和A到Z，手指按下或滑过时把所在字母告诉监听器。
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index in LETTERS under the finger, -1 while not touched.
	 */
	private int choose = -1;
	private Paint paint;

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		// Row height is a float so the 27 rows fill the view exactly; a 540 px view gives 20 px
		// rows.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// The text fits the row but never grows past 14sp.
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		// On that 540 px view the text size is min(14sp, 16 px). At density 3, 14sp is 42 px, so
		// 16 px is used.
		paint.setTextSize(Math.min(maxSize, singleHeight * 0.8f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#D4A017"));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setFakeBoldText(false);
			}
			// Baseline that centres the glyphs vertically in row i.
			float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		if (height == 0) {
			return false;
		}
		// The finger's fraction of the height picks the row. For example, y = 110 on a 540 px view
		// gives 110 / 540 * 27 = 5.5, truncated to 5, which is E.
		int index = (int) (event.getY() / height * LETTERS.length);
		// Drags past the top or bottom of the view are clamped to # or Z.
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener hears each letter once, when the finger reaches it.
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Returning true for every action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
