/*
 * Receives the reply for a week that had no cached content, re-enables swiping and renders the
 * week or shows a retry message.
 */
package com.belvinex.home;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.model.Weekly;

class WeekLoadCallback implements ResponseCallback {
	
	final WeekFragment fragment;
	final int week;
	final PregnancyPostsRequest request;
	
	WeekLoadCallback(WeekFragment fragment, int week, PregnancyPostsRequest request) {
		this.fragment = fragment;
		this.week = week;
		this.request = request;
	}

	@Override
	public void onResponse(ApiRequest request) {
		// The week is recorded even if the reply fails; loadWeek consults this list only when
		// cached content exists, so an uncached week is fetched again.
		WeekFragment.loadedWeeks.add(week);
		// 启用swipe
		this.fragment.swipeLayout.enableTouch();

		Weekly weekly = this.request.getWeeklyPosts();
		if (weekly != null) {
			this.fragment.renderWeek(weekly);
			this.fragment.swipeLayout.showContent();
		} else {
			this.fragment.swipeLayout.showNoData("加载失败，请稍后重试");
		}
	}
}
