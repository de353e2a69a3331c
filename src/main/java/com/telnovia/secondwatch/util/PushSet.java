/*
 * Sets this device's JPush alias to a user id. The context is only kept until setAlias hands it to
 * JPush, and null or empty aliases are ignored.
 */
package com.telnovia.secondwatch.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送设置：把推送别名设为用户 id
 */
public class PushSet {

	private Context context;

	/**
	 * MyApplication 在字段初始化时就构造本类，那时它还没有 base context，所以这里只保存引用，不当 Context 使用。
	 */
	public PushSet(Context context) {
		this.context = context;
	}

	/**
	 * 设置推送别名，空别名不设置
	 */
	public void setAlias(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		JPushInterface.setAlias(context, alias);
	}
}
