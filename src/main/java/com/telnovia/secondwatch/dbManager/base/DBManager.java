/*
 * Generic base for table access: a subclass names its model type as the type argument, the
 * constructor reads that argument by reflection, and each operation creates a fresh model instance
 * to get the table name and to turn cursors into objects. All instances share one SQLiteHelper set
 * by init, which must run before the first database call. Each public operation opens the writable
 * database lazily through getDB and closes it again on its normal path before returning, so no
 * connection is held between calls.
 */
package com.telnovia.secondwatch.dbManager.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnovia.secondwatch.dbManager.SQLiteHelper;
import com.telnovia.secondwatch.model.base.AndroidModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作基类，所有数据库增删改查都应该继承于该类
 * @param <T>
 * 对象操作类
 */
public  abstract class DBManager<T extends AndroidModel<T>> {
	/**
	 * Shared by every manager; it stays null until init runs, and getDB dereferences it.
	 */
	private static SQLiteHelper helper;

	/**
	 * 初始化 Activity引用
	 * @param context
	 */
	public static void init(Context context) {
		helper = SQLiteHelper.init(context);
	}

	/**
	 * Per-instance handle: getDB sets it and closeDB clears it, so the next call reopens the
	 * database.
	 */
	private SQLiteDatabase db;

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public DBManager() {
		// The generic superclass is read from the runtime class. For example, BrandManager extends
		// DBManager<Brand> yields Brand. If the direct superclass is not parameterized, as with a
		// subclass of a subclass, the type falls back to Object.
		Type genType = getClass().getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			entityClass = (Class<T>) (Class) Object.class;
		} else {
			Type[] params = ((ParameterizedType) genType)
					.getActualTypeArguments();
			entityClass = (Class<T>) params[0];
		}

	}

	/**
	 * 获得当前对应的类型
	 * 
	 * @return
	 */
	protected Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	 * 获得Database
	 * 
	 * @return
	 */
	protected SQLiteDatabase getDB() {
		if (db == null)
			db = helper.getWritableDatabase();
		return db;
	}

	/**
	 * 关闭Database
	 */
	protected void closeDB() {
		// Expects a handle opened by getDB; db is dereferenced without a null check.
		db.close();
		db = null;
	}

	/**
	 * 执行查询 返回 列表
	 * 
	 * @return
	 */
	public List<T> query() {
		T sm = null;
		try {
			// This throwaway instance supplies the table name and the cursor binding, so the model
			// needs an accessible no-argument constructor.
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<T> objs = new ArrayList<T>();
		Cursor c = null;
		try {
			c = getDB().rawQuery("SELECT * FROM  " + sm.getTableName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is bound into objects before the cursor and the database are closed, because
		// a closed cursor can no longer be read.
		objs = sm.bindList(c);
		c.close();
		closeDB();
		return objs;
	}

	/**
	 * 根据id进行查询 返回其对象
	 * @param id
	 * @return
	 */
	public T get(Long id) {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cursor c = null;
		try {
			// The id is bound as a string parameter and is not concatenated into the SQL.
			c = getDB().rawQuery(
					"SELECT * FROM " + sm.getTableName() + " where _id=?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		T obj = sm.bindObjet(c);
		c.close();
		closeDB();
		return obj;
	}

	/**
	 * 根据Id进行删除
	 * @param id
	 * @return
	 */
	public int delete(Long id) {
		return this.delete(new Long[] { id });
	}

	public int delete(Long[] ids) {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Builds one placeholder per id. For ids {4, 9}, the clause becomes "_id in (?,?)" with
		// the arguments "4" and "9". The method returns the number of rows deleted.
		String[] idsStr = new String[ids.length];
		StringBuilder where = new StringBuilder("_id in (");
		for (int i = 0; i < ids.length; i++) {
			idsStr[i] = String.valueOf(ids[i]);
			where.append(i == 0 ? "?" : ",?");
		}
		int number = getDB().delete(sm.getTableName(), where.append(")").toString(), idsStr);
		closeDB();
		return number;
	}

	//删除所有数据
	public int deleteAll() {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null where clause removes every row in the table; the return value is the number of
		// rows deleted.
		int number = getDB().delete(sm.getTableName(), null,
				null);
		closeDB();
		return number;
	}

	/**
	 * @param id
	 * @param cv
	 * @return 更新的条目数
	 */
	public int update(Long id, ContentValues cv) {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the number of rows changed, which is 0 when no row has that _id.
		int number = getDB().update(sm.getTableName(), cv, "_id=?",
				new String[] { String.valueOf(id) });
		closeDB();
		return number;
	}

	/**
	 * 自定义方法
	 * @param args
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public List<T> queryBy(Map<String, Object> args, String orderBy,
			String limit) {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String selection = null;
		List<String> selectionArgs = null;
		// Each map key is a column followed by its operator, such as "NameSort =". A key
		// containing the substring "in" is treated as a list condition, and its value must be a
		// String array. Any other key takes a single String value.
		if (args != null && args.size() != 0) {
			selection = "";
			selectionArgs = new ArrayList<String>();
			Set<String> keys = args.keySet();
			for (String string : keys) {
				if (string.trim().lastIndexOf("in") != -1) {
					String[] values = (String[]) args.get(string);
					// For example, the key "_id in" with the value {"1","2"} becomes "(?,?)" after
					// the trailing comma is cut, and adds "_id in (?,?) and " to the selection.
					String interrogation = "(";
					for (String value : values) {
						interrogation = interrogation + "?,";
						selectionArgs.add(value);
					}
					interrogation = interrogation
							.substring(0, interrogation.length() - 1) + ")";
					selection = selection + string + " " + interrogation
							+ " and ";
				} else {
					selection = selection + string + " ? and ";
					selectionArgs.add((String) args.get(string));
				}
			}
			// Strips the final " and " (5 characters), so "NameSort = ? and " becomes "NameSort =
			// ?". Conditions are joined by AND in the map's key order, and the arguments are added
			// in the same loop, so they line up with their placeholders.
			selection = selection.substring(0, selection.length() - 5);
		}
		List<T> objs = new ArrayList<T>();
		Cursor c = null;

		try {
			// A null selection and null arguments mean no filter; orderBy and limit are passed
			// straight through to SQLiteDatabase.query.
			c = getDB().query(sm.getTableName(), null, selection,
					selectionArgs == null ? null : selectionArgs
							.toArray(new String[selectionArgs.size()]), null,
					null, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		objs = sm.bindList(c);
		c.close();
		closeDB();
		return objs;
	}

	/**
	 * 执行插入 只能插入一栏
	 * @param cv
	 * @return 插入数据的_id 失败返回-1
	 */
	public long insert(ContentValues cv) {
		long id = -1;
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
		long rowId = getDB().insert(sm.getTableName(), null, cv);
		// Reads the row whose rowid equals the returned rowId and returns its _id.
		if (rowId != -1) {
			// 以返回的行号查询对应的_id
			Cursor c = getDB().rawQuery(
					"SELECT _id  FROM " + sm.getTableName() + " where rowid=?",
					new String[] { String.valueOf(rowId) });
			// If no row matches the rowid, id keeps its initial -1.
			if (c.moveToFirst())
				id = c.getLong(c.getColumnIndex("_id"));
			c.close();
			// Both branches close the database before the id is returned.
			closeDB();
		} else
			closeDB();
		return id;
	}

	public long getCount() {
		T sm = null;
		try {
			sm = entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cursor c = getDB().rawQuery(
				"SELECT count(*) as con FROM " + sm.getTableName(), null);
		// count(*) without GROUP BY yields exactly one row, so the cursor can be read directly.
		c.moveToFirst();
		long num = c.getLong(c.getColumnIndex("con"));
		c.close();
		closeDB();
		return num;
	}
}
