/*
 * Keeps the user id and its _imPass value in a table. insertId adds a row, updateId and deleteId
 * target the row with _id 1, and queryUserId returns the first stored row or null.
 */
package com.telnovia.secondwatch.dbManager.base;

import android.content.ContentValues;

import com.telnovia.secondwatch.model.User;

import java.util.List;

/**
 * 用户信息查询
 */
public class UserManager extends DBManager<User> {

	public User getUser() {
		List<User> users = query();
		if (users.size() == 1)
			return users.get(0);
		return null;
	}

	// 插入用户ID信息
	public void insertId(String userId, String imPass) {
		ContentValues cv = new ContentValues();
		cv.put("_userId", userId);
		cv.put("_imPass", imPass);
		insert(cv);
	}

	// 更新用户ID信息
	public void updateId(String userId, String imPass) {
		ContentValues cv = new ContentValues();
		cv.put("_userId", userId);
		cv.put("_imPass", imPass);
		// Changes only the row with _id 1; if no such row exists, nothing is updated.
		update(1L, cv);
	}

	// 删除用户信息
	public void deleteId() {
		delete(1l);
	}

	// 获取用户信息
	public User queryUserId() {
		User userid = null;
		List<User> users = queryBy(null, null, null);
		if (!users.isEmpty()) {
			userid = users.get(0);
		}
		return userid;
	}
}
