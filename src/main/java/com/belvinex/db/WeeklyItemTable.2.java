package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The queries in WeeklyTable spell out the table and column names "weekly_item", "week" and
 * "postType". They must stay in step with the constants here.
 */
public class WeeklyItemTable extends DbTable {

	public static final String TABLE_NAME = "weekly_item";

	public static final String COLUMN_WEEK = "week";
	public static final String COLUMN_POST_TYPE = "postType";
	public static final String COLUMN_POST_TITLE = "postTitle";
	public static final String COLUMN_RAW_CONTENT = "rawContent";
	public static final String COLUMN_TAGS = "tags";
	public static final String COLUMN_THUMB_IMG = "thumbImg";
	public static final String COLUMN_IMAGE_URLS = "imageUrls";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME + " (";
		sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
		sql += COLUMN_WEEK + " INTEGER,";
		sql += COLUMN_POST_TYPE + " INTEGER,";
		sql += COLUMN_POST_TITLE + " TEXT,";
		sql += COLUMN_RAW_CONTENT + " TEXT,";
		sql += COLUMN_TAGS + " TEXT,";
		sql += COLUMN_THUMB_IMG + " TEXT,";
		sql += COLUMN_IMAGE_URLS + " TEXT";
		sql += ");";
		db.execSQL(sql);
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
