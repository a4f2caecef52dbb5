package com.belvinex.home;

import android.view.View;

/**
 * Set on the guide overlay so that taps on it never reach the views beneath.
 */
class SwipeGuideListener implements View.OnClickListener {
	final HomeFragment fragment;

	SwipeGuideListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// consume clicks on the guide overlay
	}
}
