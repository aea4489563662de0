/*
 * Opens the app's SQLite database "db_vgo" through one shared helper. It creates six tables on
 * first use and rebuilds two of them when the version is raised.
 */
package com.cn21.vgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.store.MusicTable;
import com.cn21.vgo.camcorder.store.TxTable;
import com.cn21.vgo.camcorder.store.WmTable;
import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.db.table.TableSearchHistory;
import com.cn21.vgo.db.table.TableVideoDraft;

public class VgoDatabaseHelper extends BaseDatabaseHelper {
	public static final String DATABASE_NAME = "db_vgo";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	public static final int DATABASE_VERSION = 2;
	private static VgoDatabaseHelper instance = null;

	public static VgoDatabaseHelper getInstance2() {
		// The null check sits inside the lock, so concurrent first calls create exactly one
		// helper, built on the application context.
		synchronized (VgoDatabaseHelper.class) {
			if ( instance == null ) {
				instance = new VgoDatabaseHelper(VGOApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
			}
		}
		return instance;
	}

	private VgoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TableSearchHistory.createTableSql());	
		db.execSQL(TableVideoDraft.createTableSql());
		db.execSQL(TableContact.createTableSql());
		db.execSQL(MusicTable.createTableSql());
		db.execSQL(TxTable.createTableSql());
		db.execSQL(WmTable.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only video_draft and contact are dropped, losing their rows; onCreate then runs every
		// create statement again, including those for the four tables that were kept.
		db.execSQL("DROP TABLE IF EXISTS video_draft");
		db.execSQL("DROP TABLE IF EXISTS contact");
        onCreate(db);
	}
}
