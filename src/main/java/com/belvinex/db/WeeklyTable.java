package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * One row per pregnancy week plus its content version.
 */
public class WeeklyTable extends DbTable {

	public static final String TABLE_NAME = "weekly", COLUMN_WEEK = "week",
			COLUMN_VERSION = "version";

	private EntityDao dao = new EntityDao(DatabaseHelper.getInstance());

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_WEEK
				+ " INTEGER," + COLUMN_VERSION + " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
