package com.telnovia.secondwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带边框的图片：图片照常绘制，再沿控件四周画一圈1dp的浅灰色边框。
 */
public class BorderImageView extends ImageView {

	private Paint borderPaint;

	public BorderImageView(Context context) {
		this(context, null);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#DDDDDD"));
		// 1dp, e.g. 3 px on a 480 dpi screen
		borderPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the rectangle, so it is inset by half its width to stay inside
		// the view.
		float half = borderPaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
	}
}
