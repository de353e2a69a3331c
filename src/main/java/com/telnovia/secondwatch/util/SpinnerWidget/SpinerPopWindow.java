/*
 * Shows a focusable, wrap-content popup holding a ListView whose rows come from the adapter set on
 * it. A row click first dismisses the popup and then passes the position to the registered
 * listener. Subclasses pass their own layout and list id to the protected constructor, and that
 * layout must contain a ListView under that id.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telnovia.secondwatch.R;

/**
 * 下拉选择框：在点击的控件下方弹出的文字列表，选中一项后关闭并回调
 */
public class SpinerPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		this(context, R.layout.spinerpopwindow, R.id.spinerpopwindow_listview);
	}

	/**
	 * @param layoutId 弹出框的布局
	 * @param listViewId 布局中列表的 id
	 */
	protected SpinerPopWindow(Context context, int layoutId, int listViewId) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key events, including back, while it is shown.
		setFocusable(true);
		// A non-null background lets touches outside the popup and the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00));

		mListView = (ListView) view.findViewById(listViewId);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设置列表的适配器
	 * 
	 * @param adapter
	 */
	public void setAdatper(AbstractSpinerAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	protected void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Replaces any earlier listener. With null, clicks only dismiss the popup.
	 */
	public void setItemListener(
			AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissal comes first and happens even with no listener set, so any row click closes the
		// popup.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

}
