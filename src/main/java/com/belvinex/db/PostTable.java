/*
 * Defines the post table that caches post lists; cache_key separates the lists, such as one search
 * or one user's favorites, that share the table.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PostTable extends DbTable {

	public static final String TABLE_NAME = "post",
			COLUMN_CACHE_KEY = "cache_key", COLUMN_ID = "id",
			COLUMN_TITLE = "title", COLUMN_THUMB_IMG = "thumbImg",
			COLUMN_DESCRIPTION = "description", COLUMN_SOURCE = "source",
			COLUMN_GALLERY = "gallery", COLUMN_FAVORITE = "favorite";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_CACHE_KEY + " TEXT," 
				+ COLUMN_ID + " TEXT," 
				+ COLUMN_TITLE + " TEXT," 
				+ COLUMN_THUMB_IMG + " TEXT," 
				+ COLUMN_DESCRIPTION + " TEXT," 
				+ COLUMN_SOURCE + " TEXT,"
				+ COLUMN_GALLERY + " TEXT"
				+ ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every cached list.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
