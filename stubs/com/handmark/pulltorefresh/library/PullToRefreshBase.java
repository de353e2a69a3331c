/*
 * 代替开源库 PullToRefresh（com.handmark.pulltorefresh.library）的 PullToRefreshBase，
 * 只有本项目调用的成员。手势从简：在顶部下拉过一段距离松手即 onPullDownToRefresh（或 onRefresh），
 * 模式为 PULL_FROM_END / BOTH 时在末尾上拉过一段距离松手即 onPullUpToRefresh。
 * done() / end() / error() 会在网络线程里调用，所以都转到主线程执行。
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_RELEASE = "放开加载更多";
	private static final String FOOTER_REFRESHING = "正在加载";
	private static final String FOOTER_ERROR = "加载失败，上拉重试";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private final Labels labels = new Labels();
	private final int threshold;
	private final int touchSlop;

	/**
	 * The mode starts as BOTH in this stub and is never read from layout attributes; the library
	 * defaults to PULL_FROM_START and takes the mode from the layout.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private boolean loadError;
	private int pulling = PULL_NONE;
	private float downX;
	private float downY;
	private int pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLabel = createLabel(context);
		FrameLayout header = new FrameLayout(context);
		header.addView(headerLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		footerLabel = createLabel(context);

		refreshableView = createRefreshableView(context, attrs);
		// 外层的 id 和 visibility 也写在了同一个 AttributeSet 里，内层不跟着它们
		refreshableView.setVisibility(VISIBLE);
		addHeader(header);
		addViewInternal(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addViewInternal(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
	}

	/**
	 * 建立被包住的控件（列表或滚动视图），布局里的属性一并交给它
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 放下拉头部：默认在外层最上面
	 */
	protected void addHeader(View header) {
		addViewInternal(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	/**
	 * Header and footer are plain centred text labels here, with none of the image or progress
	 * indicator the library's loading layouts show.
	 */
	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(14);
		label.setTextColor(Color.parseColor("#666666"));
		label.setVisibility(GONE);
		return label;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Only the header uses these labels in this stub, and the footer texts stay fixed; the
	 * library's proxy sets the labels of both header and footer.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return labels;
	}

	/**
	 * Here setting one listener keeps the other, and releasePull then prefers OnRefreshListener2;
	 * the library clears the other listener whenever one is set.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * 一次刷新结束：收起头部和上拉提示
	 */
	public final void onRefreshComplete() {
		// Unlike the library, this may be called off the main thread; the reset is then posted to
		// the main looper and happens later.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				showRest();
			}
		});
	}

	/**
	 * 数据已全部加载：不再能上拉
	 */
	public final void done() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				loadError = false;
				setMode(Mode.PULL_FROM_START);
				showRest();
			}
		});
	}

	/**
	 * 还有数据：可以上拉加载下一页
	 */
	public final void end() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				loadError = false;
				setMode(Mode.BOTH);
				showRest();
			}
		});
	}

	/**
	 * 加载失败：底部提示失败，上拉可以重试
	 */
	public final void error() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				loadError = true;
				showRest();
			}
		});
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulling = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulling = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling != PULL_NONE || startPull(ev)) {
				float dy = ev.getY() - downY;
				showPull(pulling == PULL_START ? dy : -dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != PULL_NONE) {
				releasePull();
			}
			return true;
		}
		return false;
	}

	/**
	 * 竖向拖动超过触摸阈值，且内层已到顶（下拉）或到底（上拉）时开始拉动
	 */
	private boolean startPull(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mode.canPullStart() && !refreshableView.canScrollVertically(-1)) {
			pulling = PULL_START;
		} else if (dy < 0 && mode.canPullEnd() && !refreshableView.canScrollVertically(1)) {
			pulling = PULL_END;
		} else {
			return false;
		}
		downY = ev.getY();
		return true;
	}

	private void showPull(float dy) {
		pullDistance = Math.min(Math.max(0, (int) (dy / 2)), threshold * 2);
		boolean ready = pullDistance >= threshold;
		if (pulling == PULL_START) {
			showLabel(headerLabel, ready ? labels.release : labels.pull, pullDistance);
		} else {
			showLabel(footerLabel, ready ? FOOTER_RELEASE : FOOTER_PULL, pullDistance);
		}
	}

	private void releasePull() {
		int from = pulling;
		boolean ready = pullDistance >= threshold;
		pulling = PULL_NONE;
		pullDistance = 0;
		if (!ready) {
			showRest();
			return;
		}
		refreshing = true;
		if (from == PULL_START) {
			showLabel(headerLabel, labels.refreshing, threshold);
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		} else {
			showLabel(footerLabel, FOOTER_REFRESHING, threshold);
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		}
	}

	private void showLabel(TextView label, CharSequence text, int height) {
		label.setText(text);
		label.getLayoutParams().height = height;
		label.setVisibility(VISIBLE);
		label.requestLayout();
	}

	/**
	 * 不在拉动也不在刷新时：头部收起，底部只在上次加载失败时显示提示
	 */
	private void showRest() {
		if (refreshing || pulling != PULL_NONE) {
			return;
		}
		headerLabel.setVisibility(GONE);
		if (loadError) {
			showLabel(footerLabel, FOOTER_ERROR, threshold);
		} else {
			footerLabel.setVisibility(GONE);
		}
	}

	private class Labels implements ILoadingLayout {

		CharSequence pull = "下拉刷新";
		CharSequence refreshing = "正在刷新";
		CharSequence release = "放开刷新";

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			pull = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			refreshing = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			release = releaseLabel;
		}
	}
}
