/*
 * Dismisses the wrapper's shared dialog when the cancel button is clicked, without telling the
 * date listener anything.
 */
package com.belvinex.widget;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {
	
	final DatePickerDialogWrapper dialogWrapper;

	DatePickerCancelListener(DatePickerDialogWrapper wrapper) {
		dialogWrapper = wrapper;
	}

	@Override
	public void onClick(View view) {
		dialogWrapper.dialog.dismiss();
	}
}
