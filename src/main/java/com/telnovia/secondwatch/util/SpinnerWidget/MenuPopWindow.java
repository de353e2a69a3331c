package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telnovia.secondwatch.R;

/**
 * 图片菜单：在菜单按钮下方弹出的图片列表，选中一项后关闭并回调
 */
public class MenuPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private ImageSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public MenuPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.menupopwindow, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background lets touches outside the popup and the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00));

		mListView = (ListView) view.findViewById(R.id.menupopwindow_listview);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设置菜单的图片适配器
	 * 
	 * @param adapter
	 */
	public void setImageAdatper(ImageSpinerAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 设置选中回调，再次设置时替换前一个
	 * 
	 * @param listener
	 */
	public void setItemListener(
			AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

}
