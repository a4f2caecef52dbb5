/*
 * Opens the app's single SQLite database, stored as happy.db in the private "database" directory,
 * and hands schema creation and upgrades to the per-table classes.
 */
package com.belvinex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinex.HappyApplication;
import com.belvinex.image.AppLogger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DB_VERSION = 3;
	private static final String DIR_NAME = "database";
	private static final String DB_NAME = "happy.db";

	private static DatabaseHelper instance;

	/**
	 * Synchronized so that concurrent first calls still build only one helper.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	private DatabaseHelper() {
		// The full path passed as the name places the file in the app directory instead of the
		// default databases folder.
		super(HappyApplication.instance, HappyApplication.instance.getDir(
				DIR_NAME, Context.MODE_PRIVATE)
				+ "/" + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first created; each table object creates its own table.
		new WeeklyTable().onCreate(db);
		new WeeklyItemTable().onCreate(db);

		new NutritionTable().onCreate(db);
		new NutritionItemTable().onCreate(db);
		new PrenatalCareTable().onCreate(db);
		new CourseTable().onCreate(db);
		new KnowledgeTagTable().onCreate(db);

		new PostTable().onCreate(db);
		new FavoriteTable().onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.debug("happy", "upgrade database...");

		// Each listed table drops and recreates itself, so the cached rows in them are lost on
		// upgrade.
		new WeeklyTable().onUpgrade(db, oldVersion, newVersion);
		new WeeklyItemTable().onUpgrade(db, oldVersion, newVersion);

		new NutritionTable().onUpgrade(db, oldVersion, newVersion);
		new NutritionItemTable().onUpgrade(db, oldVersion, newVersion);
		new PrenatalCareTable().onUpgrade(db, oldVersion, newVersion);
		new CourseTable().onUpgrade(db, oldVersion, newVersion);

		new PostTable().onUpgrade(db, oldVersion, newVersion);
		new FavoriteTable().onUpgrade(db, oldVersion, newVersion);
	}

}
