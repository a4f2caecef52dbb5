/*
 * Base for table classes: each one creates its table and handles schema version changes.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class DbTable {

	protected abstract void onCreate(SQLiteDatabase db);

	protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

}
