/*
 * Robolectric checks on the local database managers: brands and cities are looked up by initial
 * letter, their full lists must come back sorted by NameSort, and the search history keeps at most
 * three distinct brand names with the newest first.
 */
package com.telnovia.secondwatch.dbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnovia.secondwatch.dbManager.base.BrandManager;
import com.telnovia.secondwatch.dbManager.base.CityManager;
import com.telnovia.secondwatch.dbManager.base.SearchBrandManager;
import com.telnovia.secondwatch.model.Brand;
import com.telnovia.secondwatch.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules of the local database that the brand, city and search-history screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void brandsAreFoundByLetterAndListedInLetterOrder() {
		BrandManager brands = new BrandManager();
		// Entries under a letter are single "Chinese name,English name" strings, so the check on
		// the second line passes only because that brand sorts under a different letter.
		List<String> underL = brands.getBrandNamesByNameSort("L");
		assertTrue(underL.toString(), underL.contains("劳力士,Rolex"));
		assertTrue(underL.toString(), !underL.contains("欧米茄,Omega"));
		// getAllBrandNames gives an array of the Chinese names alone, so it is wrapped as a list
		// before the contains check.
		assertTrue(Arrays.asList(brands.getAllBrandNames()).contains("欧米茄"));
		List<Brand> sorted = brands.getBrandNames();
		// Each adjacent pair must be non-decreasing by String.compareTo on NameSort; a list of
		// zero or one entries passes trivially.
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(sorted.get(i - 1).NameSort.compareTo(sorted.get(i).NameSort) <= 0);
		}
	}

	@Test
	public void citiesAreFoundByLetterAndListedInLetterOrder() {
		CityManager cities = new CityManager();
		assertTrue(cities.getCityNamesByNameSort("B").contains("北京"));
		assertTrue(!cities.getCityNamesByNameSort("S").contains("北京"));
		List<City> sorted = cities.getCityNames();
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(sorted.get(i - 1).NameSort.compareTo(sorted.get(i).NameSort) <= 0);
		}
	}

	@Test
	public void searchHistoryKeepsTheLastThreeNewestFirstWithoutRepeats() {
		SearchBrandManager history = new SearchBrandManager();
		// An empty history reads back as null rather than an empty list.
		assertNull(history.querysearchbrands());
		history.insertsearchBrand("劳力士");
		history.insertsearchBrand("欧米茄");
		// Repeating a name that is already stored adds nothing and does not move it, so the list
		// is still 欧米茄 then 劳力士.
		history.insertsearchBrand("劳力士");
		assertEquals(Arrays.asList("欧米茄", "劳力士"), history.querysearchbrands());
		history.insertsearchBrand("浪琴");
		history.insertsearchBrand("天梭");
		// Trace: 浪琴 gives [浪琴, 欧米茄, 劳力士]; 天梭 gives [天梭, 浪琴, 欧米茄], and the oldest entry, 劳力士, drops
		// out at the limit of three.
		assertEquals(Arrays.asList("天梭", "浪琴", "欧米茄"), history.querysearchbrands());
	}
}
