/*
 * Closes the dialog on confirm, then reports the inner NumberPicker's current value if a
 * NumberSelectListener has been set.
 */
package com.belvinex.widget;

import android.view.View;

class StyledNumberPickerConfirmListener implements
		View.OnClickListener {

	final StyledNumberPickerDialog owner;

	StyledNumberPickerConfirmListener(StyledNumberPickerDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View view) {
		owner.dialog.dismiss();
		if (owner.listener != null) {
			owner.listener.onNumberSelected(owner.picker.getNumberPicker().getValue());
		}
	}
}
