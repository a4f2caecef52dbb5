/*
 * Opens WeeklyDetailActivity for a tapped weekly item, passing as an extra the WeeklyItem that
 * renderWeek stored in the view's tag.
 */
package com.belvinex.home;

import android.content.Intent;
import android.view.View;

import com.belvinex.WeeklyDetailActivity;

import java.io.Serializable;

class WeekItemClickListener implements View.OnClickListener {
	
	final WeekFragment fragment;
	
	WeekItemClickListener(WeekFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), WeeklyDetailActivity.class);
		// The cast requires the tag to be Serializable, since it goes into the intent as a
		// serializable extra.
		intent.putExtra("extra_weekly_item", (Serializable) v.getTag());
		this.fragment.startActivity(intent);
	}
}
