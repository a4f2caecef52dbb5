package com.belvinex.widget;

import android.view.View;

/**
 * Click handler that sends a retry tap to the owning list's load-more trigger.
 */
class ListViewRetryClickListener implements View.OnClickListener {

	final MyListView owner;

	ListViewRetryClickListener(MyListView listView) {
		owner = listView;
	}

	@Override
	public void onClick(View view) {
		// A load already under way is not started again.
		if (owner.state != MyListView.STATE_LOADING) {
			owner.setState(MyListView.STATE_LOADING);
			owner.triggerLoadMore();
		}
	}
}
