package com.belvinex;

import com.belvinex.widget.PullableListView;

/**
 * The reload flag is set before onRetry runs. isUserAction is ignored.
 */
class FavoriteListRefreshListener implements PullableListView.OnRefreshListener {

    final FavoriteListActivity activity;

    FavoriteListRefreshListener(FavoriteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(boolean isUserAction) {
        activity.needsReload = true;
        activity.onRetry();
    }
}
