/*
 * Base for table wrappers that share one database obtained from VgoDatabaseHelper.getInstance2().
 * Subclasses pass their table name, and the insert, delete and update helpers forward it to
 * SQLiteDatabase on the writable connection. Subclasses supply query, which maps rows to T.
 */
package com.cn21.vgo.camcorder.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.vgo.db.VgoDatabaseHelper;

import java.util.List;

/**
 * 所有table类的基类
 */
public abstract class BaseTable<T> {
	// 日期格式
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	// 主键列名，多个表可共用
	public static final String ID_COLUMN = "_id";
	// 表名
	protected String tableName;

	public BaseTable(String tableName) {
		this.tableName = tableName;
	}

	// 获取只是可读数据库实例
	protected final SQLiteDatabase getReadableDb() {
		return VgoDatabaseHelper.getInstance2().getReadableDatabase();
	}

	// 获取可读可写数据库实例
	protected final SQLiteDatabase getWritableDb() {
		return VgoDatabaseHelper.getInstance2().getWritableDatabase();
	}

	// 以下方法简单包装sqlite api，具体参考sqlite与android相关sqlite api

	public final long insert2(ContentValues values) {
		return getWritableDb().insert(tableName, null, values);
	}

	/**
	 * Unlike insert2, which returns -1 on failure, this lets the SQLException from insertOrThrow
	 * propagate.
	 */
	public final long insertOrThrow2(ContentValues values) throws Exception {
		return getWritableDb().insertOrThrow(tableName, null, values);
	}

	/**
	 * Returns the number of rows affected; a null whereClause deletes every row.
	 */
	public final long delete2(String whereClause, String[] whereArgs) {
		return getWritableDb().delete(tableName, whereClause, whereArgs);
	}

	public final long update2(ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDb().update(tableName, values, whereClause, whereArgs);
	}

	public abstract List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
			String limit);
}
