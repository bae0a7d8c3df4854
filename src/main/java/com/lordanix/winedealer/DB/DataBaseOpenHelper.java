/*
 * Creates the SQLite database with UserTable's table. On a version change it drops that table and
 * recreates it, losing its rows.
 */
package com.lordanix.winedealer.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "commonUtils.db";
	
	public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version){
		// The name argument is ignored, so every instance opens the same database file.
		super(context, DATABASE_NAME, cursorFactory, version);
	}
	
	public DataBaseOpenHelper(Context context){
		// Raising DATABASE_VERSION triggers onUpgrade on existing installs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(UserTable.getCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + UserTable.TABLE_NAME);
		onCreate(db);
	}
	
}
