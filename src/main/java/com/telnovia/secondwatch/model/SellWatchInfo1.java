/*
 * Binds rows of T_sellwatchinfo1 into flat SellWatchInfo1 records describing one watch listing:
 * location, brand and model, two prices, condition, attributes, contact details, a description and
 * two sets of six numbered slots. Both binders share the private add helper. bindList reads every
 * remaining row and closes the cursor afterwards, while bindObjet maps only the current row and
 * leaves the cursor open. All columns except _id are read as strings, so prices and dates reach
 * callers as unparsed text.
 */
package com.telnovia.secondwatch.model;

import android.database.Cursor;

import com.telnovia.secondwatch.model.base.AndroidModel;

import java.util.ArrayList;
import java.util.List;

public class SellWatchInfo1 implements AndroidModel<SellWatchInfo1> {

	@Override
	public List<SellWatchInfo1> bindList(Cursor cursor) {
		List<SellWatchInfo1> SellWatchInfos = new ArrayList<SellWatchInfo1>();
		while (cursor.moveToNext()) {
			SellWatchInfos.add(add(cursor));
		}
		cursor.close();
		return SellWatchInfos;
	}

	@Override
	public SellWatchInfo1 bindObjet(Cursor cursor) {
		return add(cursor);
	}

	@Override
	public String getTableName() {
		return "T_sellwatchinfo1";
	}

	/**
	 * Each field matches a column of the same name, so renaming a field also means changing the
	 * column name in add and in the table.
	 */
	public String _city;
	public String _brand;
	public String _model;
	/**
	 * Both prices are strings, so comparing or summing them needs parsing by the caller; a text
	 * such as "12000" sorts as text, not as a number.
	 */
	public String _originalPrice;
	public String _rightPrice;
	public String _newold;
	public String _style;
	public String _security;
	public String _buyTime;
	public String _movement;
	public String _strap;
	public String _measure;
	public String _material;
	/**
	 * These six id fields sit next to the text fields of the same stem (_style with _styleId, and
	 * so on), so each attribute is stored twice, as display text and as id, and both must be set
	 * together.
	 */
	public String _styleId;
	public String _securityId;
	public String _movementId;
	public String _strapId;
	public String _measureId;
	public String _materialId;
	public String _contact;
	public String _phone;
	public String _description;
	/**
	 * Six fixed numbered slots rather than a list, so a seventh value has no column to go in.
	 */
	public String _function1;
	public String _function2;
	public String _function3;
	public String _function4;
	public String _function5;
	public String _function6;
	/**
	 * A second group of six numbered slots, bound in the same way as the _function fields.
	 */
	public String _fujian1;
	public String _fujian2;
	public String _fujian3;
	public String _fujian4;
	public String _fujian5;
	public String _fujian6;
	/**
	 * The only numeric field, read with getLong. It stays 0 on an instance that has not been
	 * bound.
	 */
	public long _id;
	

	/**
	 * Column lookups go by name, so the order of columns in the query does not matter. A column
	 * added to the table is only read once a line for it is added here.
	 */
	private SellWatchInfo1 add(Cursor cursor) {
		SellWatchInfo1 sellWatchInfo=new SellWatchInfo1();
		// The id is read first, but since each lookup is by name, the order of these assignments
		// has no effect.
		sellWatchInfo._id=cursor.getLong(cursor.getColumnIndex("_id"));
		sellWatchInfo._city=cursor.getString(cursor.getColumnIndex("_city"));
		sellWatchInfo._brand=cursor.getString(cursor.getColumnIndex("_brand"));
		sellWatchInfo._model=cursor.getString(cursor.getColumnIndex("_model"));
		sellWatchInfo._originalPrice=cursor.getString(cursor.getColumnIndex("_originalPrice"));
		sellWatchInfo._rightPrice=cursor.getString(cursor.getColumnIndex("_rightPrice"));
		sellWatchInfo._newold=cursor.getString(cursor.getColumnIndex("_newold"));
		sellWatchInfo._style=cursor.getString(cursor.getColumnIndex("_style"));
		sellWatchInfo._security=cursor.getString(cursor.getColumnIndex("_security"));
		sellWatchInfo._buyTime=cursor.getString(cursor.getColumnIndex("_buyTime"));
		sellWatchInfo._movement=cursor.getString(cursor.getColumnIndex("_movement"));
		sellWatchInfo._strap=cursor.getString(cursor.getColumnIndex("_strap"));
		sellWatchInfo._measure=cursor.getString(cursor.getColumnIndex("_measure"));
		sellWatchInfo._material=cursor.getString(cursor.getColumnIndex("_material"));
		sellWatchInfo._styleId=cursor.getString(cursor.getColumnIndex("_styleId"));
		sellWatchInfo._securityId=cursor.getString(cursor.getColumnIndex("_securityId"));
		sellWatchInfo._movementId=cursor.getString(cursor.getColumnIndex("_movementId"));
		sellWatchInfo._strapId=cursor.getString(cursor.getColumnIndex("_strapId"));
		sellWatchInfo._measureId=cursor.getString(cursor.getColumnIndex("_measureId"));
		sellWatchInfo._materialId=cursor.getString(cursor.getColumnIndex("_materialId"));
		sellWatchInfo._contact=cursor.getString(cursor.getColumnIndex("_contact"));
		sellWatchInfo._phone=cursor.getString(cursor.getColumnIndex("_phone"));
		sellWatchInfo._description=cursor.getString(cursor.getColumnIndex("_description"));
		sellWatchInfo._function1=cursor.getString(cursor.getColumnIndex("_function1"));
		sellWatchInfo._function2=cursor.getString(cursor.getColumnIndex("_function2"));
		sellWatchInfo._function3=cursor.getString(cursor.getColumnIndex("_function3"));
		sellWatchInfo._function4=cursor.getString(cursor.getColumnIndex("_function4"));
		sellWatchInfo._function5=cursor.getString(cursor.getColumnIndex("_function5"));
		sellWatchInfo._function6=cursor.getString(cursor.getColumnIndex("_function6"));
		sellWatchInfo._fujian1=cursor.getString(cursor.getColumnIndex("_fujian1"));
		sellWatchInfo._fujian2=cursor.getString(cursor.getColumnIndex("_fujian2"));
		sellWatchInfo._fujian3=cursor.getString(cursor.getColumnIndex("_fujian3"));
		sellWatchInfo._fujian4=cursor.getString(cursor.getColumnIndex("_fujian4"));
		sellWatchInfo._fujian5=cursor.getString(cursor.getColumnIndex("_fujian5"));
		sellWatchInfo._fujian6=cursor.getString(cursor.getColumnIndex("_fujian6"));
		return sellWatchInfo;
	}
}
