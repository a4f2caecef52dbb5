/*
 * Loads search results for a SearchKnowledgeRequest and reports each reply as a PostLoadResult
 * through deliver. For tag searches, loadNextPage raises the page index and executes the request,
 * and onResponse undoes the raise when the request has no response, so the failed page is asked
 * for again. Post searches are treated as one page with nothing more to load.
 */
package com.belvinex.data;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.image.AsyncLoader;

public class PostListLoader extends AsyncLoader implements ResponseCallback {

	private boolean hasMore = true;
	private SearchKnowledgeRequest source;

	public PostListLoader(SearchKnowledgeRequest source) {
		this.source = source;
		source.pageIndex = 0;
	}

	public Cursor queryCursor() {
		// Unlike the favorites query, no ORDER BY is given, so row order is left to SQLite.
		return DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
				"SELECT * FROM post WHERE cache_key=?",
				new String[] { String.valueOf(source.getCacheKey()) });
	}

	public void clearCache() {
		new EntityDao(DatabaseHelper.getInstance()).execSql("DELETE FROM post WHERE cache_key="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(source.getCacheKey())));
	}

	@Override
	public void onResponse(ApiRequest source) {
		// type 1 is loaded page by page, type 2 as a single page
		if (this.source.type == SearchKnowledgeRequest.TYPE_TAG) {
			boolean fresh = this.source.hasResponse();
			if (!fresh) {
				this.source.pageIndex -= 1;
			}

			// While the index is still below the first page, more pages are assumed to exist.
			if (this.source.pageIndex >= SearchKnowledgeRequest.FIRST_PAGE_INDEX) {
				int pageCount = pageCount(this.source.getTotal(), SearchKnowledgeRequest.DEFAULT_PAGE_SIZE);
				hasMore = hasNextPage(SearchKnowledgeRequest.FIRST_PAGE_INDEX, this.source.pageIndex, pageCount);
			} else {
				hasMore = true;
			}

			PostLoadResult result = new PostLoadResult();
			result.fresh = fresh;
			if (fresh) {
				result.firstPage = this.source.pageIndex == SearchKnowledgeRequest.FIRST_PAGE_INDEX;
				result.hasMore = hasMore;
				result.position = this.source.getTotal();
			}
			deliver(result);
		} else if (this.source.type == SearchKnowledgeRequest.TYPE_POST) {
			hasMore = false;
			PostLoadResult result = new PostLoadResult();
			result.fresh = this.source.hasResponse();
			if (result.fresh) {
				result.firstPage = true;
				result.hasMore = hasMore;
				result.position = this.source.getTotal();
			}
			deliver(result);
		} else {
			// Any type other than the two handled ones fails loudly here.
			throw new RuntimeException("unkown type!");
		}
	}

	@Override
	protected void loadNextPage() {
		source.pageIndex += 1;
		source.execute(this);
	}

	@Override
	protected boolean canLoadMore() {
		// For post searches this turns false after the first reply and stays so.
		return hasMore;
	}

	public static class PostLoadResult {
		public boolean fresh;
		public boolean firstPage = true;
		public boolean hasMore;
		public int position;
	}

}
