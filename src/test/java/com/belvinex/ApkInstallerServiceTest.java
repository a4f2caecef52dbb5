package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvinex.image.AppConfig;
import com.belvinex.image.DatabaseInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** The download service that nothing in the app starts, started from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallerServiceTest extends AppRun {

    private static ShadowNotificationManager download(String url) throws Exception {
        Intent intent = new Intent(ApkInstallerService.ACTION_DOWNLOAD_APK)
                .putExtra(ApkInstallerService.EXTRA_APK_URL, url)
                .putExtra(ApkInstallerService.EXTRA_APK_NAME, "嗨皮孕期");
        Robolectric.buildService(ApkInstallerService.class, intent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void downloadsIntoApkFolderWithProgressThenAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = AppConfig.apiUrl + "apk/happy-1.1.0.apk";
        ShadowNotificationManager notifications = download(url);
        // the install request comes once the file is complete; the notification's messages follow
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(DatabaseInstaller.getSubDirectory(app, "apk"), apk.getParent());
        byte[] served = new URL(url).openStream().readAllBytes();
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(apk.toPath())));

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // the queued progress messages show the downloaded amount against the file's size
        int progress = 0;
        while (progress < served.length && !main.isIdle()) {
            main.runOneTask();
            Notification shown = notifications.getNotification(100);
            if (shown != null && shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == served.length) {
                progress = shown.extras.getInt(Notification.EXTRA_PROGRESS);
            }
        }
        assertEquals(served.length, progress);
        main.idle();
        assertEquals("嗨皮孕期下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(null, notifications.getNotification(100));
    }

    @Test
    public void failedDownloadShowsMessageAndClearsNotification() throws Exception {
        ShadowNotificationManager notifications = download(AppConfig.apiUrl + "missing.apk");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载嗨皮孕期失败"));
        assertEquals(null, notifications.getNotification(100));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
