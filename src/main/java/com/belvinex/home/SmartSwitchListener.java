/*
 * Toggles the knowledge screen between smart (week-filtered) and full display, re-renders the
 * tags, then saves the new mode under IS_SMART_SHOW; the label names the other mode.
 */
package com.belvinex.home;

import android.view.View;
import android.widget.TextView;

class SmartSwitchListener implements View.OnClickListener {
	final KnowledgeFragment fragment;
	final TextView textView;

	SmartSwitchListener(KnowledgeFragment fragment, TextView textView) {
		this.fragment = fragment;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		if (fragment.smartShow) {
			textView.setText("智能显示");
			fragment.smartShow = false;
		} else {
			textView.setText("全部显示");
			fragment.smartShow = true;
		}
		fragment.renderTags();
		fragment.prefs.edit()
				.putBoolean("IS_SMART_SHOW",
						fragment.smartShow).commit();
	}

}
