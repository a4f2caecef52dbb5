/*
 * Covers the launch screen's registration. A first start saves an install id, creates the database
 * file and goes to due date setup, and a later start gets there with no server reachable. When the
 * first registration fails, a dialog appears, and its button closes the screen without starting
 * another.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.belvinex.image.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends AppRun {

    /** Points the app at a loopback port where nothing answers, as a next start would read it. */
    private static void pointAtNothing() throws Exception {
        // Binding to port 0 takes a free port from the system, and closing it at once leaves a
        // port on which nothing listens.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("belvinex.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        AppConfig.init();
    }

    @Test
    public void firstLaunchRegistersThenNextLaunchSkipsRegistration() throws Exception {
        Activity launch = launch();
        Activity next = next(launch);
        assertEquals(DueDateSettingActivity.class, next.getClass());
        assertTrue(next.getIntent().getBooleanExtra(DueDateSettingActivity.EXTRA_FROM_FIRST_LAUNCH, false));
        String installId = launch.getSharedPreferences("Business", Context.MODE_PRIVATE).getString("install_id", "");
        assertFalse(installId.isEmpty());
        waitFor(() -> new File(launch.getDir("database", Context.MODE_PRIVATE), "happy.db").exists());

        pointAtNothing();
        // After init the cached config equals the saved install id, so the next start needs no
        // registration call and still reaches due date setup.
        assertEquals(installId, AppConfig.cachedConfig);
        assertEquals(DueDateSettingActivity.class, next(launch()).getClass());
    }

    @Test
    public void failedRegistrationShowsDialogAndClosesOnOk() throws Exception {
        pointAtNothing();
        final Activity launch = launch();
        // The dialog appears only after the request fails, so the test waits for it instead of
        // checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(launch).contains("网络连接失败，请稍后重试"));
        dialog.findViewById(R.id.one_btn).performClick();
        waitFor(launch::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
    }
}
