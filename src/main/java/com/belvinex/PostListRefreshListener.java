/*
 * Forwards PullableListView's refresh event to PostListActivity.onRetry, so a pull-to-refresh and
 * a retry take the same path.
 */
package com.belvinex;

import com.belvinex.widget.PullableListView;

/**
 * Reloads the post list from its first page. isUserAction is ignored.
 */
class PostListRefreshListener implements PullableListView.OnRefreshListener {

    final PostListActivity activity;

    PostListRefreshListener(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(boolean isUserAction) {
        activity.onRetry();
    }
}
