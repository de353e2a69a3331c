/*
 * Binds rows of tb_file_path into FilePath records holding an id, a full local path, a file name
 * and a URL. The list and single-row binders each map the columns inline, with no shared helper.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class FilePath implements AndroidModel<FilePath> {

	@Override
	public List<FilePath> bindList(Cursor cursor) {
		List<FilePath> objs = new ArrayList<FilePath>();
		// Each remaining row becomes a new FilePath, and the cursor is closed after the last one.
		while (cursor.moveToNext()) {
			FilePath obj = new FilePath();
			obj._id = cursor.getLong(cursor.getColumnIndex("_id"));
			obj._localAllPath = cursor.getString(cursor.getColumnIndex("_localAllPath"));
			obj._fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
			obj._url = cursor.getString(cursor.getColumnIndex("_url"));
			objs.add(obj);
		}
		cursor.close();
		return objs;
	}

	@Override
	public FilePath bindObjet(Cursor cursor) {
		// Repeats the column mapping from bindList, so a column added to one of the two mappings
		// must also be added to the other. The cursor is neither moved nor closed here.
		FilePath obj = new FilePath();
		obj._id = cursor.getLong(cursor.getColumnIndex("_id"));
		obj._localAllPath = cursor.getString(cursor.getColumnIndex("_localAllPath"));
		obj._fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
		obj._url = cursor.getString(cursor.getColumnIndex("_url"));
		return obj;
	}

	@Override
	public String getTableName() {
		return "tb_file_path";
	}

	/**
	 * Stays 0 on an instance that has not been bound from a row.
	 */
	public long _id;
	public String _localAllPath;
	public String _fileName;
	public String _url;
}
