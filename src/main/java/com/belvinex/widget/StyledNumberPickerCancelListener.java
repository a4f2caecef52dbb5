/*
 * Dismisses the StyledNumberPickerDialog's shared dialog on cancel without reporting any number to
 * the listener.
 */
package com.belvinex.widget;

import android.view.View;

class StyledNumberPickerCancelListener implements
		View.OnClickListener {

	final StyledNumberPickerDialog owner;

	StyledNumberPickerCancelListener(StyledNumberPickerDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View view) {
		owner.dialog.dismiss();
	}
}
