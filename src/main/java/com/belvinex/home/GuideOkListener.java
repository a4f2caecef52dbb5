/*
 * Dismisses the swipe guide overlay by hiding guideView; HomeFragment.markSwipeGuideShown sets it
 * on the guide_ok button.
 */
package com.belvinex.home;

import android.view.View;

public class GuideOkListener implements View.OnClickListener {
	final HomeFragment fragment;
	final View guideView;

	public GuideOkListener(HomeFragment fragment, View guideView) {
		this.fragment = fragment;
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		guideView.setVisibility(View.GONE);
	}
}
