/*
 * Shared steps for the home tests, built on AppRun. newProcess clears WeekFragment's static week
 * state before each test. settle runs waitFor, and on every poll it calls computeScroll over the
 * whole view tree, so scrolling views advance as if frames were drawn. settleOn, shown, colorOf
 * and tap look views up by their shown text. launchInWeek and pickDate fill in the first-launch
 * date picker.
 */
package com.belvinex.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.AppRun;
import com.belvinex.MainActivity;
import com.belvinex.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Steps of the home tests: frames for the views' scrolls, a finger's drag, a tap on a shown text,
 * and a start with a due date picked on the first-launch screen.
 */
class HomeRun extends AppRun {

    /** Each test is a new start of the app's process: no week is kept from the test before. */
    @Before
    public void newProcess() {
        // These statics live longer than any activity, so without the reset a week reached in one
        // test would carry into the next.
        WeekFragment.currentWeek = 0;
        WeekFragment.loadedWeeks.clear();
    }

    /**
     * Runs the main looper until the condition holds; each step is also a frame for the scrolls,
     * which views move in computeScroll as a screen's drawing calls it (Robolectric draws nothing).
     */
    static void settle(final Activity activity, final Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll first advances every scroll by one step and then checks the condition. A
            // condition about a scroll position is therefore reached after enough polls.
            frame(activity.getWindow().getDecorView());
            return condition.call();
        });
    }

    private static void frame(View view) {
        // Visits the views depth-first, parent before children, so nested scrollers inside the
        // pager or lists move too.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets time pass on the main looper's clock. */
    static void pass(long ms) {
        // idleFor moves the looper's clock forward and runs whatever falls due, so time windows
        // are crossed without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void settleOn(Activity activity, String text) throws Exception {
        settle(activity, () -> texts(activity).contains(text));
    }

    /** A finger put down on the view at (x0, y0), moved in steps to (x1, y1) and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 30 ms apart cover the distance evenly; a drag from x 250 to 30 steps by 22
            // px. All events share the down time t, and the lift at t + 330 comes 30 ms after the
            // last move.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The shown text view with this text. */
    static TextView shown(Activity activity, String text) {
        TextView found = find(activity, text);
        if (found == null) {
            // A missing text fails here at once and names the text, rather than later with a null.
            throw new AssertionError("not shown: " + text);
        }
        return found;
    }

    /** The colour of the shown text, 0 while it is not shown. */
    static int colorOf(Activity activity, String text) {
        TextView view = find(activity, text);
        // Returning 0 instead of failing lets settle poll colorOf until the view appears.
        return view == null ? 0 : view.getCurrentTextColor();
    }

    /** Taps the text: the click goes to the nearest clickable view around it. */
    static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        // The text view itself is often not clickable while its row is, so the click is sent to
        // the first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Starts the app and, on the first-launch screen, picks the due date that puts today in the week. */
    static MainActivity launchInWeek(int week) throws Exception {
        Activity dueDate = next(launch());
        Calendar c = Calendar.getInstance();
        // The due date lies 280 days after the start of week 1. Subtracting 7 days per week past
        // the first and 3 more puts today inside the week. For week 2 the due date is 270 days
        // ahead, so 10 days have passed: day 4 of week 2.
        c.add(Calendar.DAY_OF_YEAR, 280 - 7 * (week - 1) - 3);
        pickDate(dueDate, R.id.simple_container, c);
        dueDate.findViewById(R.id.ok_btn).performClick();
        return next(dueDate);
    }

    /** Opens a date picker dialog by the view and confirms the date on its wheels. */
    static void pickDate(Activity activity, int opener, Calendar c) {
        activity.findViewById(opener).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year_picker)).setValue(c.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(c.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.right_btn).performClick();
    }
}
