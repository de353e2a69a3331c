package com.telnovia.secondwatch.plus.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先整张居中显示，双击在原大与2.5倍之间切换，两指捏合在1到4倍之间缩放，放大后可拖动。
 * Inside a pager, the pager gets the swipe whenever the picture is not zoomed or has been dragged
 * to its left or right edge.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 4.0f;
	private static final long ZOOM_DURATION = 200;

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/**
	 * Fits the drawable into the view, centred; suppMatrix holds the user's zoom and drag on top
	 * of it.
	 */
	private Matrix baseMatrix;
	private Matrix suppMatrix;
	private Matrix drawMatrix;
	private float[] matrixValues = new float[9];
	private RectF displayRect = new RectF();
	private int scrollEdge = EDGE_BOTH;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// The factor is trimmed so the result stays within MIN_SCALE..MAX_SCALE.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// A picture that cannot move further the way the finger goes lets the pager
				// take the gesture and turn the page.
				ViewParent parent = getParent();
				if (parent != null && (scrollEdge == EDGE_BOTH
						|| (scrollEdge == EDGE_LEFT && distanceX <= -1f)
						|| (scrollEdge == EDGE_RIGHT && distanceX >= 1f))) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
				postFrame(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Zooming works through the image matrix only.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The gesture is ours until onScroll hands it back at an edge.
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Current zoom, 1 when the whole picture fits the view.
	 */
	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Fits a new drawable or a resized view afresh and drops any zoom. Runs from the
	 * ImageView constructor too, before this class's fields exist.
	 */
	private void update() {
		if (suppMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * Keeps the picture from leaving gaps: a side smaller than the view is centred, a larger
	 * one is pulled back so that it covers the view. Then shows the result.
	 */
	private void checkAndDisplayMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			RectF rect = getDisplayRect();
			float deltaX = 0;
			float deltaY = 0;
			if (rect.height() <= viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
				scrollEdge = EDGE_BOTH;
			} else if (rect.left >= 0) {
				deltaX = -rect.left;
				scrollEdge = EDGE_LEFT;
			} else if (rect.right <= viewWidth) {
				deltaX = viewWidth - rect.right;
				scrollEdge = EDGE_RIGHT;
			} else {
				scrollEdge = EDGE_NONE;
			}
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	private void postFrame(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 16);
		}
	}

	/**
	 * Zooms from one scale to another around a focal point over ZOOM_DURATION, one step per
	 * frame.
	 */
	private class AnimatedZoom implements Runnable {
		private float fromScale;
		private float toScale;
		private float focalX;
		private float focalY;
		private long startTime;

		public AnimatedZoom(float fromScale, float toScale, float focalX, float focalY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focalX = focalX;
			this.focalY = focalY;
			startTime = SystemClock.uptimeMillis();
		}

		@Override
		public void run() {
			float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * interpolator.getInterpolation(t);
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				postFrame(this);
			}
		}
	}
}
