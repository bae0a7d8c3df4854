/*
 * Holds the name and columns of one table, and builds its create statement and row values from
 * them.
 */
package com.lordanix.winedealer.DB;

import android.content.ContentValues;

public class UserTable {
	
	public static String TABLE_NAME = "test_table";
	public static String COLUMN_USER_ID="userid";
	public static String COLUMN_USERNAME="username";
	public static String COLUMN_CREATE_TIME="createtime";
	
	public static String getCreateTableSql(){
		return "create table " + TABLE_NAME
				+ "(_id integer primary key autoincrement,"
				+ UserTable.COLUMN_USER_ID + " integer,"
				+ UserTable.COLUMN_USERNAME + " text,"
				+ UserTable.COLUMN_CREATE_TIME + " integer" + ")";
	}
	
	/**
	 * Keys match the column constants, so the result fits an insert on TABLE_NAME; _id is left for
	 * SQLite to assign.
	 */
	public static ContentValues buildValues(long userid, String username, long createTimestamp){
		ContentValues values = new ContentValues();
		values.put(UserTable.COLUMN_USER_ID, userid);
		values.put(UserTable.COLUMN_USERNAME, username);
		values.put(UserTable.COLUMN_CREATE_TIME, createTimestamp);
		return values;
	}
	
}
