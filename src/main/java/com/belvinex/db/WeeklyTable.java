/*
 * Reads and replaces one week's cached content across the weekly and weekly_item tables.
 * findByWeek turns the first entry of each item's JSON content into a label and value pair.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.belvinex.model.TextItem;
import com.belvinex.model.Weekly;
import com.belvinex.model.WeeklyItem;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One row per pregnancy week plus its content version.
 * Stores one weekly row per week number. Its items live in weekly_item, keyed by the same week
 * value.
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

	public Weekly findByWeek(int week) {
		String sql = "SELECT * FROM weekly WHERE week=" + week;
		ArrayList<Weekly> weeks = dao.queryList(sql, Weekly.class);
		if (weeks.size() > 0) {
			Weekly weekly = weeks.get(0);
			String itemQuery = "SELECT * FROM weekly_item WHERE week=" + week + " ORDER BY postType";
			weekly.items = dao.queryList(itemQuery, WeeklyItem.class);
			// With no items, the method returns null even if the week row exists.
			if (weekly.items.size() > 0) {
				for (WeeklyItem weeklyItem : weekly.items) {
					try {
						// Null or malformed rawContent, or a first element that is not an object,
						// throws and is ignored, so that item gets no attachment.
						JSONArray arr = new JSONArray(weeklyItem.rawContent);
						if (arr != null && arr.length() > 0) {
							TextItem text = new TextItem();
							// Only the first array element is used; its title becomes the label
							// and its description the value.
							text.label = arr.optJSONObject(0).optString("title");
							text.value = arr.optJSONObject(0).optString("description");
							weeklyItem.attachments.add(text);
						}
					} catch (Exception ex) {}
				}
				return weekly;
			}
		}
		return null;
	}

	public void replaceWeekly(Weekly weekly) {
		// Both tables are cleared for the week before inserting, so saving a week again replaces
		// it rather than duplicating it.
		dao.execSql("DELETE FROM weekly WHERE week=" + weekly.week);
		dao.execSql("DELETE FROM weekly_item WHERE week=" + weekly.week);
		ArrayList<Weekly> weeklies = new ArrayList<Weekly>();
		weeklies.add(weekly);
		dao.saveAll(weeklies);
		dao.saveAll(weekly.items);
	}

}
