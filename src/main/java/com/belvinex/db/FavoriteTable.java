/*
 * Records which posts each user has favorited, with the favorite id, and keeps a copy of each
 * favorited post in the post table under a per-user cache key. Adding and removing touch both
 * tables together, while the lookups read only the favoriteId table.
 */
package com.belvinex.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.belvinex.model.Favorite;
import com.belvinex.model.Post;

import java.util.ArrayList;

public class FavoriteTable extends DbTable {

	public static final String TABLE_NAME = "favoriteId",
			COLUMN_USER_ID = "userId", COLUMN_FAVORITE_ID = "favoriteId",
			COLUMN_POST_ID = "postId";

	/**
	 * Joined with the user id, as in favorite_42, to form the post cache key for that user's
	 * favorites.
	 */
	public static final String CACHE_PREFIX = "favorite";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_USER_ID + " TEXT," 
				+ COLUMN_FAVORITE_ID + " TEXT," 
				+ COLUMN_POST_ID + " TEXT" + ");");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public String findFavoriteId(String userId, String postId) {
		String sqlString = "SELECT " + COLUMN_FAVORITE_ID + " FROM "
				+ TABLE_NAME + " WHERE " + COLUMN_USER_ID + "=? AND "
				+ COLUMN_POST_ID + "=?";
		Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
				.rawQuery(sqlString, new String[] { String.valueOf(userId),
						String.valueOf(postId) });
		String id = null;
		// Returns the first match, or null when the user has not favorited the post.
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;
	}

	public void addFavorite(String userId, Post post, String favoriteId) {
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());

		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		Favorite fav = new Favorite();
		fav.userId = userId;
		fav.favoriteId = favoriteId;
		fav.postId = post.postId;
		favorites.add(fav);
		// saveAll takes a list, so the single favorite is wrapped in one.
		dao.saveAll(favorites);

		ArrayList<Post> posts = new ArrayList<Post>();
		// Overwrites the caller's post.cacheKey so that the copy is filed under this user's
		// favorites.
		post.cacheKey = favoriteCacheKey(userId);
		posts.add(post);
		dao.saveAll(posts);
	}

	public void removeFavorite(String userId, String postId) {
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		// Values are inlined as SQL literals, quoted with sqlEscapeString.
		dao.execSql("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId))
				+ " AND " + COLUMN_POST_ID + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(postId)));
		// Removes only this user's cached copy; the same post under other cache keys stays.
		dao.execSql("DELETE FROM " + PostTable.TABLE_NAME + " WHERE "
				+ PostTable.COLUMN_CACHE_KEY + "="
				+ DatabaseUtils.sqlEscapeString(favoriteCacheKey(userId))
				+ " AND " + PostTable.COLUMN_ID + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(postId)));
	}

	public int countFavorites(String userId) {
		String sqlString = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE "
				+ COLUMN_USER_ID + "=?";
		Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
				.rawQuery(sqlString, new String[] { String.valueOf(userId) });
		int total = 0;
		if (cursor.moveToFirst()) {
			total = cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	private String favoriteCacheKey(String userId) {
		return CACHE_PREFIX + "_" + userId;
	}

}
