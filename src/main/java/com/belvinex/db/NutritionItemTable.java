/*
 * Defines the nutrition_item table of per-week nutrition entries; NutritionTable reads and writes
 * it by week and orders it by postType.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NutritionItemTable extends DbTable {

	/**
	 * rawContent holds a JSON array that NutritionTable parses into attachments.
	 */
	public static final String TABLE_NAME = "nutrition_item",
			COLUMN_WEEK = "week", COLUMN_POST_TYPE = "postType",
			COLUMN_POST_TITLE = "postTitle", COLUMN_RAW_CONTENT = "rawContent",
			COLUMN_IMAGE = "image";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_WEEK
				+ " INTEGER,"
				+ COLUMN_POST_TYPE
				+ " INTEGER,"
				+ COLUMN_POST_TITLE
				+ " TEXT,"
				+ COLUMN_IMAGE
				+ " TEXT,"
				+ COLUMN_RAW_CONTENT
				+ " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades discard all rows by dropping and recreating the table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
