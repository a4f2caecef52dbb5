/*
 * Handles the confirm button: closes the wrapper's dialog, then passes the picker's year, month
 * and day to the registered listener.
 */
package com.belvinex.widget;

import android.view.View;

class DatePickerConfirmListener implements View.OnClickListener {
	
	final DatePickerDialogWrapper dialogWrapper;

	DatePickerConfirmListener(DatePickerDialogWrapper wrapper) {
		dialogWrapper = wrapper;
	}

	@Override
	public void onClick(View view) {
		// A null listener still closes the dialog; the date is simply not reported.
		dialogWrapper.dialog.dismiss();
		if (dialogWrapper.listener != null) {
			dialogWrapper.listener.onDateSelected(
					dialogWrapper.datePicker.getYear(),
					dialogWrapper.datePicker.getMonth(),
					dialogWrapper.datePicker.getDay());
		}
	}
}
