/*
 * Turns vertical swipes into one-week steps. A true direction pulls down to the previous week,
 * false pulls up to the next, and canSwipe blocks moves below week 1 or above week 40. onLoading
 * selects the neighbouring week and loads it at once, and onRetry goes through resetSwipe.
 */
package com.belvinex.home;

import com.belvinex.image.AppUtil;
import com.belvinex.widget.VerticalSwipeLayout;

class WeekSwipeListener implements VerticalSwipeLayout.SwipeListener {
	
	final WeekFragment fragment;
	
	WeekSwipeListener(WeekFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canSwipe(boolean direction) {
		if (direction) {
			if (WeekFragment.currentWeek <= 1) {
				// 下拉切换到上一孕周, 并且当前是第1个孕周.
				return false;
			}
		} else {
			if (WeekFragment.currentWeek >= 40) {
				// 上拉切换到下一孕周, 并且当前是最后一个孕周.
				return false;
			}
		}
		return true;
	}

	@Override
	public void onLoading(boolean direction) {
		// With currentWeek 12, a pull down gives 11 and a pull up gives 13; canSwipe keeps the
		// result within 1 to 40.
		int newWeek = (direction) ? WeekFragment.currentWeek - 1 : WeekFragment.currentWeek + 1;
		this.fragment.selectWeek(newWeek);
		// Loads right away, without the 250 ms delay that resetSwipe adds.
		this.fragment.loadWeek(WeekFragment.currentWeek);
		
		AppUtil.trackUmengEventWithParam("Week_Change", "方式", "手势滑动");
	}
	
	@Override
	public void onRetry() {
		this.fragment.resetSwipe();
	}
}
