package com.telnovia.secondwatch.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telnovia.secondwatch.activity.PersonSpaceActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;

/**
 * 回复列表中的用户名：点击打开该用户的个人空间
 */
public class ReplyUserClickableSpan extends ClickableSpan {

	private Context context;
	private String userId;

	public ReplyUserClickableSpan(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Drawn like the reply content: plain black, no link colour and no underline.
		ds.setColor(Color.BLACK);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, PersonSpaceActivity.class);
		intent.putExtra("targetUserId", userId);
		// loginUserId is added only when a user is stored, as PersonSpaceActivity allows.
		User user = new UserManager().queryUserId();
		if (user != null) {
			intent.putExtra("loginUserId", user._userId);
		}
		context.startActivity(intent);
	}

}
