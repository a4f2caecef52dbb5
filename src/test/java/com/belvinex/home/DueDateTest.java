/*
 * Tests the first-launch due-date screen in two ways: a due date picked directly, and one
 * calculated from the last period and the cycle length. savedDueDate reads the stored date from
 * the "Business" preferences, so each test can compare it with the date it entered.
 */
package com.belvinex.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.MainActivity;
import com.belvinex.R;
import com.belvinex.image.DateUtil;
import com.belvinex.widget.StyledNumberPicker;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DueDateTest extends HomeRun {

    private static String savedDueDate(Activity activity) {
        return activity.getSharedPreferences("Business", Context.MODE_PRIVATE).getString("DEFAULT_USER_DUE_DATE", null);
    }

    @Test
    public void pickedDueDateIsSavedAndNextStartGoesToMain() throws Exception {
        // On a fresh start, the screen that follows the launch screen is the due-date screen.
        Activity dueDate = next(launch());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 100);
        pickDate(dueDate, R.id.simple_container, c);
        // Calendar months are zero-based, hence the +1. Nothing is zero-padded, so the 7th of
        // March reads year-3-7, which is how the screen's text shows it.
        String picked = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(picked, ((TextView) dueDate.findViewById(R.id.expecting_date_txt)).getText().toString());

        dueDate.findViewById(R.id.ok_btn).performClick();
        MainActivity main = next(dueDate);
        assertEquals(picked, savedDueDate(main));
        // 100 days before the due date is 25 weeks and 5 days in: the 26th week
        settleOn(main, "孕26周");
        waitFor(dueDate::isFinishing);
        // Once a due date is saved, a new launch goes straight to the main screen instead of the
        // due-date screen.
        assertEquals(MainActivity.class, next(launch()).getClass());
    }

    @Test
    public void calculatedTabAddsCycleOver28DaysTo280DaysFromLastPeriod() throws Exception {
        Activity dueDate = next(launch());
        // right_btn switches to the calculated tab. The last period is then set to 30 days before
        // today.
        dueDate.findViewById(R.id.right_btn).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -30);
        pickDate(dueDate, R.id.last_menstrual_date_btn, c);

        dueDate.findViewById(R.id.menstrual_cycle_btn).performClick();
        Dialog cycle = ShadowDialog.getLatestDialog();
        NumberPicker wheel = ((StyledNumberPicker) ((ViewGroup) cycle.findViewById(R.id.content)).getChildAt(0))
                .getNumberPicker();
        // The cycle wheel allows 20 to 45 days.
        assertEquals(20, wheel.getMinValue());
        assertEquals(45, wheel.getMaxValue());
        wheel.setValue(35);
        cycle.findViewById(R.id.right_btn).performClick();
        assertEquals("35", ((TextView) dueDate.findViewById(R.id.menstrual_cycle_txt)).getText().toString());

        // Skip still saves the calculated date, as the check below shows.
        shadowOf(dueDate).clickMenuItem(R.id.action_skip);
        assertEquals(MainActivity.class, next(dueDate).getClass());
        // The expected date is the last period plus 280 days, plus how far the cycle exceeds 28
        // days. For a 35-day cycle that is 287 days after the period, which is 257 days from
        // today. The stored string is zero-padded yyyy-MM-dd, unlike the text on the simple tab.
        c.add(Calendar.DAY_OF_YEAR, 280 + 35 - 28);
        assertEquals(DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"), savedDueDate(dueDate));
    }
}
