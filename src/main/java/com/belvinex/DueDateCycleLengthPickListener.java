/*
 * Number-picker callback for DueDateSettingActivity that overwrites menstrualCycleText and keeps
 * no state of its own. The activity has to read the picked value back from that field later.
 */
package com.belvinex;

import com.belvinex.widget.StyledNumberPickerDialog;

/**
 * Writes the picked number into the menstrual cycle field.
 */
class DueDateCycleLengthPickListener implements StyledNumberPickerDialog.NumberSelectListener {

    final DueDateSettingActivity activity;

    DueDateCycleLengthPickListener(DueDateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberSelected(int selectedNumber) {
        // The number is shown as plain digits with no unit.
        activity.menstrualCycleText.setText(String.valueOf(selectedNumber));
    }
}
