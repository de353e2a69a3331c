/*
 * Draws the image as ImageView normally would, but into an off-screen bitmap the size of the view.
 * It then paints that bitmap onto the real canvas through a BitmapShader, filling only a circle
 * centred inside the padding.
 */
package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按scaleType画好的图片只显示在内边距以内最大的圆中，圆外透明。
 */
public class RoundImageView extends ImageView {

	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Paint paint;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// The image is first drawn square-cornered into an off-screen bitmap of the view's size,
		// which is then painted through a circle.
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			// The shader is bound to the bitmap it was made with, so a resize needs a new shader
			// as well as a new buffer and canvas.
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing to transparent keeps the previous frame from showing through where the new
		// image leaves pixels blank.
		buffer.eraseColor(0);
		super.onDraw(bufferCanvas);

		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = width - getPaddingRight();
		float bottom = height - getPaddingBottom();
		// For a 100 by 80 view with 10 padding on every side, the inner box runs 10–90 by 10–70,
		// giving radius min(80, 60) / 2 = 30 at centre (50, 40).
		float radius = Math.min(right - left, bottom - top) / 2;
		canvas.drawCircle((left + right) / 2, (top + bottom) / 2, radius, paint);
	}
}
