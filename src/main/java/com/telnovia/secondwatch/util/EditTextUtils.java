/*
 * Keeps the context only to reach the input method service. chooseEditText makes the box focusable
 * before requesting focus, because requestFocus does nothing on an unfocusable view, and asks for
 * the keyboard last.
 */
package com.telnovia.secondwatch.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框前的图标或文字时，让对应的输入框获得焦点并弹出软键盘
 */
public class EditTextUtils {

	private Context context;

	public EditTextUtils(Context context) {
		this.context = context;
	}

	/**
	 * 选中输入框：获得焦点，光标移到已输入内容的末尾，弹出软键盘
	 * 
	 * @param editText
	 */
	public void chooseEditText(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Placing the cursor at the text length puts it after the last character, e.g. position 5
		// for "hello".
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

}
