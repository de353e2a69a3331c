/*
 * Creates the local SQLite database on first open. It makes five tables and fills the brand and
 * city tables from the bundled CSV resources through loadRaw. Callers reach it through init, which
 * hands out one shared instance tied to the application context. A version change drops every
 * table, including the stored user and unsent sell-watch rows, and rebuilds them from scratch.
 */
package com.telnovia.secondwatch.dbManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnovia.secondwatch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 应用的本地数据库：品牌、城市、登录用户、品牌搜索记录和未提交的卖表信息。
 * 品牌和城市随应用发布在 res/raw/brands.csv 和 res/raw/cities.csv 中，建库时写入。
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "secondwatch.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
	 * local data.
	 */
	private static final int DB_VERSION = 1;

	private static SQLiteHelper helper;

	private Context context;

	/**
	 * 取得全应用共用的一个实例，第一次调用时（或应用重新创建后）创建
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized SQLiteHelper init(Context context) {
		// The instance is rebuilt only when the application context it was made with is no longer
		// the current one, compared by identity.
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new SQLiteHelper(context.getApplicationContext());
		}
		return helper;
	}

	private SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "_id INTEGER PRIMARY KEY" without AUTOINCREMENT: an emptied table numbers its next row
		// 1 again, which UserManager and SellWatchInfoManager1 rely on (they update and delete
		// the row with _id 1).
		// Hot and Logo are read only by BrandUtils: the hot-brand grid and the logo drawable name.
		db.execSQL("CREATE TABLE T_brand (_id INTEGER PRIMARY KEY, BrandChinaName TEXT, "
				+ "BrandEngishName TEXT, NameSort TEXT, Hot INTEGER, Logo TEXT)");
		db.execSQL("CREATE TABLE T_city (_id INTEGER PRIMARY KEY, CityName TEXT, NameSort TEXT)");
		db.execSQL("CREATE TABLE T_user (_id INTEGER PRIMARY KEY, _userId TEXT, _imPass TEXT)");
		db.execSQL("CREATE TABLE T_search_brand (_id INTEGER PRIMARY KEY, searchBrand TEXT)");
		db.execSQL("CREATE TABLE T_sellwatchinfo1 (_id INTEGER PRIMARY KEY, _city TEXT, "
				+ "_brand TEXT, _model TEXT, _originalPrice TEXT, _rightPrice TEXT, "
				+ "_newold TEXT, _style TEXT, _security TEXT, _buyTime TEXT, "
				+ "_movement TEXT, _strap TEXT, _measure TEXT, _material TEXT, "
				+ "_styleId TEXT, _securityId TEXT, _movementId TEXT, _strapId TEXT, "
				+ "_measureId TEXT, _materialId TEXT, _contact TEXT, _phone TEXT, "
				+ "_description TEXT, _function1 TEXT, _function2 TEXT, "
				+ "_function3 TEXT, _function4 TEXT, _function5 TEXT, "
				+ "_function6 TEXT, _fujian1 TEXT, _fujian2 TEXT, _fujian3 TEXT, "
				+ "_fujian4 TEXT, _fujian5 TEXT, _fujian6 TEXT)");
		// onCreate runs inside SQLiteOpenHelper's transaction, so these inserts are committed
		// together with the new tables.
		loadRaw(db, R.raw.brands, "T_brand");
		loadRaw(db, R.raw.cities, "T_city");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS T_brand");
		db.execSQL("DROP TABLE IF EXISTS T_city");
		db.execSQL("DROP TABLE IF EXISTS T_user");
		db.execSQL("DROP TABLE IF EXISTS T_search_brand");
		db.execSQL("DROP TABLE IF EXISTS T_sellwatchinfo1");
		onCreate(db);
	}

	/**
	 * 把一个 UTF-8 的 CSV 文件写入表中：第一行是列名，以后每行一条记录，值中不含逗号
	 */
	private void loadRaw(SQLiteDatabase db, int rawId, String table) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(rawId), "UTF-8"));
			String[] columns = reader.readLine().split(",");
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines, such as a trailing newline at the end of the file, are skipped
				// rather than inserted as empty rows.
				if (line.trim().length() == 0) {
					continue;
				}
				String[] values = line.split(",");
				ContentValues cv = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Values go in as strings; the INTEGER affinity of _id and Hot turns numeric
					// text such as "1" into an integer, so a query on Hot = "1" still matches.
					cv.put(columns[i], values[i]);
				}
				db.insert(table, null, cv);
			}
		} catch (IOException e) {
			// A read error stops loading, and rows inserted before it stay in the table.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
