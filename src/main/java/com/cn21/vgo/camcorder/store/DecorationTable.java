/*
 * Base for decoration tables whose rows hold a JSON DecorationItem in the data column. query
 * parses that column with DecorationItem's special Gson, count runs SELECT COUNT(*), and
 * runInTransaction wraps work in a transaction on the writable database. Subclasses give only the
 * table name and their create SQL.
 */
package com.cn21.vgo.camcorder.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰数据表
 */
public abstract class DecorationTable extends BaseTable<DecorationItem> {
	/**
	 * 装饰组类型
	 */
	public static final String GROUP_TYPE_COLUMN = "group_type";
	/**
	 * 装饰组名称
	 */
	public static final String NAME_COLUMN = "name";

	/**
	 * 装饰组数据列
	 */
	public static final String DATA_COLUMN = "data";

	public DecorationTable(String tableName) {
		super(tableName);
	}

	/**
	 * Returns null, not an empty list, when no rows match. Rows with a null data column are
	 * skipped, and the cursor is closed in finally.
	 */
	@Override
	public List<DecorationItem> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit) {
		SQLiteDatabase db = getReadableDb();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			if (cursor != null && cursor.moveToFirst()) {
				Gson gson = DecorationItem.getSpecialGson();
				String data;
				List<DecorationItem> list = new ArrayList<DecorationItem>();
				do {
					// The data column must be among the selected columns; queryAll passes null
					// columns, so every column is selected.
					data = cursor.getString(cursor.getColumnIndex(DATA_COLUMN));
					if (data != null) {
						list.add(gson.fromJson(data, DecorationItem.class));
					}
				} while (cursor.moveToNext());
				return list;
			} else {
				return null;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public List<DecorationItem> queryAll() {
		return query(null, null, null, null, null, null, null);
	}

	/**
	 * 返回数据表中的记录总数
	 */
	public int count() {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDb();
		try {
			cursor = db.rawQuery("SELECT COUNT(*) AS t FROM " + tableName, null);
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 事务内执行runnable代码
	 */
	public void runInTransaction(Runnable runnable) {
		// If the runnable throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// work back.
		SQLiteDatabase db = getWritableDb();
		db.beginTransaction();
		try {
			runnable.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
