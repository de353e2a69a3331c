/*
 * Binds rows of tb_my_photo into records pairing a user id with a file path id, using inline
 * mapping in both binders.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class MyPhoto implements AndroidModel<MyPhoto> {

	@Override
	public List<MyPhoto> bindList(Cursor cursor) {
		List<MyPhoto> objs = new ArrayList<MyPhoto>();
		// The loop consumes the rest of the cursor and then closes it, so the caller cannot read
		// it again.
		while (cursor.moveToNext()) {
			MyPhoto obj = new MyPhoto();
			obj._userId = cursor.getLong(cursor.getColumnIndex("_userId"));
			obj._filePathId = cursor.getLong(cursor.getColumnIndex("_filePathId"));
			objs.add(obj);
		}
		cursor.close();
		return objs;
	}

	@Override
	public MyPhoto bindObjet(Cursor cursor) {
		// Reads only the current row and leaves the cursor open for the caller.
		MyPhoto obj = new MyPhoto();
		obj._userId = cursor.getLong(cursor.getColumnIndex("_userId"));
		obj._filePathId = cursor.getLong(cursor.getColumnIndex("_filePathId"));
		return obj;
	}

	@Override
	public String getTableName() {
		return "tb_my_photo";
	}

	/**
	 * Boxed Longs stay null on a new instance, while binding autoboxes getLong's result, so bound
	 * records hold non-null values.
	 */
	public Long _userId;
	public Long _filePathId;
}
