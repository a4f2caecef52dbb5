/*
 * Handles the reply to a favorite toggle on PostDetailActivity. A successful CollectPostRequest
 * stores the returned id in activity.favoriteId and adds the post to FavoriteTable. Any other
 * successful request removes the post and clears the id. Either way the menu icon is then redrawn.
 */
package com.belvinex;

import android.widget.Toast;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.CollectPostRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.db.FavoriteTable;

/**
 * Applies an add or remove reply to the local favorites and flips the menu icon. A failure only
 * shows a toast.
 */
class PostDetailFavoriteListener implements ResponseCallback {

    final PostDetailActivity activity;

    PostDetailFavoriteListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (request.isStatusOk()) {
            FavoriteTable table = new FavoriteTable();
            // The add reply carries the new favorite id, which a later removal sends back.
            if (request instanceof CollectPostRequest) {
                activity.favoriteId = ((CollectPostRequest) request).getResult();
                table.addFavorite(activity.user.userId, activity.post, activity.favoriteId);
            } else {
                table.removeFavorite(activity.user.userId, activity.post.postId);
                activity.favoriteId = null;
            }
            activity.updateFavoriteIcon();
        } else {
            Toast.makeText(activity, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
