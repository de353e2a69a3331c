/*
 * Both thumbs are kept as values from 0 to MAX and turned into x positions only when drawing or
 * touching. The drawing and the touch handling share progressLow, progressHigh and dragging.
 * ACTION_DOWN picks which thumb to drag. Every down, move, up or cancel then passes its x through
 * moveThumb, which clamps the value, redraws and reports to the listener. A single Paint is
 * reused, so each draw step sets its own style and colour first.
 */
package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 价格区间拖动条：一条0到100的轨道上有两个滑块，左边是下限，右边是上限，两者之间的轨道高亮。
 * 按下时回调onProgressBefore，拖动时回调onProgressChanged，抬起时回调onProgressAfter。
 */
public class SeekBarPressure extends View {

	/**
	 * Upper end of both progress values; valueToX and xToValue scale by it.
	 */
	private static final double MAX = 100;

	private double progressLow = 0;
	private double progressHigh = MAX;
	/**
	 * Thumb being dragged: 1 the low one, 2 the high one, 0 none.
	 */
	private int dragging;
	/**
	 * Thumb radius and track height are given in dp and turned into pixels with the screen
	 * density.
	 */
	private float thumbRadius;
	private float trackHeight;
	private Paint paint;
	private OnSeekBarChangeListener mListener;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		trackHeight = 3 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is taken straight from the spec's size. The height asks for one thumb diameter
		// plus 2 px and the vertical padding, within what the parent allows.
		int height = resolveSize((int) (thumbRadius * 2 + 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * x of the track's left end; the thumbs' centres travel from here to trackRight().
	 */
	private float trackLeft() {
		// Insetting by the thumb radius plus one keeps a thumb at 0 or 100 fully drawn inside the
		// padding.
		return getPaddingLeft() + thumbRadius + 1;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - thumbRadius - 1;
	}

	private float valueToX(double value) {
		// With width 220, no padding and density 1, the track runs from 11 to 209, so the value 50
		// maps to 11 + 198 * 0.5 = 110.
		return (float) (trackLeft() + (trackRight() - trackLeft()) * value / MAX);
	}

	private double xToValue(float x) {
		float width = trackRight() - trackLeft();
		// A view narrower than two thumbs has no track, and returning 0 avoids dividing by zero or
		// a negative width.
		if (width <= 0) {
			return 0;
		}
		double value = (x - trackLeft()) / width * MAX;
		// Touches beyond either end clamp to 0 or MAX.
		return Math.max(0, Math.min(MAX, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical centre of the area inside the top and bottom padding; the track and both thumbs
		// are drawn on it.
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float lowX = valueToX(progressLow);
		float highX = valueToX(progressHigh);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawRect(trackLeft(), cy - trackHeight / 2, trackRight(), cy + trackHeight / 2, paint);
		paint.setColor(Color.parseColor("#3CB371"));
		// The highlighted segment between the two thumbs is drawn over the grey full-length track.
		canvas.drawRect(lowX, cy - trackHeight / 2, highX, cy + trackHeight / 2, paint);

		drawThumb(canvas, lowX, cy, dragging == 1);
		drawThumb(canvas, highX, cy, dragging == 2);
	}

	private void drawThumb(Canvas canvas, float cx, float cy, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.parseColor("#E8F5EC") : Color.WHITE);
		canvas.drawCircle(cx, cy, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(trackHeight / 2);
		paint.setColor(Color.parseColor("#3CB371"));
		// A stroke of width trackHeight / 2 centred at thumbRadius - trackHeight / 4 puts the
		// ring's outer edge exactly on the filled circle's edge.
		canvas.drawCircle(cx, cy, thumbRadius - trackHeight / 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken. When both sit on the same spot, the side of the touch
			// decides, so thumbs stacked at either end can still be pulled apart.
			float lowDistance = Math.abs(x - valueToX(progressLow));
			float highDistance = Math.abs(x - valueToX(progressHigh));
			if (lowDistance < highDistance || (lowDistance == highDistance && x < valueToX(progressLow))) {
				dragging = 1;
			} else {
				dragging = 2;
			}
			// Stops a scrolling parent from taking over a sideways drag; the up and cancel branch
			// releases this again.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onProgressBefore();
			}
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last x is applied before dragging is cleared, because moveThumb does nothing
			// once dragging is 0.
			moveThumb(x);
			dragging = 0;
			// Redraws so the thumb loses its pressed colour, even if the value did not change.
			invalidate();
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null) {
				mListener.onProgressAfter();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the dragged thumb to x without letting it pass the other thumb.
	 */
	private void moveThumb(float x) {
		double value = xToValue(x);
		double oldLow = progressLow;
		double oldHigh = progressHigh;
		if (dragging == 1) {
			// The low thumb can meet the high one but never pass it; the next branch does the same
			// for the high thumb.
			progressLow = Math.min(value, progressHigh);
		} else if (dragging == 2) {
			progressHigh = Math.max(value, progressLow);
		} else {
			return;
		}
		// The listener hears only real changes, so a move that clamps to the same value sends
		// nothing.
		if (oldLow != progressLow || oldHigh != progressHigh) {
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, progressLow, progressHigh);
			}
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
		this.mListener = mListener;
	}

	public interface OnSeekBarChangeListener {
		/**
		 * progressLow and progressHigh run from 0 to 100, with progressLow never above
		 * progressHigh.
		 */
		public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

		/**
		 * 按下滑块，开始拖动
		 */
		public void onProgressBefore();

		/**
		 * 松开滑块，拖动结束
		 */
		public void onProgressAfter();
	}
}
