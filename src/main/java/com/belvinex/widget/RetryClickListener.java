/*
 * Handles the retry button of VerticalSwipeLayout's no-data view: with a swipe listener set, calls
 * onRetry, then swaps the no-data view for progress.
 */
package com.belvinex.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final VerticalSwipeLayout layout;

    RetryClickListener(VerticalSwipeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.swipeListener != null) {
            layout.swipeListener.onRetry();
            layout.noDataContainer.setVisibility(View.GONE);
            layout.progressContainer.setVisibility(View.VISIBLE);
        }
    }
}
