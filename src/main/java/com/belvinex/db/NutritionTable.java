/*
 * Caches one nutrition row per week, with its items in nutrition_item, both keyed by the same week
 * number. loadNutrition rebuilds a Nutrition from the two tables and parses each item's JSON
 * content; saveNutrition replaces a week by deleting both tables' rows for it before inserting.
 */
package com.belvinex.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.model.Nutrition;
import com.belvinex.model.NutritionItem;

import java.util.ArrayList;

import org.json.JSONArray;

public class NutritionTable extends DbTable {

	public static final String TABLE_NAME = "nutrition",
			COLUMN_WEEK = "week", COLUMN_VERSION = "version";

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

	public Nutrition loadNutrition(int week) {
		String sqlString = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COLUMN_WEEK + "=" + week;
		ArrayList<Nutrition> nutritionList = dao
				.queryList(sqlString, Nutrition.class);
		if (nutritionList.size() > 0) {
			Nutrition nutrition = nutritionList.get(0);
			String itemSqlString = "SELECT * FROM " + NutritionItemTable.TABLE_NAME
					+ " WHERE " + NutritionItemTable.COLUMN_WEEK + "=" + week
					+ " ORDER BY " + NutritionItemTable.COLUMN_POST_TYPE;
			nutrition.items = dao.queryList(itemSqlString, NutritionItem.class);
			// A week row with no items yields null, the same as a missing week.
			if (nutrition.items.size() > 0) {
				for (NutritionItem item : nutrition.items) {
					try {
						// A null or malformed rawContent throws and is skipped, leaving that
						// item's attachments untouched.
						JSONArray array = new JSONArray(item.rawContent);
						item.attachments = PregnancyPostsRequest.parseContentItems(array);
					} catch (Exception e) {
						// do nothing
					}
				}
				return nutrition;
			}
		}
		return null;
	}

	public void saveNutrition(Nutrition nutrition) {
		String sqlString = "DELETE FROM " + TABLE_NAME + " WHERE "
				+ COLUMN_WEEK + "=" + nutrition.week;
		// Deleting first keeps one row per week even when the same week is saved twice.
		dao.execSql(sqlString);
		String itemSqlString = "DELETE FROM " + NutritionItemTable.TABLE_NAME
				+ " WHERE " + NutritionItemTable.COLUMN_WEEK + "="
				+ nutrition.week;
		dao.execSql(itemSqlString);
		ArrayList<Nutrition> nutritionList = new ArrayList<Nutrition>();
		nutritionList.add(nutrition);
		dao.saveAll(nutritionList);
		dao.saveAll(nutrition.items);
	}

}
