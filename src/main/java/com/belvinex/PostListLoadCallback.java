/*
 * Applies each post-list load result to the activity. On success it creates the adapter on first
 * use, refreshes the cursor, picks the empty, content or collapsed state for a first page and sets
 * the paging footer. On failure it shows an error state, a toast or a failed footer.
 */
package com.belvinex;

import android.view.View;
import android.widget.Toast;

import com.belvinex.data.PostListLoader;
import com.belvinex.image.AsyncLoader;
import com.belvinex.widget.HeaderFooterCursorAdapter;
import com.belvinex.widget.MyListView;

class PostListLoadCallback implements AsyncLoader.LoadResultListener {

    final PostListActivity activity;

    PostListLoadCallback(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(Object data) {
        // Sampled before any view changes; a visible loading container marks the initial load,
        // which gets full-screen states instead of a toast or collapse.
        boolean isLoading = activity.loadingContainer.getVisibility() == View.VISIBLE;
        PostListLoader.PostLoadResult result = (PostListLoader.PostLoadResult) data;
        if (result.fresh) {
            // The adapter is created lazily with a null cursor and the activity as its item
            // creator; a first page's changeCursor below supplies the data.
            if (activity.adapter == null) {
                activity.adapter = new HeaderFooterCursorAdapter(activity, null,
                        activity);
                activity.contentList.setAdapter(activity.adapter);
            }
            if (result.firstPage) {
                activity.adapter.changeCursor(activity.postLoader.queryCursor());
            }
            // Later pages keep the existing cursor, so requery on every success is what makes
            // their rows appear.
            activity.adapter.getCursor().requery();
            if (result.firstPage) {
                if (activity.adapter.getCount() == 0) {
                    activity.stateController.showNoData("暂无文章~", R.drawable.noresult);
                } else if (isLoading) {
                    activity.stateController.showContent();
                } else {
                    activity.listView.collapse();
                }
            }
            activity.contentList.setState(MyListView.STATE_CLICK_TO_LOAD);
            if (result.hasMore) {
                activity.contentList.showFooter();
            } else {
                activity.contentList.hideFooter();
            }
        } else {
            if (result.firstPage) {
                if (isLoading) {
                    // An initial failure has no content to keep, so it replaces the screen with an
                    // error state; a failed refresh only shows a toast over the existing rows.
                    activity.stateController.showError("加载失败，请稍后重试");
                } else {
                    Toast.makeText(activity, "刷新失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.contentList.setState(MyListView.STATE_LOAD_FAILED);
            }
        }
    }

}
