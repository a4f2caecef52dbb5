/*
 * Subclasses implement loadNextPage and canLoadMore and pass each result to deliver. load, refresh
 * and loadMore all end in loadNextPage, and only loadMore checks canLoadMore first, so any page
 * counter lives in the subclass.
 */
package com.belvinex.image;

/**
 * 分页异步加载的基类。子类请求下一页(loadNextPage)，结果通过 deliver 交给监听者
 */
public abstract class AsyncLoader {

	private LoadResultListener listener;

	/**
	 * 设置加载结果的监听者
	 */
	public void setLoadResultListener(LoadResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads the first page of a new loader.
	 */
	public void load() {
		loadNextPage();
	}

	/**
	 * Called on a new loader whose cache was just cleared, so it loads the first page again.
	 */
	public void refresh() {
		// refresh resets nothing itself, so a subclass must reset its page state before calling it
		// or the next page is fetched instead.
		load();
	}

	/**
	 * Asks for the next page only while the last result reported more.
	 */
	public void loadMore() {
		if (canLoadMore()) {
			loadNextPage();
		}
	}

	protected void deliver(Object result) {
		if (listener != null) {
			listener.onDataLoaded(result);
		}
	}

	/**
	 * Pages needed for total items: 45 items at 20 per page give 3.
	 */
	protected int pageCount(int total, int pageSize) {
		return (total + pageSize - 1) / pageSize;
	}

	/**
	 * Whether a page follows currentPage, with pages numbered from firstPage.
	 */
	protected boolean hasNextPage(int firstPage, int currentPage, int pageCount) {
		// With firstPage 1, currentPage 3 and pageCount 3, 3 < 3 is false, so no page follows;
		// with firstPage 1 and currentPage 2 it is true.
		return currentPage - firstPage + 1 < pageCount;
	}

	protected abstract void loadNextPage();

	protected abstract boolean canLoadMore();

	public interface LoadResultListener {
		void onDataLoaded(Object data);
	}
}
