/*
 * Starts the share screen from its own intent, signs in with QQ and then Sina Weibo, and checks
 * both the toasts and the platform data the screen prints. System.out is swapped for a UTF-8
 * buffer only around the two clicks. It is restored in finally, so a failing click cannot leave
 * later output going into the buffer.
 */
package com.belvinex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The sign-in test screen that nothing in the app opens, started from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class UserShareActivityTest extends AppRun {

    @Test
    public void qqAndSinaAuthThenPrintPlatformData() throws Exception {
        ShareActivity share = start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 here and in toString below keeps the Chinese screen name intact for the
        // comparison.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            share.findViewById(R.id.qq_login).performClick();
            share.findViewById(R.id.sina_login).performClick();
        } finally {
            System.setOut(console);
        }
        assertTrue(ShadowToast.showedToast("授权成功.") && ShadowToast.showedToast("获取平台数据开始..."));
        String out = printed.toString("UTF-8");
        assertTrue(out.contains("screen_name=QQ") && out.contains("screen_name=新浪微博"));
    }
}
