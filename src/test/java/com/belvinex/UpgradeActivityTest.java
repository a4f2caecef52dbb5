/*
 * Covers the upgrade settings screen and the version check request. The three switches are stored
 * in the Business preferences, turning silent upgrade on starts a check at once, and the manual
 * button answers with a toast. The next start repeats the silent check from the stored values.
 * Calls to the update agent are checked through log lines under the umeng tag, matched by prefix.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belvinex.api.VersionCheckRequest;
import com.belvinex.image.AppConfig;
import com.belvinex.upgrade.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest extends AppRun {

    @Test
    public void switchesAreKeptAndReadAtNextStartAndManualCheckAnswers() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.umeng_upgrade_item).performClick();
        UpgradeActivity upgrade = next(main);

        // These two taps turn the Wi-Fi only and auto popup switches off, as the preference checks
        // below require.
        upgrade.findViewById(R.id.onlyWifiUpgrade).performClick();
        upgrade.findViewById(R.id.autoPopUpgradeTip).performClick();
        // The log is cleared first, so only lines from the silent switch onward count.
        ShadowLog.clear();
        upgrade.findViewById(R.id.silentUpgrade).performClick();
        // turned on, the agent checks silently at once, with the two other choices kept
        assertTrue(umengLog("silent update check (wifiOnly=false, popup=false)"));
        SharedPreferences prefs = upgrade.getSharedPreferences("Business", Context.MODE_PRIVATE);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertFalse(prefs.getBoolean("ONLY_WIFI_UPGRADE", true));
        assertFalse(prefs.getBoolean("AUTO_POP_UPGRADE", true));
        assertTrue(prefs.getBoolean("AUTO_SILENT_UPGRADE", false));

        upgrade.findViewById(R.id.manualUpgrade).performClick();
        assertEquals("你当前运行的是最新的版本~", ShadowToast.getTextOfLatestToast());
        assertTrue(umengLog("manual update check (wifiOnly=false, popup=false)"));

        // the next start asks the update agent for a silent check, Wi-Fi only and popup off
        ShadowLog.clear();
        assertEquals(MainActivity.class, next(launch()).getClass());
        assertTrue(umengLog("silent update check (wifiOnly=false, popup=false)"));
    }

    private static boolean umengLog(String start) {
        return ShadowLog.getLogsForTag("umeng").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** Nothing in the app sends it yet; against the local server it reads the newer version. */
    @Test
    public void versionCheckParsesNewerVersion() throws Exception {
        VersionCheckRequest request = new VersionCheckRequest();
        final boolean[] done = new boolean[1];
        request.execute(response -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals(1, request.getUpgrade());
        assertEquals("1.1.0", request.getVersion());
        assertEquals(AppConfig.apiUrl + "apk/happy-1.1.0.apk", request.getDownloadUrl());
        // The stated package size must equal the number of bytes actually downloaded from the
        // download URL.
        assertEquals(new URL(request.getDownloadUrl()).openStream().readAllBytes().length, request.getPackageSize());
        assertEquals("1. 新增孕期课程\n2. 修复若干问题", request.getDescription());
    }
}
