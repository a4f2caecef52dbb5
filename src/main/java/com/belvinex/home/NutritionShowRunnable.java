/*
 * NutritionLoadTask posts this to the fragment's root view so the stored nutrition reaches
 * showContent on the UI thread.
 */
package com.belvinex.home;

import com.belvinex.model.Nutrition;

class NutritionShowRunnable implements Runnable {
	final Nutrition nutrition;
	final NutritionLoadTask loadTask;

	NutritionShowRunnable(NutritionLoadTask loadTask, Nutrition nutrition) {
		this.loadTask = loadTask;
		this.nutrition = nutrition;
	}

	@Override
	public void run() {
		loadTask.fragment.showContent(nutrition);
	}
}
