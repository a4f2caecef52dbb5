package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Items for one pregnancy week, linked to weekly by the week column.
 * The queries in WeeklyTable spell out the table and column names "weekly_item", "week" and
 * "postType". They must stay in step with the constants here.
 */
public class WeeklyItemTable extends DbTable {

	public static final String TABLE_NAME = "weekly_item",
			COLUMN_WEEK = "week", COLUMN_POST_TYPE = "postType",
			COLUMN_POST_TITLE = "postTitle", COLUMN_RAW_CONTENT = "rawContent",
			COLUMN_TAGS = "tags", COLUMN_THUMB_IMG = "thumbImg",
			COLUMN_IMAGE_URLS = "imageUrls";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		// Rows are matched to a week by the week column.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_WEEK
				+ " INTEGER," + COLUMN_POST_TYPE + " INTEGER,"
				+ COLUMN_POST_TITLE + " TEXT," + COLUMN_RAW_CONTENT + " TEXT,"
				+ COLUMN_TAGS + " TEXT," + COLUMN_THUMB_IMG + " TEXT,"
				+ COLUMN_IMAGE_URLS + " TEXT" + ");");
	}

	/**
	 * Any version change drops the table and recreates it empty. Stored items are discarded, not
	 * migrated.
	 */
	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
