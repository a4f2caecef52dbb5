package com.belvinex.widget;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {
	final PullableListView owner;

	EaseOutQuintInterpolator(PullableListView listView) {
		owner = listView;
	}

	@Override
	public float getInterpolation(float t) {
		// Computes (t-1)^5 + 1: 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
		t--;
		return t * (t * t * t * t) + 1.0F;
	}
}
