/*
 * Forwards MyListView's load-more event to activity.postLoader.loadMore, so postLoader must
 * already be set when the list fires it.
 */
package com.belvinex;

import com.belvinex.widget.MyListView;

/**
 * Passes the list's load-more request to the post loader.
 */
class PostListLoadMoreListener implements MyListView.OnLoadMoreListener {

    final PostListActivity activity;

    PostListLoadMoreListener(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.postLoader.loadMore();
    }
}
