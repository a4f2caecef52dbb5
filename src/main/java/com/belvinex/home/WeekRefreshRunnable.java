package com.belvinex.home;

/**
 * Reads currentWeek when it runs, not when it is created, so a change during the delay loads the
 * latest week.
 */
class WeekRefreshRunnable implements Runnable {
	final WeekFragment f;

	WeekRefreshRunnable(WeekFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		f.loadWeek(WeekFragment.currentWeek);
	}
}
