/*
 * Performs the deferred switch from the state view back to the content view that
 * LoadingStateController.showContent schedules.
 */
package com.belvinex.widget;

import android.view.View;

class DelayedShowRunnable implements Runnable {
	final LoadingStateController owner;

	DelayedShowRunnable(LoadingStateController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		owner.contentView.setVisibility(View.VISIBLE);
		owner.stateView.setVisibility(View.GONE);
	}
}
