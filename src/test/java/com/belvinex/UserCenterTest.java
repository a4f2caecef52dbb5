/*
 * Drives the user tab of the main screen under Robolectric. userTab starts the app on the main
 * screen, clicks the user tab and idles the main looper before handing the screen back. Each test
 * then clicks one item of the tab and checks the dialog or screen that the click brings up.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The items of the user tab that open another screen or box. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppRun {

    private static MainActivity userTab() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_user).performClick();
        // Runs the work the tab click posted to the main looper, so the item clicks below act on
        // the tab as it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void feedbackItemOpensFeedbackBox() throws Exception {
        MainActivity main = userTab();
        main.findViewById(R.id.feedback_item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("意见反馈", shadowOf(dialog).getTitle());
    }

    @Test
    public void aboutShowsAppVersionAndContactOpens() throws Exception {
        MainActivity main = userTab();
        main.findViewById(R.id.about_item).performClick();
        // The about screen must show the app name with its version. The contact item is then
        // clicked on the main screen again, not on the about screen.
        assertTrue(texts(next(main)).contains("嗨皮孕期 v1.0"));
        main.findViewById(R.id.qq_group_item).performClick();
        assertEquals(ContactActivity.class, next(main).getClass());
    }
}
