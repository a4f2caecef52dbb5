/*
 * Downloads an APK named in an ACTION_DOWNLOAD_APK intent and offers it for installation.
 * onHandleIntent runs on the IntentService worker thread. It posts an ongoing notification and
 * enqueues an asynchronous HTTP GET that writes to a file. It then blocks in awaitSignal until
 * signal() is called, which keeps the worker, and so the service, alive for the whole download.
 * The download listener receives this service, the target file and the display name, and
 * installApk hands a finished file to the system package installer.
 */
package com.belvinex;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvinex.http.HttpClient;
import com.belvinex.http.HttpRequest;
import com.belvinex.image.AppLogger;
import com.belvinex.image.DatabaseInstaller;

import java.io.File;

public class ApkInstallerService extends IntentService {

    public static final String ACTION_DOWNLOAD_APK = "com.ganji.android.ApkInstallerService.action.DOWNLOAD_APK";
    public static final String EXTRA_APK_URL = "extra_apk_url";
    public static final String EXTRA_APK_NAME = "extra_apk_name";

    /**
     * Message codes for the handler; MSG_LOG messages carry a String in obj.
     */
    static final int MSG_PROGRESS = 1;
    static final int MSG_LOG = 2;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Handler handler = new ApkInstallerHandler(this);

    private String apkUrl;
    /** Set by signal, so a signal that comes before awaitSignal waits is not lost. */
    private boolean signalled;

    public ApkInstallerService() {
        super(ApkInstallerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.debug("ApkInstallerService", "ApkInstallerService start");
        boolean shouldDownloadAndUpdate = false;
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_DOWNLOAD_APK)) {
            apkUrl = intent.getStringExtra(EXTRA_APK_URL);
            // Only a non-empty URL starts a download; otherwise the intent is logged and dropped
            // without waiting.
            shouldDownloadAndUpdate = !TextUtils.isEmpty(apkUrl);
            final String apkName = intent.getStringExtra(EXTRA_APK_NAME);
            if (shouldDownloadAndUpdate) {
                startDownload(TextUtils.isEmpty(apkName) ? "应用程序" : apkName, apkUrl);
                // Blocks until signal(); returning earlier would let IntentService stop the
                // service while the request is still running.
                awaitSignal();
            }
        }
        AppLogger.debug("ApkInstallerService", "ApkInstallerService stop");
    }

    private void startDownload(String apkName, String apkUrl) {
        notificationBuilder = buildNotification("正在下载" + apkName + "...");
        // A maximum of zero with indeterminate set shows a moving bar with no percentage.
        notificationBuilder.setProgress(0, 0, true);
        notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 names this notification, so any later notify with the same id replaces it rather
        // than adding another.
        notificationManager.notify(100, notificationBuilder.build());
        Message msg = handler.obtainMessage(ApkInstallerService.MSG_LOG,
                "开始下载" + apkName + "...");
        handler.sendMessage(msg);
        File dir = new File(
                DatabaseInstaller.getSubDirectory(HappyApplication.instance, "apk"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Millisecond timestamp names keep successive downloads from overwriting each other.
        File file = new File(dir, System.currentTimeMillis() + ".apk");
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = apkUrl;
        request.mode = HttpRequest.MODE_FILE;
        request.filePath = file.getAbsolutePath();
        request.responseListener = new ApkDownloadListener(this, file, apkName);
        HttpClient.getInstance().enqueue(request);
    }

    private NotificationCompat.Builder buildNotification(String content) {
        Intent notificationIntent = new Intent();
        notificationIntent
                .setComponent(getPackageManager().getLaunchIntentForPackage(getPackageName())
                        .getComponent());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(Intent.ACTION_MAIN);//表示该Intent作为一个main开始
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 作为应用程序启动
        // Tapping the notification opens the app's launcher activity as a normal launch would;
        // FLAG_UPDATE_CURRENT reuses request code 0 and refreshes its intent.
        PendingIntent intent = PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder
                .setContentTitle(content)
                .setSmallIcon(R.drawable.ic_download)// 设置状态栏内的小图标
                .setLargeIcon(
                        BitmapFactory
                                .decodeResource(HappyApplication.instance.getResources(), R.drawable.ic_launcher))
                .setOngoing(true).setContentIntent(intent);
        return builder;
    }

    void installApk(Uri apkPathUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because a Service is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type routes the file to the system installer.
        intent.setDataAndType(apkPathUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Waits on this object's monitor until signalled; the while loop also absorbs spurious
     * wakeups, and an interrupt ends the wait early. The flag is cleared on exit, so the next
     * intent handled by the same instance waits afresh.
     */
    private synchronized void awaitSignal() {
        try {
            while (!signalled) {
                wait();
            }
        }
        catch (InterruptedException ignored) { }
        signalled = false;
    }

    /**
     * Callable from any thread, such as an HTTP callback; it sets the flag under the same lock
     * awaitSignal holds and wakes the waiting worker.
     */
    final synchronized void signal() {
        signalled = true;
        notify();
    }

}
