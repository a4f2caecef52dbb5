package com.belvinex.home;

import com.belvinex.model.Nutrition;

/**
 * Kept as pendingAction. It re-enters showContent, which defers again while settling is still set.
 */
class NutritionDisplayRunnable implements Runnable {
	final NutritionFragment fragment;
	final Nutrition nutrition;

	NutritionDisplayRunnable(NutritionFragment fragment,
			Nutrition nutrition) {
		this.fragment = fragment;
		this.nutrition = nutrition;
	}

	@Override
	public void run() {
		fragment.showContent(nutrition);
	}
}
