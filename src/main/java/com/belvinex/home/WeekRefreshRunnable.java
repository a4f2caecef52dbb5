/*
 * Posted by resetSwipe with a 250 ms delay; it loads the week in currentWeek when it runs, not the
 * week current when it was posted.
 */
package com.belvinex.home;

class WeekRefreshRunnable implements Runnable {
	final WeekFragment fragment;

	WeekRefreshRunnable(WeekFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadWeek(WeekFragment.currentWeek);
	}
}
