/*
 * Keeps search history in the search_history table, one row per distinct title with a time and a
 * type, through the shared BaseDatabaseHelper database; query returns the rows as SearchHistory
 * objects.
 */
package com.cn21.vgo.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cn21.vgo.db.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TableSearchHistory extends BaseTable<TableSearchHistory.SearchHistory> {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "search_history"; 
	
	/**
	 * 搜索条目
	 */
	public static final String COLUMN_SEARCH_TITLE = "_search_title";
	
	/**
	 * 搜索时间
	 */
	public static final String COLUMN_SEARCH_TIME = "_search_time";
	
	/**
	 * 搜索类型
	 */
	public static final String COLUMN_SEARCH_TYPE = "_search_type";
	
	@Override
	protected SQLiteDatabase getReadableDatabase2() {
		return BaseDatabaseHelper.getInstance().getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase2() {
		return BaseDatabaseHelper.getInstance().getWritableDatabase();
	}

	/**
	 * The title column is unique, so inserting a title already present fails: insert3 returns -1
	 * and insertOrThrow3 throws.
	 */
	@Override
	public long insert3(ContentValues values) {
		return getWritableDatabase2().insert(TABLE_NAME, null, values);
	}

	@Override
	public long insertOrThrow3(ContentValues values) throws Exception {
		return getWritableDatabase2().insertOrThrow(TABLE_NAME, null, values);
	}

	@Override
	public long delete3(String whereClause, String[] whereArgs) {
		return getWritableDatabase2().delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Returns null rather than an empty list when no row matches; the projection must include all
	 * three columns read below, or be null.
	 */
	@Override
	public List<SearchHistory> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = getReadableDatabase2();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			
			List<SearchHistory> resultList = new ArrayList<SearchHistory>();
			do {
				SearchHistory searchHistory = new SearchHistory();
				searchHistory.title = cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_TITLE));
				// The time column has no declared type, and whatever value is stored is read back
				// with getLong.
				searchHistory.time = cursor.getLong(cursor.getColumnIndex(COLUMN_SEARCH_TIME));
				searchHistory.type = cursor.getInt(cursor.getColumnIndex(COLUMN_SEARCH_TYPE));
				resultList.add(searchHistory);
			} while (cursor.moveToNext());
			return resultList;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the number of rows changed.
	 */
	@Override
	public long update3(ContentValues values, String whereClause,
			String[] whereArgs) {
		return getWritableDatabase2().update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
	/**
	 * Schema: _id is the autoincrement key, the title is unique, the time column is untyped and
	 * the type is an integer; IF NOT EXISTS leaves an existing table as it is.
	 */
	public static String createTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(TABLE_NAME);
		sql.append("(").append(BaseColumns._ID).append(" integer primary key autoincrement").append(",");
		sql.append(COLUMN_SEARCH_TITLE).append(" text unique").append(",");
		sql.append(COLUMN_SEARCH_TIME).append(",");
		sql.append(COLUMN_SEARCH_TYPE).append(" integer").append(")");
		
		return sql.toString();
	}

	public static class SearchHistory {
		public String title;
		public long time;
		public int type;
		/**
		 * Yields only the title, so a SearchHistory converted to a string shows just the search
		 * text.
		 */
		@Override
		public String toString() {
			return title;
		}
	}	
}
