/*
 * Maps database Cursor rows to model objects and names their table.
 */
package com.telnovia.secondwatch.model.base;

import android.database.Cursor;

import java.util.List;

public interface AndroidModel<T> {
	public String getTableName();

	public T bindObjet(Cursor cursor);

	public List<T> bindList(Cursor cursor);
}
