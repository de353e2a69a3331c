/*
 * Binds rows of the T_city table into City objects with a name and a sort key, using the same
 * binder pattern as the other models.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class City implements AndroidModel<City> {

	public String CityName;
	public String NameSort;	

	@Override
	public List<City> bindList(Cursor cursor) {
		List<City> schoolLocations = new ArrayList<City>();
		// Starts from the cursor's current position, and the cursor is closed once the loop ends.
		// A cursor with no rows left gives an empty list.
		while (cursor.moveToNext()) {
			schoolLocations.add(add(cursor));
		}
		cursor.close();
		return schoolLocations;
	}

	@Override
	public City bindObjet(Cursor cursor) {
		// Does not move or close the cursor, so it must already sit on a row.
		return add(cursor);
	}

	@Override
	public String getTableName() {
		return "T_city";
	}

	private City add(Cursor cursor) {
		City city=new City();
		city.CityName=cursor.getString(cursor.getColumnIndex("CityName"));	
		city.NameSort=cursor.getString(cursor.getColumnIndex("NameSort"));
		return city;
	}

}
