/*
 * Keeps a short history of searched brand names in one table. insertsearchBrand skips names
 * already stored and, once three are stored, rewrites the table to drop one before adding the new
 * name. querysearchbrands returns the names in reverse of the order they are read. Every step uses
 * DBManager calls, each with its own database session.
 */
package com.telnovia.secondwatch.dbManager.base;

import android.content.ContentValues;

import com.telnovia.secondwatch.model.SearchBrand;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索品牌记录查询
 */
public class SearchBrandManager extends DBManager<SearchBrand> {

	public SearchBrand getSearchBrand() {
		List<SearchBrand> searchBrands = query();
		if (searchBrands.size() == 1)
			return searchBrands.get(0);
		return null;
	}

	//插入搜索品牌，最多保留3条
	public void insertsearchBrand(String searchBrand) {
		List<SearchBrand> searchbrands = queryBy(null, null, null);
		for (SearchBrand msearchBrand : searchbrands) {
			// An exact match returns early and leaves the table untouched, so a repeated search
			// does not change the order.
			if (msearchBrand.searchBrand.equals(searchBrand)) {
				return;
			}
		}
		// With three rows stored, for example A, B and C, the table is cleared and B and C are
		// reinserted; the new entry D then follows, giving B, C, D. The row dropped is the first
		// one queryBy returns, and that query has no ORDER BY.
		if (searchbrands.size() == 3) {
			deleteAll();
			for (int i = 1; i < searchbrands.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("searchBrand", searchbrands.get(i).searchBrand);
				insert(cv);
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("searchBrand", searchBrand);
		insert(cv);
	}

	// 更新用户ID信息
	public void updateId(String userId) {
		ContentValues cv = new ContentValues();
		cv.put("_userId", userId);
		// Writes only to the row whose _id is 1.
		update(1L, cv);
	}

	// 查询品牌
	public List<String> querysearchbrands() {
		List<String> searchbrandlist = new ArrayList<String>();
		List<SearchBrand> searchbrands = queryBy(null, null, null);
		// An empty table yields null rather than an empty list, so callers must check for null.
		if (searchbrands.size() == 0) {
			searchbrandlist = null;
		} else {
			// Iterates backwards, so the last row read comes first.
			for (int i = searchbrands.size() - 1; i >= 0; i--) {
				searchbrandlist.add(searchbrands.get(i).searchBrand);
			}
		}
		return searchbrandlist;
	}
}
