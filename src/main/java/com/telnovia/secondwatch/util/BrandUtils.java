package com.telnovia.secondwatch.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.SQLiteHelper;
import com.telnovia.secondwatch.model.BrandCnImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌选择页的品牌图标，取自本地数据库的品牌表（数据来自 res/raw/brands.csv）
 */
public class BrandUtils {

	/**
	 * 热门品牌（Hot 为 1），按数据文件中的顺序。在第一次用到本类时读取一次，要求应用已经创建
	 */
	public static List<BrandCnImage> brandsGrid = query("Hot = ?", "1");

	/**
	 * 某个首字母下的全部品牌，例如“B”为百达翡丽、宝珀、百年灵……
	 * 
	 * @param nameSort
	 * @return
	 */
	public static List<BrandCnImage> findByNameSort(String nameSort) {
		return query("NameSort = ?", nameSort);
	}

	private static List<BrandCnImage> query(String selection, String arg) {
		Context context = MyApplication.getAppContext();
		List<BrandCnImage> brands = new ArrayList<BrandCnImage>();
		SQLiteDatabase db = SQLiteHelper.init(context).getReadableDatabase();
		Cursor c = db.query("T_brand", new String[] { "NameSort",
				"BrandChinaName", "BrandEngishName", "Logo" }, selection,
				new String[] { arg }, null, null, "_id");
		while (c.moveToNext()) {
			// Logo holds a drawable name such as "brand_rolex"; a name with no drawable gives 0.
			int image = context.getResources().getIdentifier(c.getString(3),
					"drawable", context.getPackageName());
			brands.add(new BrandCnImage(c.getString(0), c.getString(1), c
					.getString(2), image));
		}
		c.close();
		// Closed like DBManager does after each operation; the next caller opens it again.
		db.close();
		return brands;
	}

}
