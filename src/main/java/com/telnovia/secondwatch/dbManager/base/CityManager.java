/*
 * Reads City rows through DBManager and returns them as City objects, as city-name strings
 * filtered by a sort key, or as spinner items holding the city name. Each call runs one query in
 * its own open-and-close database session.
 */
package com.telnovia.secondwatch.dbManager.base;

import com.telnovia.secondwatch.model.City;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市查询类
 */
public class CityManager extends DBManager<City> {
	/**
	 * Yields the city only when the table has exactly one row; otherwise null.
	 */
	public City getCity() {
		List<City> citys = query();
		if (citys.size() == 1)
			return citys.get(0);
		return null;
	}

	/**
	 * 根据条件返回过滤后列表
	 * 
	 * @param nameSort
	 * @return
	 */
	public List<String> getCityNamesByNameSort(String nameSort) {
		List<String> names = new ArrayList<String>();
		Map<String, Object> map = new HashMap<String, Object>();
		// queryBy appends " ?" to this key, giving the clause "NameSort = ?" with nameSort bound.
		map.put("NameSort =", nameSort);
		List<City> citys = queryBy(map, null, null);
		for (City city : citys) {
			names.add(city.CityName);
		}
		return names;
	}

	// for表
	/**
	 * 执行查询 返回 列表
	 * 
	 * @return
	 */
	public List<City> getCityNames() {
		List<City> citys = queryBy(null, "NameSort", null);
		return citys;
	}

	// for自定义表
	/**
	 * 执行查询 返回 自定义数据列表
	 * 
	 * @return
	 */
	public List<CustemObject> queryCityNames() {
		List<CustemObject> dataList = new ArrayList<CustemObject>();
		List<City> citys = queryBy(null, null, null);
		for (City city : citys) {
			CustemObject object = new CustemObject();
			object.data = city.CityName;
			dataList.add(object);
		}
		return dataList;
	}

}
