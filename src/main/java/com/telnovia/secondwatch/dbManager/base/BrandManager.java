/*
 * Reads rows of the Brand table through the generic DBManager helpers and reshapes them for
 * display: as Brand objects, as "Chinese,English" name strings filtered by a sort key, as
 * "Chinese(English)" spinner items, or as an array of Chinese names. Each method runs one query,
 * and the base class opens and closes the database inside that call.
 */
package com.telnovia.secondwatch.dbManager.base;

import com.telnovia.secondwatch.model.Brand;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandManager extends DBManager<Brand> {

	/**
	 * Returns the brand only when the table holds exactly one row; with zero or several rows it
	 * returns null.
	 */
	public Brand getBrand() {
		List<Brand> brands = query();
		if (brands.size() == 1)
			return brands.get(0);
		return null;
	}

	public List<String> getBrandNamesByNameSort(String nameSort) {
		List<String> names = new ArrayList<String>();
		Map<String, Object> map = new HashMap<String, Object>();
		// The key carries its own operator, so queryBy builds the clause "NameSort = ?" and binds
		// nameSort as the argument.
		map.put("NameSort =", nameSort);
		List<Brand> brands = queryBy(map, null, null);
		for (Brand brand : brands) {
			names.add(brand.BrandChinaName + "," + brand.BrandEngishName);
		}
		return names;
	}

	// for表
	public List<Brand> getBrandNames() {
		// No filter and no limit; rows come back ordered by the NameSort column.
		List<Brand> brands = queryBy(null, "NameSort", null);
		return brands;
	}

	public List<CustemObject> queryBrandNames() {
		List<CustemObject> dataList = new ArrayList<CustemObject>();
		List<Brand> brands = queryBy(null, null, null);
		for (Brand brand : brands) {
			CustemObject object = new CustemObject();
			object.data = brand.BrandChinaName + "(" + brand.BrandEngishName
					+ ")";
			dataList.add(object);
		}
		return dataList;
	}

	public String[] getAllBrandNames() {
		List<Brand> brands = queryBy(null, null, null);
		String[] databrand = new String[brands.size()];
		for (int i = 0; i < brands.size(); i++) {
			databrand[i] = brands.get(i).BrandChinaName;
		}
		return databrand;
	}

}
