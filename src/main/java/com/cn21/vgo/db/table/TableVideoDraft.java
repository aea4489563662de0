/*
 * Persists video drafts in the video_draft table, one row per draft keyed by an autoincrement _id,
 * through the shared BaseDatabaseHelper database. createTableSql supplies the schema, callers
 * write rows as ContentValues keyed by the COLUMN_ constants, and query reads rows back into
 * serializable VideoDraft objects. The edit and select fields of VideoDraft have no columns, so
 * they are never stored and hold their defaults on every object query returns.
 */
package com.cn21.vgo.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.vgo.db.BaseDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableVideoDraft extends BaseTable<TableVideoDraft.VideoDraft> {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "video_draft";
	
	/**
	 * id
	 */
	public static final String COLUMN_ID = "_id";
	
	/**
	 * 用户id
	 */
	public static final String COLUMN_UID = "uid";
	
	/**
	 * 图片名
	 */
	public static final String COLUMN_PIC_NAME = "pic_name";
	
	/**
	 * 视频名
	 */
	public static final String COLUMN_VIDEO_NAME = "video_name";
	
	/**
	 * 描述
	 */
	public static final String COLUMN_DESCRIPTION = "description";
	
	/**
	 * 收费模式
	 */
	public static final String COLUMN_FEE_MODE = "fee_mode";
	
	/**
	 * 视频价格
	 */
	public static final String COLUMN_FEE_PRICE = "fee_price";
	
	public static final String COLUMN_TAG = "tag";
	
	/**
	 * 是否分享至新浪微博
	 */
	public static final String COLUMN_SHARE_SINA_WEIBO = "share_sina_weibo";
	
	/**
	 * 是否分享至腾讯微博
	 */
	public static final String COLUMN_SHARE_TENCENT_WEIBO = "share_tencent_weibo";
	
	/**
	 * 创建时间
	 */
	public static final String COLUMN_TIMESTAMP = "timestamp";
	
	/**
	 * uid, pic_name and video_name are NOT NULL, so an insert lacking any of them fails; fee mode,
	 * fee price and the Sina share flag default to 0, and IF NOT EXISTS makes a second run change
	 * nothing.
	 */
	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append(" (");
		sb.append(COLUMN_ID);
		sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(COLUMN_UID);
		sb.append(" INTEGER NOT NULL, ");
		sb.append(COLUMN_PIC_NAME);
		sb.append(" TEXT NOT NULL, ");
		sb.append(COLUMN_VIDEO_NAME);
		sb.append(" TEXT NOT NULL, ");
		sb.append(COLUMN_DESCRIPTION);
		sb.append(" TEXT, ");
		sb.append(COLUMN_FEE_MODE);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_FEE_PRICE);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_TAG);
		sb.append(" TEXT, ");
		sb.append(COLUMN_SHARE_SINA_WEIBO);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_SHARE_TENCENT_WEIBO);
		// LONG is not an SQLite type keyword; under SQLite's affinity rules it gives this column
		// and timestamp NUMERIC affinity, so integer values are still stored as integers.
		sb.append(" LONG DEFAULT(0), ");
		sb.append(COLUMN_TIMESTAMP);
		sb.append(" LONG ");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Looks the database up from BaseDatabaseHelper.getInstance() on each call; nothing is cached
	 * here.
	 */
	@Override
	protected SQLiteDatabase getReadableDatabase2() {
		return BaseDatabaseHelper.getInstance().getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase2() {
		return BaseDatabaseHelper.getInstance().getWritableDatabase();
	}

	/**
	 * Returns the new _id, or -1 when the insert fails, for example on a missing video_name.
	 */
	@Override
	public long insert3(ContentValues values) {
		return getWritableDatabase2().insert(TABLE_NAME, null, values);
	}

	/**
	 * Same insert, but a failure is thrown instead of being reported as -1.
	 */
	@Override
	public long insertOrThrow3(ContentValues values) throws Exception {
		return getWritableDatabase2().insertOrThrow(TABLE_NAME, null, values);
	}

	/**
	 * Returns the number of deleted rows; a null whereClause deletes every draft.
	 */
	@Override
	public long delete3(String whereClause, String[] whereArgs) {
		return getWritableDatabase2().delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Returns one VideoDraft per row, or null rather than an empty list when nothing matches. The
	 * projection must include every column read below, or be null, since getColumnIndex gives -1
	 * for an absent column.
	 */
	@Override
	public List<VideoDraft> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = getReadableDatabase2();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			
			List<VideoDraft> resultList = new ArrayList<VideoDraft>();
			do {
				VideoDraft videoDraft = new VideoDraft();
				videoDraft.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
				videoDraft.setuId(cursor.getInt(cursor.getColumnIndex(COLUMN_UID)));
				videoDraft.setPicName(cursor.getString(cursor.getColumnIndex(COLUMN_PIC_NAME)));
				videoDraft.setVideoName(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_NAME)));
				videoDraft.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
				videoDraft.setFeeMode(cursor.getInt(cursor.getColumnIndex(COLUMN_FEE_MODE)));
				videoDraft.setFeePrice(cursor.getInt(cursor.getColumnIndex(COLUMN_FEE_PRICE)));
				videoDraft.setTag(cursor.getString(cursor.getColumnIndex(COLUMN_TAG)));
				videoDraft.setShareSinaWeibo(cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_SINA_WEIBO)));
				// share_tencent_weibo is read as int although declared LONG; timestamp below is
				// read as a long.
				videoDraft.setShareTencentWeibo(cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_TENCENT_WEIBO)));
				videoDraft.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
				resultList.add(videoDraft);
			} while (cursor.moveToNext());
			return resultList;
		} finally {
			// Closes the cursor on every path, including the early null return.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the number of rows changed.
	 */
	@Override
	public long update3(ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase2().update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
	/**
	 * Serializable with a fixed serialVersionUID; every field, including the unstored edit and
	 * select, is written when an instance is serialized.
	 */
	public static class VideoDraft implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * id
		 */
		public int _id;
		/**
		 * 用户id
		 */
		public int uId;
		/**
		 * 视频封面图片名称
		 */
		public String picName;
		/**
		 * 视频名
		 */
		public String videoName;
		/**
		 * 视频描述
		 */
		public String description;
		/**
		 * 视频收费模式
		 */
		public int feeMode;
		/**
		 * 视频收费价格
		 */
		public int feePrice;
		/**
		 * 视频标签
		 */
		public String tag;
		/**
		 * 是否分享至新浪微博
		 */
		public int shareSinaWeibo;
		/**
		 * 是否分享至腾讯微博
		 */
		public int shareTencentWeibo;
		/**
		 * 视频创建时间
		 */
		public long timestamp;
		/**
		 * 编辑状态，默认为-1
		 */
		public int edit = -1;
		
		/**
		 * Selection flag with no column, so query always leaves it false.
		 */
		public boolean select = false;

		public int get_id() {
			return _id;
		}

		public void set_id(int _id) {
			this._id = _id;
		}

		public int getuId() {
			return uId;
		}

		public void setuId(int uId) {
			this.uId = uId;
		}

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public String getVideoName() {
			return videoName;
		}

		public void setVideoName(String videoName) {
			this.videoName = videoName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getFeeMode() {
			return feeMode;
		}

		public void setFeeMode(int feeMode) {
			this.feeMode = feeMode;
		}

		public int getFeePrice() {
			return feePrice;
		}

		public void setFeePrice(int feePrice) {
			this.feePrice = feePrice;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getShareSinaWeibo() {
			return shareSinaWeibo;
		}

		public void setShareSinaWeibo(int shareSinaWeibo) {
			this.shareSinaWeibo = shareSinaWeibo;
		}

		public int getShareTencentWeibo() {
			return shareTencentWeibo;
		}

		public void setShareTencentWeibo(int shareTencentWeibo) {
			this.shareTencentWeibo = shareTencentWeibo;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public int getEdit() {
			return edit;
		}

		public void setEdit(int edit) {
			this.edit = edit;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

		/**
		 * Includes edit and select, which come from callers, not from the database.
		 */
		@Override
		public String toString() {
			return "VideoDraft [_id=" + _id + ", uId=" + uId + ", picName="
					+ picName + ", videoName=" + videoName + ", description="
					+ description + ", feeMode=" + feeMode + ", feePrice="
					+ feePrice + ", tag=" + tag + ", shareSinaWeibo="
					+ shareSinaWeibo + ", shareTencentWeibo="
					+ shareTencentWeibo + ", timestamp=" + timestamp
					+ ", edit=" + edit + ", select=" + select + "]";
		}
		
	}

}
