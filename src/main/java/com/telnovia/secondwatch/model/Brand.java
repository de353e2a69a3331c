/*
 * Binds rows of the T_brand table into Brand objects holding a Chinese name, an English name and a
 * sort key. An instance only acts as a binder and creates new Brand objects instead of filling
 * itself.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class Brand implements AndroidModel<Brand> {

	@Override
	public List<Brand> bindList(Cursor cursor) {
		List<Brand> schoolLocations = new ArrayList<Brand>();
		// Reads from the cursor's current position to its end and then closes it, so the cursor
		// cannot be reused. An empty result gives an empty list.
		while (cursor.moveToNext()) {
			schoolLocations.add(add(cursor));
		}
		cursor.close();
		return schoolLocations;
	}

	@Override
	public Brand bindObjet(Cursor cursor) {
		// Reads the row the cursor already points at and leaves the cursor open, so the caller
		// must position it first.
		return add(cursor);
	}

	@Override
	public String getTableName() {
		return "T_brand";
	}

	public String BrandChinaName;
	public String BrandEngishName;
	public String NameSort;
	

	private Brand add(Cursor cursor) {
		Brand brand=new Brand();
		brand.BrandChinaName=cursor.getString(cursor.getColumnIndex("BrandChinaName"));	
		brand.BrandEngishName=cursor.getString(cursor.getColumnIndex("BrandEngishName"));
		brand.NameSort=cursor.getString(cursor.getColumnIndex("NameSort"));
		return brand;
	}

}
