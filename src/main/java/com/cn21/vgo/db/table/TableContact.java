/*
 * Maps the contact table. createTableSql builds its schema, and the overridden insert, delete,
 * update and query methods run against the readable or writable database of the shared
 * BaseDatabaseHelper instance, with query copying each row into a nested Contact. Callers write
 * rows as ContentValues keyed by the COLUMN_ constants. The same class also carries a result code,
 * a message and three contact lists, which are set and read only through accessors and are never
 * touched by the database methods.
 */
package com.cn21.vgo.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cn21.vgo.db.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TableContact extends BaseTable<TableContact.Contact> {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "contact";
	
	/**
	 * 联系人id
	 */
	public static final String COLUMN_CONTACT_ID = "contactId";
	
	/**
	 * 联系人姓名
	 */
	public static final String COLUMN_NAME = "name";
	
	/**
	 * 联系人电话
	 */
	public static final String COLUMN_PHONE = "phone";
	
	/**
	 * 联系人是否已加入
	 */
	public static final String COLUMN_JOIN_VGO = "joinVgo";
	
	/**
	 * 关注关系标识
	 */
	public static final String COLUMN_RELATIONSHIP_FLAG = "relationshipFlag";
	
	/**
	 *是否认证
	 */
	public static final String COLUMN_VERIFICATION = "verification";
	
	/**
	 * 用户头像
	 */
	public static final String COLUMN_USER_ICON = "userIcon";
	
	/**
	 * 用户昵称
	 */
	public static final String COLUMN_USER_NAME = "userName";
	
	/**
	 * 省
	 */
	public static final String COLUMN_PROVINCE = "province";
	
	/**
	 * 市
	 */
	public static final String COLUMN_CITY = "city";
	
	/**
	 * 关注人数
	 */
	public static final String COLUMN_FOLLOW_NUM = "followNum";
	
	/**
	 * 粉丝数量
	 */
	public static final String COLUMN_FOLLOWER_NUM = "followerNum";
	
	/**
	 * 用户简介
	 */
	public static final String COLUMN_INTRO = "intro";
	
	/**
	 * 转播数量
	 */
	public static final String COLUMN_TRANSMIT_NUM = "transmitNum";
	
	/**
	 * 视频数
	 */
	public static final String COLUMN_VIDEO_NUM = "videoNum";
	
	/**
	 * 评论数
	 */
	public static final String COLUMN_REVIEW_NUM = "reviewNum"; 
	
	/**
	 * Key column: createTableSql makes uuId the INTEGER PRIMARY KEY AUTOINCREMENT, and query reads
	 * it back as text into Contact.uuId.
	 */
	public static String COLUMN_UUID = "uuId";
	
	/**
	 * Declared INTEGER NOT NULL, so every insert must supply a value for it.
	 */
	public static String COLUMN_UID = "uId";
	
	/**
	 * 返回结果
	 */
	private int result; 
	/**
	 * 返回信息
	 */
	private String msg;
	/**
	 * 已加入的联系人列表
	 */
	private List<Contact> joinContactList = new ArrayList<Contact>();
	/**
	 * 未加入的联系人列表
	 */
	private List<Contact> notContactList = new ArrayList<Contact>();
	/**
	 * 关注联系人列表
	 */
	private List<Contact> attentionContactList = new ArrayList<Contact>();
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * All three lists start as empty ArrayLists, so these getters return null only after a setter
	 * stored null; each getter hands out the live list, so a caller's changes show here.
	 */
	public List<Contact> getJoinContactList() {
		return joinContactList;
	}
	public void setJoinContactList(List<Contact> joinContactList) {
		this.joinContactList = joinContactList;
	}
	public List<Contact> getNotContactList() {
		return notContactList;
	}
	public void setNotContactList(List<Contact> notContactList) {
		this.notContactList = notContactList;
	}
	public List<Contact> getAttentionContactList() {
		return attentionContactList;
	}
	public void setAttentionContactList(List<Contact> attentionContactList) {
		this.attentionContactList = attentionContactList;
	}
	/**
	 * Prints each list through Contact.toString, so the output grows with the number of contacts.
	 */
	@Override
	public String toString() {
		return "TableContact [result=" + result + ", msg=" + msg
				+ ", joinContactList=" + joinContactList
				+ ", notContactList=" + notContactList
				+ ", attentionContactList=" + attentionContactList + "]";
	}
	/**
	 * Builds a CREATE TABLE IF NOT EXISTS statement, so running it against an existing table
	 * changes nothing; columns left out of an insert take the defaults given here.
	 */
	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append(" ( ");
		sb.append(COLUMN_UUID);
		// uuId is the autoincrement key, so SQLite assigns it on insert and does not reuse a value
		// from a deleted row.
		sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(COLUMN_CONTACT_ID);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_NAME);
		sb.append(" TEXT, ");
		sb.append(COLUMN_PHONE);
		// phone and uId are NOT NULL: an insert lacking either makes insert3 return -1 and
		// insertOrThrow3 throw.
		sb.append(" TEXT NOT NULL, ");
		sb.append(COLUMN_UID);
		sb.append(" INTEGER NOT NULL,");
		sb.append(COLUMN_RELATIONSHIP_FLAG);
		// The -1 default matches the default of Contact.relationshipFlag, so a row inserted
		// without the flag reads back the same as a fresh Contact.
		sb.append(" INTEGER DEFAULT(-1), ");
		sb.append(COLUMN_JOIN_VGO);
		sb.append(" INTEGER DEFAULT(0),");
		sb.append(COLUMN_VERIFICATION);
		sb.append(" INTEGER DEFAULT(0),");
		sb.append(COLUMN_USER_ICON);
		sb.append(" TEXT, ");
		sb.append(COLUMN_USER_NAME);
		sb.append(" TEXT, ");
		// _id is an ordinary INTEGER defaulting to 0, not the key, so it holds whatever callers
		// write; query copies it into Contact.rowId.
		sb.append(BaseColumns._ID);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_PROVINCE);
		sb.append(" TEXT,");
		sb.append(COLUMN_CITY);
		sb.append(" TEXT, ");
		sb.append(COLUMN_FOLLOW_NUM);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_FOLLOWER_NUM);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_INTRO);
		sb.append(" TEXT, ");
		sb.append(COLUMN_TRANSMIT_NUM);
		sb.append(" INTEGER DEFAULT(0) , ");
		sb.append(COLUMN_VIDEO_NUM);
		sb.append(" INTEGER DEFAULT(0), ");
		sb.append(COLUMN_REVIEW_NUM);
		sb.append(" INTEGER DEFAULT(0) ");
		sb.append(");");
		return sb.toString();
	}

	/**
	 * Looks the database up from BaseDatabaseHelper.getInstance() on each call; nothing is cached
	 * in this object.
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
	 * Returns the new row's uuId, since an INTEGER PRIMARY KEY is the rowid, or -1 if the insert
	 * fails, for example when phone is missing.
	 */
	@Override
	public long insert3(ContentValues values) {
		return getWritableDatabase2().insert(TABLE_NAME, null, values);
	}

	/**
	 * Same insert, but a constraint or other SQL error is thrown instead of being turned into -1.
	 */
	@Override
	public long insertOrThrow3(ContentValues values) throws Exception {
		return getWritableDatabase2().insertOrThrow(TABLE_NAME, null, values);
	}

	/**
	 * Returns how many rows were deleted; a null whereClause removes every row, which deleteAll
	 * relies on.
	 */
	@Override
	public long delete3(String whereClause, String[] whereArgs) {
		return getWritableDatabase2().delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Builds one Contact per row, returning null rather than an empty list when nothing matches,
	 * so callers must check for null. The columns projection must include every column read below,
	 * or be null for all columns, because getColumnIndex returns -1 for an absent column.
	 */
	@Override
	public List<Contact> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = getReadableDatabase2();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			// moveToFirst is false for an empty result, which sends the no-rows case to the null
			// return.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			
			List<Contact> resultList = new ArrayList<Contact>();
			do {
				Contact contact = new Contact();
				contact.setRowId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
				// contactId is stored as INTEGER but read with getString, so a stored 42 arrives
				// as "42".
				contact.setContactId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID)));
				contact.setUId(cursor.getInt(cursor.getColumnIndex(COLUMN_UID)));
				contact.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				contact.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
				contact.setJoinVgo(cursor.getInt(cursor.getColumnIndex(COLUMN_JOIN_VGO)));
				contact.setRelationshipFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_RELATIONSHIP_FLAG)));
				contact.setVerification(cursor.getInt(cursor.getColumnIndex(COLUMN_VERIFICATION)));
				contact.setUserIcon(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ICON)));
				contact.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
				// The integer key is also read as text, so key 7 becomes "7".
				contact.setUuId(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				contact.setProvince(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE)));
				contact.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
				// followNum and followerNum are INTEGER columns read as strings, while the three
				// counts below are read as int.
				contact.setFollowNum(cursor.getString(cursor.getColumnIndex(COLUMN_FOLLOW_NUM)));
				contact.setFollowerNum(cursor.getString(cursor.getColumnIndex(COLUMN_FOLLOWER_NUM)));
				contact.setIntro(cursor.getString(cursor.getColumnIndex(COLUMN_INTRO)));
				contact.setVideoNum(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_NUM)));
				contact.setTransmitNum(cursor.getInt(cursor.getColumnIndex(COLUMN_TRANSMIT_NUM)));
				contact.setReviewNum(cursor.getInt(cursor.getColumnIndex(COLUMN_REVIEW_NUM)));
				resultList.add(contact);
			} while (cursor.moveToNext());
			return resultList;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public long update3(ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed; a null whereClause applies the values to every row.
		return getWritableDatabase2().update(TABLE_NAME, values, whereClause, whereArgs);
	}

	/**
	 * Drops the deleted-row count that delete returns.
	 */
	public void deleteAll() {
		getWritableDatabase2().delete(TABLE_NAME, null, null);
	}
	
	/**
	 *	联系人协议对象
	 */
	public static class Contact {
		/**
		 * Text copy of the uuId primary key, filled by query.
		 */
		private String uuId;
		/**
		 * Holds the _id column, not the table key; toString prints it under the name _id.
		 */
		private long rowId;
		/**
		 * 联系人id
		 */
		private String contactId;
		
		/**
		 * Mirrors the NOT NULL uId column.
		 */
		private int uId;
		/**
		 * 联系人姓名
		 */
		private String name;
		/**
		 * 联系人电话
		 */
		private String phone;
		/**
		 * 是否选中，此变量为视图变量，不保存在数据库
		 */
		private boolean select = false;

		/**
		 * 联系人是否已加入
		 */
		private int joinVgo = 0;
		
		/**
		 * Read from the verification column, which defaults to 0.
		 */
		private int verification;
		/**
		 * 关注关系标识，默认为-1
		 */
		private int relationshipFlag = -1;
		/**
		 * 用户头像
		 */
		private String userIcon;
		/**
		 * 用户昵称
		 */
		private String userName;
		/**
		 * 省
		 */
		private String province;
		/**
		 * 市
		 */
		private String city;
		/**
		 * 关注人数
		 */
		private String followNum;
		/**
		 * 粉丝数量
		 */
		private String followerNum;
		/**
		 * 用户简介
		 */
		private String intro;
		/**
		 * 视频数
		 */
		private int videoNum;
		/**
		 * 转播数量
		 */
		private int transmitNum;
		/**
		 * 评论数
		 */
		private int reviewNum;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public boolean isSelect() {
			return select;
		}
		public void setSelect(boolean select) {
			this.select = select;
		}
		public int getUId() {
			return uId;
		}
		public void setUId(int uId) {
			this.uId = uId;
		}
		public String getContactId() {
			return contactId;
		}
		public void setContactId(String contactId) {
			this.contactId = contactId;
		}
		public int getRelationshipFlag() {
			return relationshipFlag;
		}
		public void setRelationshipFlag(int relationshipFlag) {
			this.relationshipFlag = relationshipFlag;
		}
		public int getJoinVgo() {
			return joinVgo;
		}
		public void setJoinVgo(int joinVgo) {
			this.joinVgo = joinVgo;
		}
		public int getVerification() {
			return verification;
		}
		public void setVerification(int verification) {
			this.verification = verification;
		}
		public String getUserIcon() {
			return userIcon;
		}
		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		
		public long getRowId() {
			return rowId;
		}

		public void setRowId(long rowId) {
			this.rowId = rowId;
		}

		public void setUuId(String uuId) {
			this.uuId = uuId;
		}

		public String getUuId() {
			return uuId;
		}

		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getFollowNum() {
			return followNum;
		}
		public void setFollowNum(String followNum) {
			this.followNum = followNum;
		}
		public String getFollowerNum() {
			return followerNum;
		}
		public void setFollowerNum(String followerNum) {
			this.followerNum = followerNum;
		}
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public int getVideoNum() {
			return videoNum;
		}
		public void setVideoNum(int videoNum) {
			this.videoNum = videoNum;
		}
		public int getTransmitNum() {
			return transmitNum;
		}
		public void setTransmitNum(int transmitNum) {
			this.transmitNum = transmitNum;
		}
		public int getReviewNum() {
			return reviewNum;
		}
		public void setReviewNum(int reviewNum) {
			this.reviewNum = reviewNum;
		}
		/**
		 * Lists every field, including the select flag that is never stored, and labels rowId as
		 * _id.
		 */
		@Override
		public String toString() {
			return "Contact [uuId=" + uuId + ", _id=" + rowId
					+ ", contactId=" + contactId + ", uId=" + uId + ", name="
					+ name + ", phone=" + phone + ", select=" + select
					+ ", joinVgo=" + joinVgo + ", verification=" + verification
					+ ", relationshipFlag=" + relationshipFlag + ", userIcon="
					+ userIcon + ", userName=" + userName + ", province="
					+ province + ", city=" + city + ", followNum=" + followNum
					+ ", followerNum=" + followerNum + ", intro=" + intro
					+ ", videoNum=" + videoNum + ", transmitNum=" + transmitNum
					+ ", reviewNum=" + reviewNum + "]";
		}
		
	}
	
}
