/*
 * Binds rows of T_user into User objects holding a row id and two string columns, with one private
 * helper shared by both binders.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class User implements AndroidModel<User> {

	@Override
	public List<User> bindList(Cursor cursor) {
		List<User> users = new ArrayList<User>();
		// Runs to the end of the cursor from its current position and then closes it, so the
		// cursor cannot be reused.
		while (cursor.moveToNext()) {
			users.add(add(cursor));
		}
		cursor.close();
		return users;
	}

	@Override
	public User bindObjet(Cursor cursor) {
		// Maps only the current row and leaves the cursor open, so the caller must move it to a
		// row first.
		return add(cursor);
	}

	@Override
	public String getTableName() {
		return "T_user";
	}

	public long _id;
	public String _userId;
	public String _imPass;
	

	private User add(Cursor cursor) {
		User user=new User();
		user._id=cursor.getLong(cursor.getColumnIndex("_id"));	
		user._userId=cursor.getString(cursor.getColumnIndex("_userId"));
		user._imPass=cursor.getString(cursor.getColumnIndex("_imPass"));
		return user;
	}

}
