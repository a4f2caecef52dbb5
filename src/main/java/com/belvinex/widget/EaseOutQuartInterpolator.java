package com.belvinex.widget;

import android.view.animation.Interpolator;

class EaseOutQuartInterpolator implements Interpolator {
	final PullableListView owner;

	EaseOutQuartInterpolator(PullableListView pulllistview) {
		owner = pulllistview;
	}

	@Override
	public float getInterpolation(float f) {
		// Computes (t-1)^5 + 1: 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
		f--;
		return f * (f * f * f * f) + 1.0F;
	}
}
