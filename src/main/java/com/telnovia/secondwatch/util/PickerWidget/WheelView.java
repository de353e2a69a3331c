/*
 * A vertical wheel picker drawn by hand. onDraw paints rows around currentItem, shifted by
 * scrollingOffset. Touch moves feed doScroll, which turns whole rows of travel into item changes.
 * Release calls justify, which snaps to the nearest row and animates the leftover offset to zero
 * through the Scroller read in computeScroll. Changed listeners hear each selection change, and
 * scroll listeners hear once when a scroll starts and once when the snap ends.
 */
package com.telnovia.secondwatch.util.PickerWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示5行，中间一行为当前选中项。上下拖动切换选项，松手后对齐到最近的一项
 */
public class WheelView extends View {

	/** 可见的行数，中间一行为选中项 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 行高（px） */
	private int itemHeight;
	/**
	 * 拖动中未满一行的偏移（px），在 (-itemHeight, itemHeight) 之间；正数表示内容向下移
	 */
	private float scrollingOffset;
	private float lastTouchY;
	/** 从按下到对齐动画结束为 true */
	private boolean isScrolling;
	/** 松手后的对齐动画进行中 */
	private boolean isJustifying;

	private Scroller scroller;
	private Paint itemPaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 40dp per row, for example 40px at density 1 or 120px at density 3; layout, scrolling and
		// drawing all step by this height.
		itemHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, getResources()
						.getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics()));
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * 设置数据，选中第一项
	 * 
	 * @param adapter
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The reset does not go through setCurrentItem, so changed listeners are not told.
		currentItem = 0;
		scrollingOffset = 0;
		// Layout is redone because the measured width depends on the adapter's longest item.
		requestLayout();
		invalidate();
	}

	/**
	 * 当前选中项的位置
	 * 
	 * @return
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void setCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for the longest item plus one character of margin on each side.
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// For example, 4 characters at 18px text size give (4 + 2) × 18 = 108px plus padding;
		// resolveSize gives way to an exact or smaller limit from the parent.
		int width = (int) ((maxLength + 2) * itemPaint.getTextSize())
				+ getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 选中框的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY
				- itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY
				+ itemHeight / 2f, linePaint);

		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline so that the visible middle of the text sits on y rather than its
		// baseline.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One extra row above and below, so a row sliding in while dragging is drawn too.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter == null ? null : adapter.getItem(currentItem
					+ i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The row nearest the centre is dark, rows further away fade to grey.
			float distance = Math.min(1f, Math.abs(y - centerY)
					/ (itemHeight * (VISIBLE_ITEMS / 2f)));
			// With 40px rows, the row one below the centre is 40px away: distance 40 / 100 = 0.4
			// and gray 0x33 + 54 = 105. Rows 100px or more away get 0xBB.
			int gray = 0x33 + (int) ((0xBB - 0x33) * distance);
			itemPaint.setColor(0xFF000000 | (gray << 16) | (gray << 8) | gray);
			canvas.drawText(text, centerX, y + baselineShift, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch during the justify animation stops it; the drag goes on from there.
			scroller.forceFinished(true);
			isJustifying = false;
			lastTouchY = event.getY();
			// A touch that interrupts the snap animation finds isScrolling still true, so the
			// started event is not sent twice.
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(event.getY() - lastTouchY);
			// Only the change since the last event is passed on, so doScroll adds it up in
			// scrollingOffset.
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			justify();
			break;
		}
		return true;
	}

	/**
	 * 按手指移动的距离滚动；每满一行换一次选中项，到第一项或最后一项后不再越界
	 */
	private void doScroll(float dy) {
		int count = getItemsCount();
		scrollingOffset += dy;
		// The cast truncates toward zero, so only whole rows change the item and the remainder
		// stays in the offset. With 40px rows at item 5, a 95px drag down gives steps 2, item 3
		// and offset 15.
		int steps = (int) (scrollingOffset / itemHeight);
		int pos = currentItem - steps;
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		scrollingOffset -= (currentItem - pos) * itemHeight;
		// At the first or last item the drag cannot push past the end: at item 0, a 50px drag down
		// clamps pos to 0 and the offset is zeroed.
		if ((pos == 0 && scrollingOffset > 0)
				|| (pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * 松手后：偏移超过半行就再前进一项，然后用动画把偏移归零
	 */
	private void justify() {
		int count = getItemsCount();
		// With 40px rows, an offset of 25 is past 20, so the item above is chosen and the offset
		// becomes -15, which the animation below returns to 0.
		if (scrollingOffset > itemHeight / 2f && currentItem > 0) {
			setCurrentItem(currentItem - 1);
			scrollingOffset -= itemHeight;
		} else if (scrollingOffset < -itemHeight / 2f
				&& currentItem < count - 1) {
			setCurrentItem(currentItem + 1);
			scrollingOffset += itemHeight;
		}
		isJustifying = true;
		// The Scroller works in int pixels, so any fraction of a pixel is dropped from the start.
		scroller.startScroll(0, (int) scrollingOffset, 0,
				-(int) scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollingOffset = scroller.getCurrY();
			invalidate();
		} else if (isJustifying) {
			// isJustifying makes this run once per snap, since computeScroll is called on every
			// draw.
			scrollingOffset = 0;
			isJustifying = false;
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

}
