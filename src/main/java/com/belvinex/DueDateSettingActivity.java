/*
 * Lets the user set a due date, either by picking it directly on the simple tab or by picking the
 * last menstrual date and cycle length on the complex tab, from which it is computed. Picker
 * dialogs are built once in onCreate, with default values written into the text views.
 * resolveDueDate reads those texts according to isSimpleMode. On submit it records an analytics
 * event, then either saves the date into a guest UserSession and opens MainActivity (first launch)
 * or returns it to the caller under EXTRA_DUEDATE.
 */
package com.belvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvinex.data.UserSession;
import com.belvinex.image.AppUtil;
import com.belvinex.image.DateUtil;
import com.belvinex.image.StringUtil;
import com.belvinex.widget.DatePickerDialogWrapper;
import com.belvinex.widget.StyledNumberPickerDialog;

import java.util.Calendar;
import java.util.HashMap;

public class DueDateSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys: the first-launch flag, an existing yyyy-MM-dd due date to preload, and the
     * result key for the chosen date.
     */
    public static String EXTRA_FROM_FIRST_LAUNCH = "EXTRA_FROM_FIRST_LAUNCH";
    public static String EXTRA_CURRENT_DUEDATE = "EXTRA_CURRENT_DUEDATE";
    public static String EXTRA_DUEDATE = "EXTRA_DUEDATE";

    TextView expectingDateText;
    TextView lastMenstrualDateText;
    TextView menstrualCycleText;

    private View simpleTabButton;
    private View complexTabButton;
    private View simpleContainer;
    private View complexContainer;

    private DatePickerDialogWrapper expectingDatePicker;
    private DatePickerDialogWrapper lastMenstrualDatePicker;
    private StyledNumberPickerDialog cycleLengthPicker;
    private boolean fromFirstLaunch;
    private boolean isSimpleMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sliding is turned off before super.onCreate because BaseActivity wraps the window in a
        // SlidingPanel during onCreate according to this flag.
        fromFirstLaunch = getIntent().getBooleanExtra(EXTRA_FROM_FIRST_LAUNCH, false);
        if (fromFirstLaunch) {
            slidingEnabled = false;
        }
        super.onCreate(savedInstanceState);

        // All view setup is skipped when the activity is already finishing.
        if (!isFinishing()) {
            setContentView(R.layout.activity_duedate_setting);

            bindViews();

            // First launch shows Skip and a bottom OK button with no up arrow; otherwise OK sits
            // in the action bar.
            if (fromFirstLaunch) {
                showMenuItem(R.id.action_skip);
                findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
            }
            else {
                showMenuItem(R.id.action_ok);
            }

            getSupportActionBar().setTitle("设置预产期");
            if (!fromFirstLaunch) {
                showHomeAsUp();
            }

            setupExpectingDatePicker();
            setupLastMenstrualPicker();
            setupCycleLengthPicker();
            // performClick runs onClick, which selects the simple tab and sets isSimpleMode to
            // true.
            simpleTabButton.performClick();
        }
    }

    /**
     * Reads the displayed texts rather than the pickers, so whatever the texts show is what gets
     * submitted. In complex mode the result is the last menstrual date plus 280 plus (cycle minus
     * 28) days, and a cycle text that does not parse counts as 28. Example: a cycle of 32 adds 284
     * days, 28 adds exactly 280, and 20 adds 272.
     */
    private String resolveDueDate() {
        String dueDate;
        if (isSimpleMode) {
            dueDate = expectingDateText.getText().toString();
        }
        else {
            String lastMenstrualDateStr = lastMenstrualDateText.getText().toString();
            int cycleDays = StringUtil.parseIntOrDefault(
                    menstrualCycleText.getText().toString(), 28);
            long duration = cycleDays - 28;
            long lastMenstrualTime = DateUtil.parseTime(lastMenstrualDateStr, "yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lastMenstrualTime);
            // Calendar.add carries the days across month and year boundaries.
            c.add(Calendar.DAY_OF_YEAR, (int) (duration + 280));
            dueDate = DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd");
        }
        return dueDate;
    }

    private void bindViews() {
        simpleTabButton = findViewById(R.id.left_btn);
        simpleTabButton.setOnClickListener(this);
        complexTabButton = findViewById(R.id.right_btn);
        complexTabButton.setOnClickListener(this);
        simpleContainer = findViewById(R.id.simple_container);
        complexContainer = findViewById(R.id.complex_container);
        expectingDateText = (TextView) findViewById(R.id.expecting_date_txt);
        simpleContainer.setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        lastMenstrualDateText = (TextView) findViewById(R.id.last_menstrual_date_txt);
        findViewById(R.id.last_menstrual_date_btn).setOnClickListener(this);
        menstrualCycleText = (TextView) findViewById(R.id.menstrual_cycle_txt);
        findViewById(R.id.menstrual_cycle_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tabs are matched by reference, other views by id.
        if (v == simpleTabButton) {
            simpleTabButton.setSelected(true);
            complexTabButton.setSelected(false);
            simpleContainer.setVisibility(View.VISIBLE);
            complexContainer.setVisibility(View.GONE);
            isSimpleMode = true;
        }
        else if (v == complexTabButton) {
            simpleTabButton.setSelected(false);
            complexTabButton.setSelected(true);
            simpleContainer.setVisibility(View.GONE);
            complexContainer.setVisibility(View.VISIBLE);
            isSimpleMode = false;
        }
        else if (v.getId() == R.id.simple_container) {
            expectingDatePicker.show();
        }
        else if (v.getId() == R.id.last_menstrual_date_btn) {
            lastMenstrualDatePicker.show();
        }
        else if (v.getId() == R.id.menstrual_cycle_btn) {
            cycleLengthPicker.show();
        }
        else if (v.getId() == R.id.ok_btn) {
            submitDueDate();
        }
    }

    /**
     * The bottom OK button and both the Skip and OK menu items all end here.
     */
    private void submitDueDate() {
        String dueDateStr = resolveDueDate();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("入口", fromFirstLaunch ? "新安装" : "设置");
        // The event records the entry point and element 0 of calcPregnancyWeeks plus one.
        params.put("孕周", String.valueOf(UserSession.calcPregnancyWeeks(dueDateStr)[0] + 1));
        AppUtil.trackUmengEventWithParams(isSimpleMode ? "Setting_Date_Of_Confinement_Input"
                : "Setting_Date_Of_Confinement_calculate", params);

        if (fromFirstLaunch) {
            UserSession guestSession = UserSession.guest();
            guestSession.dueDate = dueDateStr;
            UserSession.saveDefault(guestSession);
            startActivity(new Intent(this, MainActivity.class));
            // MainActivity starts first, and this screen finishes 2000 ms later through
            // DueDateFinishTask posted on a view's queue.
            simpleTabButton.postDelayed(new DueDateFinishTask(this), 2000);
        }
        else {
            Intent result = new Intent();
            result.putExtra(EXTRA_DUEDATE, dueDateStr);
            setResult(RESULT_OK, result);
            // finish goes through BaseActivity, so with sliding on, the panel handles the closing.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Skip also submits whatever the texts currently hold, after logging a skip event; if
        // nothing was touched, that is the preset simple-mode date.
        if (item.getItemId() == R.id.action_skip || item.getItemId() == R.id.action_ok) {
            if (item.getItemId() == R.id.action_skip) {
                AppUtil.trackUmengEvent("Setting_Date_Of_Confinement_Skipping");
            }
            submitDueDate();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupExpectingDatePicker() {
        // The null guard makes repeated calls reuse the dialog and leave the texts as they are.
        if (expectingDatePicker == null) {
            expectingDatePicker = new DatePickerDialogWrapper(this);
            expectingDatePicker.setListener(new DueDateExpectingDatePickListener(this));
            Calendar c = Calendar.getInstance();
            int startYear = c.get(Calendar.YEAR);
            // The year range runs from the current year to three years ahead.
            expectingDatePicker.getYearPicker().setMinValue(startYear);
            expectingDatePicker.getYearPicker().setMaxValue(startYear + 3);
            String dueDateStr = getIntent().getStringExtra(EXTRA_CURRENT_DUEDATE);
            // A passed-in due date preselects both picker and text; it must be in yyyy-MM-dd form
            // for DateUtil.parseTime.
            if (!TextUtils.isEmpty(dueDateStr)) {
                long dueDate = DateUtil.parseTime(dueDateStr, "yyyy-MM-dd");
                c.setTimeInMillis(dueDate);
                expectingDateText.setText(dueDateStr);
            }
            else {
                c.add(Calendar.DAY_OF_YEAR, 238); // default value is 34 weeks.
                expectingDateText.setText(DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"));
            }
            expectingDatePicker.getYearPicker().setValue(c.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, while the picker shows 1 to 12.
            expectingDatePicker.getMonthPicker().setValue(c.get(Calendar.MONTH) + 1);
            expectingDatePicker.getDayPicker().setValue(c.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void setupLastMenstrualPicker() {
        if (lastMenstrualDatePicker == null) {
            lastMenstrualDatePicker = new DatePickerDialogWrapper(this);
            lastMenstrualDatePicker.setListener(new DueDateLastMenstrualPickListener(this));

            Calendar c = Calendar.getInstance();
            int endYear = c.get(Calendar.YEAR);
            // The default set below is 28 days back. In the first 45 days of the year the previous
            // year is allowed too; for example, on day 20 of the year, 28 days back falls in last
            // year, so the minimum year must include it.
            if (c.get(Calendar.DAY_OF_YEAR) > 45) {
                lastMenstrualDatePicker.getYearPicker().setMinValue(endYear);
            }
            else {
                lastMenstrualDatePicker.getYearPicker().setMinValue(endYear - 1);
            }
            lastMenstrualDatePicker.getYearPicker().setMaxValue(endYear);
            // The default last menstrual date is 28 days before today.
            c.add(Calendar.DAY_OF_YEAR, -28);
            lastMenstrualDatePicker.getYearPicker().setValue(c.get(Calendar.YEAR));
            lastMenstrualDatePicker.getMonthPicker().setValue(c.get(Calendar.MONTH) + 1);
            lastMenstrualDatePicker.getDayPicker().setValue(c.get(Calendar.DAY_OF_MONTH));
            lastMenstrualDateText.setText(DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"));
        }
    }

    private void setupCycleLengthPicker() {
        if (cycleLengthPicker == null) {
            cycleLengthPicker = new StyledNumberPickerDialog(this);
            cycleLengthPicker.setListener(new DueDateCycleLengthPickListener(this));
            // Cycle length ranges from 20 to 45 days and defaults to 28, which makes the complex
            // calculation add exactly 280 days.
            cycleLengthPicker.getPicker().setMinValue(20);
            cycleLengthPicker.getPicker().setMaxValue(45);
            cycleLengthPicker.getPicker().setValue(28);
            menstrualCycleText.setText("28");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back always finishes both LaunchActivity.instance and this screen, even when not on
        // first launch, bypassing BaseActivity's share-board and swipe-guide handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LaunchActivity.instance.finish();
            finish();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
