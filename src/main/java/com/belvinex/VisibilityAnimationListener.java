/*
 * Keeps MainActivity's mask view in step with an animation: the mask is shown when the animation
 * starts, and it is hidden (GONE) when the animation ends only if the listener was built with
 * visible set to false.
 */
package com.belvinex;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {

	final MainActivity activity;
	final boolean visible;

	VisibilityAnimationListener(MainActivity activity, boolean visible) {
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.mask.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!visible) {
			activity.mask.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
