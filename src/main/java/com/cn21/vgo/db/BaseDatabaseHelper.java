/*
 * Abstract SQLiteOpenHelper base whose static getInstance returns the shared VgoDatabaseHelper, so
 * callers reach the app database without naming the concrete subclass.
 */
package com.cn21.vgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

	protected BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public static BaseDatabaseHelper getInstance() {
		return VgoDatabaseHelper.getInstance2();
	}
}
