/*
 * Loads one week's nutrition off the UI thread. A locally stored copy is posted to the root view
 * for display, and the first time per week a request carrying that copy's version is sent without
 * a callback. With nothing stored, it requests the week from the server and lets
 * NutritionLoadCallback show the result.
 */
package com.belvinex.home;

import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.db.NutritionTable;
import com.belvinex.model.Nutrition;

class NutritionLoadTask implements Runnable {
	final NutritionFragment fragment;
	final int week;

	NutritionLoadTask(NutritionFragment fragment, int week) {
		this.fragment = fragment;
		this.week = week;
	}

	@Override
	public void run() {
		Nutrition nutrition = new NutritionTable()
				.loadNutrition(fragment.contentWeek);
		if (nutrition != null) {
			fragment.rootView
					.post(new NutritionShowRunnable(this, nutrition));
			if (!fragment.loadedWeeks.contains(week)) {
				fragment.loadedWeeks.add(week);
				PregnancyPostsRequest request = new PregnancyPostsRequest();
				request.week = fragment.contentWeek;
				request.version = nutrition.version;
				request.module = PregnancyPostsRequest.MODULE_NUTRITION;
				request.execute(null);
			}
		} else {
			PregnancyPostsRequest request = new PregnancyPostsRequest();
			request.week = fragment.contentWeek;
			request.module = PregnancyPostsRequest.MODULE_NUTRITION;
			request.execute(new NutritionLoadCallback(this, request));
		}
	}
}
