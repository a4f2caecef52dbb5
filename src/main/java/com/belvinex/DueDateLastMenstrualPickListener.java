/*
 * Date callback that writes the picked date as text into DueDateSettingActivity's
 * lastMenstrualDateText. monthOfYear is written unchanged, with no offset added here.
 */
package com.belvinex;

import com.belvinex.widget.DatePickerDialogWrapper;

class DueDateLastMenstrualPickListener implements DatePickerDialogWrapper.DateSelectListener {

    final DueDateSettingActivity activity;

    DueDateLastMenstrualPickListener(DueDateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // Parts are joined without zero padding, so month 3 and day 7 give Y-3-7.
        activity.lastMenstrualDateText.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
    }
}
