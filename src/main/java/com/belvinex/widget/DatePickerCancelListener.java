package com.belvinex.widget;

import android.view.View;

/**
 * Dismisses the date dialog without telling the listener.
 */
class DatePickerCancelListener implements android.view.View.OnClickListener {
	
	final DatePickerDialogWrapper dialogWrapper;

	DatePickerCancelListener(DatePickerDialogWrapper datepickerdialog) {
		dialogWrapper = datepickerdialog;
	}

	@Override
	public void onClick(View view) {
		dialogWrapper.dialog.dismiss();
	}
}
