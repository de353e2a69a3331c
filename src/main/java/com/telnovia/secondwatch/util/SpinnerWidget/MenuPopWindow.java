/*
 * Reuses the popup's click, dismiss and callback handling with a menu layout, and takes an image
 * adapter through the protected setListAdapter.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;

import com.telnovia.secondwatch.R;

/**
 * 图片菜单：在菜单按钮下方弹出的图片列表，选中一项后关闭并回调
 */
public class MenuPopWindow extends SpinerPopWindow {

	public MenuPopWindow(Context context) {
		super(context, R.layout.menupopwindow, R.id.menupopwindow_listview);
	}

	/**
	 * 设置菜单的图片适配器
	 * 
	 * @param adapter
	 */
	public void setImageAdatper(ImageSpinerAdapter adapter) {
		setListAdapter(adapter);
	}
}
