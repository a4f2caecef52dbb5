/*
 * Handles the server reply for a week with no stored nutrition. It records the week as requested,
 * then shows the parsed nutrition, or the error state with retry if the request produced none.
 */
package com.belvinex.home;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.model.Nutrition;

class NutritionLoadCallback implements ResponseCallback {
	final PregnancyPostsRequest request;
	final NutritionLoadTask loadTask;

	NutritionLoadCallback(NutritionLoadTask loadTask,
			PregnancyPostsRequest request) {
		this.loadTask = loadTask;
		this.request = request;
	}

	@Override
	public void onResponse(ApiRequest apiRequest) {
		loadTask.fragment.loadedWeeks.add(loadTask.week);
		Nutrition nutrition = request.getNutritionPosts();
		if (nutrition != null) {
			loadTask.fragment.showContent(nutrition);
		} else {
			loadTask.fragment.stateLayout.showError("加载失败，请稍后重试");
		}

	}
}
