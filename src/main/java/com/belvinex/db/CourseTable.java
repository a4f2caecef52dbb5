/*
 * Creates the course table and loads all cached courses, filling each course's knowledgeIds from
 * the JSON held in its rawContent column.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.belvinex.image.AppLogger;
import com.belvinex.model.Course;

import java.util.ArrayList;

import org.json.JSONObject;

public class CourseTable extends DbTable {

	public static final String TABLE_NAME = "course", COLUMN_TITLE = "title",
			COLUMN_THUMB_IMG = "thumbImg", COLUMN_RAW_CONTENT = "rawContent",
			COLUMN_FROM_WEEK = "fromWeek", COLUMN_TO_WEEK = "toWeek",
			COLUMN_VERSION = "version";

	/**
	 * Created with each CourseTable, so even the instances built only to run onCreate or onUpgrade
	 * fetch the DatabaseHelper singleton.
	 */
	private EntityDao dao = new EntityDao(DatabaseHelper.getInstance());

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_TITLE
				+ " TEXT,"
				+ COLUMN_THUMB_IMG
				+ " TEXT,"
				+ COLUMN_RAW_CONTENT
				+ " TEXT,"
				+ COLUMN_FROM_WEEK
				+ " INTEGER,"
				+ COLUMN_TO_WEEK
				+ " INTEGER,"
				+ COLUMN_VERSION
				+ " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all cached courses and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public ArrayList<Course> loadCourses() {
		String sql = "SELECT * FROM " + TABLE_NAME;
		ArrayList<Course> courses = dao.queryList(sql, Course.class);
		// With no rows, the list is returned as it came.
		if (courses.size() > 0) {
			for (Course c : courses) {
				// knowledgeIds is read from rawContent; if parsing fails, the error is
				// logged and the course is still returned.
				if (!TextUtils.isEmpty(c.rawContent)) {
					// Empty or null rawContent is skipped without parsing.
					try {
						JSONObject json = new JSONObject(c.rawContent);
						// A rawContent object without knowledgeIds gives an empty string, not
						// null.
						c.knowledgeIds = json.optString("knowledgeIds");
					} catch (Exception e) {
						AppLogger.errorWithThrowable("happy", e);
					}
				}
			}
		}
		return courses;
	}

}
