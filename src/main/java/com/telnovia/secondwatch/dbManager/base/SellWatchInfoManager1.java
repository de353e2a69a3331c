/*
 * Stores one saved sell-watch form as a table row. insertInfo first removes any saved row, then
 * builds a ContentValues from the form fields and inserts it. Text fields are written only when
 * non-empty, each option label is written together with its id, and the two boolean arrays become
 * "1"/"0" columns. querySellWatchInfo reads back the first row, and deleteSellWatchInfo deletes
 * the row with _id 1.
 */
package com.telnovia.secondwatch.dbManager.base;

import android.content.ContentValues;

import com.telnovia.secondwatch.model.SellWatchInfo1;

import java.util.List;

/**
 * 卖表信息查询
 */
public class SellWatchInfoManager1 extends DBManager<SellWatchInfo1> {

	public SellWatchInfo1 getSellWatchInfo() {
		List<SellWatchInfo1> SellWatchInfos = query();
		if (SellWatchInfos.size() == 1)
			return SellWatchInfos.get(0);
		return null;
	}

	public void insertInfo(String city, String brand, String model,
			String originalPrice, String rightPrice, String newold,
			String style, String security, String buyTime, String movement,
			String strap, String measure, String material, String contact,
			String phone, String description, String styleId,
			String securityId, String movementId, String strapId,
			String measureId, String materialId, boolean[] function,
			boolean[] fujian) {
		// Runs a full query in its own session, then deletes only the row with _id 1 before the
		// new row is inserted.
		if (querySellWatchInfo() != null) {
			deleteSellWatchInfo();
		}
		ContentValues cv = new ContentValues();
		// Only city, brand and rightPrice are checked for null. The other text arguments have
		// isEmpty called on them directly, so they must be non-null.
		if (city != null && !city.isEmpty()) {
			cv.put("_city", city);
		}
		if (brand != null && !brand.isEmpty()) {
			cv.put("_brand", brand);
		}
		if (!model.isEmpty()) {
			cv.put("_model", model);
		}
		if (!originalPrice.isEmpty()) {
			cv.put("_originalPrice", originalPrice);
		}
		if (rightPrice != null && !rightPrice.isEmpty()) {
			cv.put("_rightPrice", rightPrice);
		}
		// The value "-1" leaves the column out. Any other value, including null, is stored.
		if (!"-1".equals(newold)) {
			cv.put("_newold", newold);
		}
		if (!style.isEmpty()) {
			// The option id is stored only alongside its label, so an empty label leaves out both
			// columns.
			cv.put("_style", style);
			cv.put("_styleId", styleId);
		}
		if (!security.isEmpty()) {
			cv.put("_security", security);
			cv.put("_securityId", securityId);
		}
		if (!buyTime.isEmpty()) {
			cv.put("_buyTime", buyTime);
		}
		if (!movement.isEmpty()) {
			cv.put("_movement", movement);
			cv.put("_movementId", movementId);
		}
		if (!strap.isEmpty()) {
			cv.put("_strap", strap);
			cv.put("_strapId", strapId);
		}
		if (!measure.isEmpty()) {
			cv.put("_measure", measure);
			cv.put("_measureId", measureId);
		}
		if (!material.isEmpty()) {
			cv.put("_material", material);
			cv.put("_materialId", materialId);
		}
		if (!contact.isEmpty()) {
			cv.put("_contact", contact);
		}
		if (!phone.isEmpty()) {
			cv.put("_phone", phone);
		}
		if (!description.isEmpty()) {
			cv.put("_description", description);
		}
		// Index i maps to column _function(i+1). For example, {true,false,true} writes "1", "0"
		// and "1" to _function1 through _function3. Entries after index 5 are ignored, and a
		// shorter array leaves the later columns unset.
		for (int i = 0; i < function.length; i++) {
			if (function[i]) {
				switch (i) {
				case 0:
					cv.put("_function1", "1");
					break;
				case 1:
					cv.put("_function2", "1");
					break;
				case 2:
					cv.put("_function3", "1");
					break;
				case 3:
					cv.put("_function4", "1");
					break;
				case 4:
					cv.put("_function5", "1");
					break;
				case 5:
					cv.put("_function6", "1");
					break;
				default:
					break;
				}
			} else {
				switch (i) {
				case 0:
					cv.put("_function1", "0");
					break;
				case 1:
					cv.put("_function2", "0");
					break;
				case 2:
					cv.put("_function3", "0");
					break;
				case 3:
					cv.put("_function4", "0");
					break;
				case 4:
					cv.put("_function5", "0");
					break;
				case 5:
					cv.put("_function6", "0");
					break;
				default:
					break;
				}
			}
		}
		// Uses the same index-to-column mapping for _fujian1 through _fujian6.
		for (int i = 0; i < fujian.length; i++) {
			if (fujian[i]) {
				switch (i) {
				case 0:
					cv.put("_fujian1", "1");
					break;
				case 1:
					cv.put("_fujian2", "1");
					break;
				case 2:
					cv.put("_fujian3", "1");
					break;
				case 3:
					cv.put("_fujian4", "1");
					break;
				case 4:
					cv.put("_fujian5", "1");
					break;
				case 5:
					cv.put("_fujian6", "1");
					break;
				default:
					break;
				}
			} else {
				switch (i) {
				case 0:
					cv.put("_fujian1", "0");
					break;
				case 1:
					cv.put("_fujian2", "0");
					break;
				case 2:
					cv.put("_fujian3", "0");
					break;
				case 3:
					cv.put("_fujian4", "0");
					break;
				case 4:
					cv.put("_fujian5", "0");
					break;
				case 5:
					cv.put("_fujian6", "0");
					break;
				default:
					break;
				}
			}
		}
		// The result of insert, either the new _id or -1, is discarded.
		insert(cv);
	}

	// 删除保存的卖表信息
	public void deleteSellWatchInfo() {
		// Deletes only the row whose _id is 1.
		delete(1L);
	}

	// 获取保存的卖表信息
	public SellWatchInfo1 querySellWatchInfo() {
		SellWatchInfo1 sellWatchInfo = null;
		List<SellWatchInfo1> SellWatchInfos = queryBy(null, null, null);
		// Returns the first row read, or null when the table is empty.
		if (!SellWatchInfos.isEmpty()) {
			sellWatchInfo = SellWatchInfos.get(0);
		}
		return sellWatchInfo;
	}
}
