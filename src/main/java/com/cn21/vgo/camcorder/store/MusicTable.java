/*
 * Decoration table named "music". createTableSql returns a create-if-missing statement with an
 * autoincrement _id, a tinyint group_type, a unique char(128) name that rejects duplicate names,
 * and text data, and logs it under "db".
 */
package com.cn21.vgo.camcorder.store;

import com.cn21.vgo.util.Logger;

/**
 * 音乐数据表
 * 
 */
public class MusicTable extends DecorationTable {
	public static final String TABLE_NAME = "music";

	public MusicTable() {
		super(TABLE_NAME);
	}

	public static String createTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(TABLE_NAME);
		sql.append("(").append(ID_COLUMN).append(" integer primary key autoincrement").append(",");
		sql.append(GROUP_TYPE_COLUMN).append(" tinyint,");
		sql.append(NAME_COLUMN).append(" char(128) unique,");
		sql.append(DATA_COLUMN).append(" text").append(")");
		Logger.debug("db", sql.toString());
		return sql.toString();
	}
}
