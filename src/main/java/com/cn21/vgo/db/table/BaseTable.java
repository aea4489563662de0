/*
 * Abstract base for one-table data access objects. Each subclass supplies its readable and
 * writable SQLiteDatabase and runs insert, delete, update and query against its own table, with
 * query turning each row into an object of type T.
 */
package com.cn21.vgo.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.List;

public abstract class BaseTable<T> {
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Resolves to the platform's "_id" column name.
	 */
	public static final String ID_COLUMN = BaseColumns._ID;
	
	protected abstract SQLiteDatabase getWritableDatabase2();
	
	protected abstract SQLiteDatabase getReadableDatabase2();
	
	public abstract long insert3(ContentValues values);
	
	public abstract long insertOrThrow3(ContentValues values) throws Exception;
	
	public abstract long delete3(String whereClause, String[] whereArgs);
	
	public abstract List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
	
	public abstract long update3(ContentValues values, String whereClause, String[] whereArgs);
}
