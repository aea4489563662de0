/*
 * Owns the app's local SQLite database through a single lazily created helper at schema version 3.
 * A fresh install gets all seven tables from onCreate; a database at version 1 or 2 is brought up
 * by onUpgrade, which adds only the tables that version lacked. Every statement uses "if not
 * exists", so re-running one leaves existing tables and rows untouched.
 */
package com.cn21.ued.apm.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UedDbHelper extends SQLiteOpenHelper {

	private static UedDbHelper instance = null;
	private static final int VERSION = 3;
	private static final String DB_NAME = "uedapm.db";


	private UedDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * The first call fixes the context the helper keeps; later calls return that same instance and
	 * ignore their argument.
	 */
	public static UedDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UedDbHelper(context);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE if not exists [user] ([imei] varchar, [mac] varchar, [apmid] varchar, [createTime] varchar);");
		//创建存储事件的表
		db.execSQL("CREATE TABLE if not exists [ue_cache] ( [insertTime] datetime, [insertData] VARCHAR);");
		
		//创建存储埋点的表
		db.execSQL("CREATE TABLE if not exists [ub_cache] ( [insertTime] datetime, [insertData] VARCHAR);");
		
		//创建异常信息存储的表
		db.execSQL("CREATE TABLE if not exists [exception_cache] ( [insertTime] datetime, [insertData] varchar);");
		//创建页面信息存储的表
		db.execSQL(" CREATE TABLE if not exists [page_info] ( [pageMark] VARCHAR , [status] VARCHAR);");
		//创建事件信息存储的表
		db.execSQL("CREATE TABLE if not exists  [customevent_cache] ( [insertTime] datetime, [insertData] varchar);");
		//创建产品信息存储的表
		db.execSQL(" CREATE TABLE if not exists [product_info] ( [productId] VARCHAR , [publicKey] VARCHAR);");

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (newVersion > oldVersion) {

			switch (newVersion) {
			case 2:
				db.execSQL("CREATE TABLE if not exists [page_info] ( [pageMark] VARCHAR , [status] VARCHAR)");
				db.execSQL("CREATE TABLE if not exists  [customevent_cache] ( [insertTime] datetime, [insertData] varchar)");
				break;
			// Reached for 1 to 3 and for 2 to 3: from 1 it also builds the version-2 tables, from
			// 2 only product_info; it then falls through to the empty default.
			case 3:
				//从版本1直接升级时补建版本2的表
				if (oldVersion < 2) {
					db.execSQL("CREATE TABLE if not exists [page_info] ( [pageMark] VARCHAR , [status] VARCHAR)");
					db.execSQL("CREATE TABLE if not exists  [customevent_cache] ( [insertTime] datetime, [insertData] varchar)");
				}
				db.execSQL("CREATE TABLE if not exists [product_info] ( [productId] VARCHAR , [publicKey] VARCHAR)");
			default:
				break;
			}
		}
	}

}
