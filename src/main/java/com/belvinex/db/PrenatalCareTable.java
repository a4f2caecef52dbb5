/*
 * Caches prenatal-care visits, each with a week range, a summary and raw JSON content, and loads
 * them all with their content parsed into items.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.image.AppLogger;
import com.belvinex.model.PrenatalCare;

import java.util.ArrayList;

import org.json.JSONArray;

public class PrenatalCareTable extends DbTable {

	public static final String TABLE_NAME = "prenatalCare",
			COLUMN_VISIT = "visit", COLUMN_VERSION = "version",
			COLUMN_WEEK_START = "weekStart", COLUMN_WEEK_END = "weekEnd",
			COLUMN_SUMMARY = "summary", COLUMN_RAW_CONTENT = "rawContent";

	/**
	 * Bound to the DatabaseHelper singleton when the table object is created.
	 */
	private EntityDao dao = new EntityDao(DatabaseHelper.getInstance());

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_VISIT
				+ " INTEGER," + COLUMN_VERSION + " TEXT," + COLUMN_WEEK_START
				+ " INTEGER," + COLUMN_WEEK_END + " INTEGER," + COLUMN_SUMMARY
				+ " TEXT," + COLUMN_RAW_CONTENT + " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all cached visits.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public ArrayList<PrenatalCare> loadPrenatalCares() {
		// There is no ORDER BY, so visits come back in whatever order SQLite returns.
		String sqlString = "SELECT * FROM " + TABLE_NAME;
		ArrayList<PrenatalCare> cares = dao.queryList(sqlString,
				PrenatalCare.class);
		if (cares.size() > 0) {
			for (PrenatalCare c : cares) {
				// Visits with empty or null rawContent keep their items as loaded.
				if (!TextUtils.isEmpty(c.rawContent)) {
					try {
						JSONArray array = new JSONArray(c.rawContent);
						c.items = PregnancyPostsRequest.parseContentBlocks(array);
					} catch (Exception e) {
						// A malformed array is logged, and that visit is still returned with its
						// items left as loaded.
						AppLogger.errorWithThrowable("happy", e);
					}
				}
			}
		}
		return cares;
	}

}
