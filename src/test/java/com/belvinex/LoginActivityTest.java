/*
 * Tests the login screen opened from the user tab. The qq_login button stores the session and
 * copies its token into AppConfig, and the user tab then shows the name, the pregnancy age and an
 * avatar loaded from the server. A failing login through the sina_login button shows a toast and
 * leaves no session, and a pause and resume afterwards bring back no progress dialog.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belvinex.data.UserSession;
import com.belvinex.image.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppRun {

    /** The user tab's login button, from the app's start. */
    static LoginActivity openLogin(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_user).performClick();
        // The main looper is idled so the user tab's views are in place before the login button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.login_btn).performClick();
        return next(main);
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog has been shown at all, the result is null, which counts as none showing.
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void qqLoginSavesSessionAndUserTabShowsUser() throws Exception {
        MainActivity main = launchToMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.qq_login).performClick();
        waitFor(login::isFinishing);

        UserSession user = UserSession.loadUser();
        assertTrue(user.nickname.startsWith("QQ"));
        assertEquals(user.token, AppConfig.token);
        assertFalse(dialogShowing());
        // The user tab shows the new user only after the login result is handed back.
        returnResult(login, main);
        assertTrue(texts(main).contains(user.nickname));
        assertTrue(texts(main).contains(UserSession.formatPregnancyAge(user.dueDate)));
        ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
        assertFalse(user.avatarUrl.isEmpty());
        // the picture from the server, no longer a resource (default avatar or placeholder)
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
    }

    /** A failed reply shows its toast; no progress dialog turns up when the screen comes back. */
    @Test
    public void failedLoginShowsToastAndLeavesNoProgressDialog() throws Exception {
        LoginActivity login = openLogin(launchToMain());
        // A free port is taken and released at once, so the login request has nothing to connect
        // to.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("belvinex.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        AppConfig.init();
        login.findViewById(R.id.sina_login).performClick();
        waitFor(() -> "登录失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // If the failed request left a progress dialog behind, the pause and resume would bring it
        // back; the screen must also stay open.
        instrumentation.callActivityOnPause(login);
        instrumentation.callActivityOnResume(login);
        assertFalse(login.isFinishing());
        assertFalse(dialogShowing());
    }
}
