/*
 * Opens the app's SQLite file at schema version 1. When the file is first created, it builds the
 * memory table, which holds one row per memory.
 */
package com.welrinor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库及 memory 表
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	public DbOpenHelper(Context context) {
		super(context, "memoirs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
		db.execSQL("create table memory (_id integer primary key autoincrement, type integer,"
				+ " content text, date text, icon integer, pic integer, paths text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
