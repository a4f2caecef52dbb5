/*
 * Closes the week panel when a grid cell is tapped, passing the cell's week so it is selected once
 * the closing animation ends.
 */
package com.belvinex.home;

import android.view.View;

class WeekCellClickListener implements View.OnClickListener {
	
	final WeekFragment weekFragment;
	
	WeekCellClickListener(WeekFragment weekFragment) {
		this.weekFragment = weekFragment;
	}

	@Override
	public void onClick(View v) {
		// Only cells for weeks 1 to 40 get this listener, and each of them has an Integer week
		// tag, so the cast holds.
		weekFragment.animateWeekPanel(false, (Integer) v.getTag());
	}
}
