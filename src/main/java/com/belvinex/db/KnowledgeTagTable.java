/*
 * Holds the knowledge tag tree as rows of tag id, name and parent id, and replaces the whole set
 * at once.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.belvinex.image.AppLogger;
import com.belvinex.model.KnowledgeTag;

import java.util.ArrayList;

public class KnowledgeTagTable extends DbTable {

	public static final String TABLE_NAME = "knowledgeTag",
			COLUMN_TAG_ID = "tagId", COLUMN_TAG_NAME = "tagName",
			COLUMN_PARENT_ID = "parentId";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_TAG_ID
				+ " TEXT,"
				+ COLUMN_TAG_NAME
				+ " TEXT," + COLUMN_PARENT_ID + " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops and recreates the table, losing the stored tags.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void replaceAll(ArrayList<KnowledgeTag> tags) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		try {
			db.beginTransaction();
			// Clearing and saving run inside one transaction on the writable database.
			db.execSQL("DELETE FROM " + TABLE_NAME);
			EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
			dao.saveAll(tags);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.errorWithThrowable("happy", e);
		} finally {
			db.endTransaction();
		}
	}

}
