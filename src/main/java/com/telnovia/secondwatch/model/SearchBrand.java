/*
 * Binds rows of T_search_brand into SearchBrand objects holding an id and a search text, with one
 * private helper shared by the list and single-row binders.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class SearchBrand implements AndroidModel<SearchBrand> {

	@Override
	public List<SearchBrand> bindList(Cursor cursor) {
		List<SearchBrand> searchBrand = new ArrayList<SearchBrand>();
		// Consumes every remaining row, then closes the cursor; a cursor with no rows left yields
		// an empty list.
		while (cursor.moveToNext()) {
			searchBrand.add(add(cursor));
		}
		cursor.close();
		return searchBrand;
	}

	@Override
	public SearchBrand bindObjet(Cursor cursor) {
		return add(cursor);
	}

	@Override
	public String getTableName() {
		return "T_search_brand";
	}

	public long _id;
	public String searchBrand;
	

	/**
	 * Columns are found by name, so their order in the query does not matter.
	 */
	private SearchBrand add(Cursor cursor) {
		SearchBrand user=new SearchBrand();
		user._id=cursor.getLong(cursor.getColumnIndex("_id"));	
		user.searchBrand=cursor.getString(cursor.getColumnIndex("searchBrand"));
		return user;
	}

}
