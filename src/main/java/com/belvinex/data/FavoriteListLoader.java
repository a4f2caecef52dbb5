/*
 * Loads the user's favorite posts through a CollectListRequest and turns each reply into a
 * FavoriteLoadResult passed to deliver. loadNextPage advances the request's page index before
 * executing it, and onResponse rolls it back when no response arrived, so a retry asks for the
 * same page. Cached posts are read from the post table by the request's cache key.
 */
package com.belvinex.data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.CollectListRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.image.AsyncLoader;

public class FavoriteListLoader extends AsyncLoader implements ResponseCallback {

	private boolean hasMore = true;
	private CollectListRequest source;

	public FavoriteListLoader(CollectListRequest source) {
		this.source = source;
		// Starts before the first page; each loadNextPage call advances the index by one before
		// sending.
		source.pageIndex = 0;
	}

	public Cursor queryCursor() {
		// The newest inserted rows come first because of the descending _id order.
		return DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
				"SELECT * FROM post WHERE cache_key=? ORDER BY _id DESC",
				new String[] { String.valueOf(source.getCacheKey()) });
	}

	public void clearCache() {
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		dao.execSql("DELETE FROM post WHERE cache_key="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(source.getCacheKey())));
		// Also drops this user's favoriteId rows, not only the cached posts.
		dao.execSql("DELETE FROM favoriteId WHERE userId="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(source.userId)));
	}

	@Override
	public void onResponse(ApiRequest source) {
		boolean fresh = this.source.hasResponse();
		if (!fresh) {
			this.source.pageIndex -= 1;
		}

		if (this.source.pageIndex >= CollectListRequest.FIRST_PAGE_INDEX) {
			int pageCount = pageCount(this.source.getTotal(), CollectListRequest.DEFAULT_PAGE_SIZE);
			hasMore = hasNextPage(CollectListRequest.FIRST_PAGE_INDEX, this.source.pageIndex, pageCount);
		} else {
			hasMore = true;
		}
		// no further pages are requested for favorites
		hasMore = false;

		FavoriteLoadResult result = new FavoriteLoadResult();
		result.fresh = fresh;
		// On failure only fresh is set; firstPage stays true (only page 1 is ever requested), the
		// other fields false or 0.
		if (fresh) {
			result.firstPage = this.source.pageIndex == CollectListRequest.FIRST_PAGE_INDEX;
			result.hasMore = hasMore;
			// position carries the total item count reported by the request.
			result.position = this.source.getTotal();
		}
		deliver(result);
	}

	@Override
	protected void loadNextPage() {
		source.pageIndex += 1;
		source.execute(this);
	}

	@Override
	protected boolean canLoadMore() {
		return hasMore;
	}

	public static class FavoriteLoadResult {
		public boolean fresh;
		public boolean firstPage = true;
		public boolean hasMore;
		public int position;
	}

}
