/*
 * Forwards the list's load-more event to the activity's favorites loader so that it loads more.
 */
package com.belvinex;

import com.belvinex.widget.MyListView;

class FavoriteListLoadMoreListener implements MyListView.OnLoadMoreListener {

    final FavoriteListActivity activity;

    FavoriteListLoadMoreListener(FavoriteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.favoriteLoader.loadMore();
    }
}
