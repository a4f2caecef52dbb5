/*
 * Applies each favorites load result to the activity's list. On success it refreshes the cursor,
 * picks the empty, content or collapsed state for a first page and sets the paging footer. On
 * failure it shows an error state, a toast or a failed footer, depending on the page and on
 * whether the loading container was visible.
 */
package com.belvinex;

import android.view.View;
import android.widget.Toast;

import com.belvinex.data.FavoriteListLoader;
import com.belvinex.image.AsyncLoader;
import com.belvinex.widget.MyListView;

class FavoriteListLoadCallback implements AsyncLoader.LoadResultListener {

    final FavoriteListActivity activity;

    FavoriteListLoadCallback(FavoriteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(Object data) {
        // Read before any view changes: a visible loading container marks an initial load that
        // gets full-screen states, otherwise the result follows a refresh of content already
        // shown.
        boolean isLoading = activity.loadingContainer.getVisibility() == View.VISIBLE;
        FavoriteListLoader.FavoriteLoadResult result = (FavoriteListLoader.FavoriteLoadResult) data;
        if (result.fresh) {
            if (result.firstPage) {
                // Only a first page swaps in a new cursor; later pages keep the existing one, and
                // requery is what brings their rows in.
                activity.adapter.changeCursor(activity.favoriteLoader.queryCursor());
            }
            activity.adapter.getCursor().requery();
            if (result.firstPage) {
                if (activity.adapter.getCount() == 0) {
                    activity.stateView.showNoData("暂无收藏~",
                            R.drawable.nofav);
                } else if (isLoading) {
                    activity.stateView.showContent();
                } else {
                    // Content is already on screen, so the list is only collapsed back.
                    activity.listView.collapse();
                }
            }
            // Every success resets the footer to click-to-load, which is then shown only when
            // hasMore is true.
            activity.innerListView.setState(MyListView.STATE_CLICK_TO_LOAD);
            if (result.hasMore) {
                activity.innerListView.showFooter();
            } else {
                activity.innerListView.hideFooter();
            }
        } else {
            if (result.firstPage) {
                if (isLoading) {
                    // The retry fetches again, as the cache was cleared for this load.
                    activity.needsReload = true;
                    activity.stateView.showError("加载失败，请稍后重试");
                } else {
                    Toast.makeText(activity, "刷新失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed later page keeps the rows already shown and marks only the footer as
                // failed.
                activity.innerListView.setState(MyListView.STATE_LOAD_FAILED);
            }
        }
    }
}
