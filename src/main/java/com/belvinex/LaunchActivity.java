/*
 * Splash screen that runs startup work and then routes the user onward. onCreate records the start
 * time, either waits out the splash when a config is already cached or requests one from the
 * server, starts a background database copy and adds a home-screen shortcut once.
 * waitMinimumSplash keeps the splash up for at least one second, then navigateNext opens the main
 * screen or the due-date setup. It publishes itself in a static field, which MainActivity later
 * uses to finish it on exit.
 */
package com.belvinex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belvinex.api.AppInstallRequest;
import com.belvinex.image.AppConfig;
import com.belvinex.image.AppUtil;

/**
 * @describe:启动画面Activity
 */
public class LaunchActivity extends BaseActivity {

    private long startTime;
    private static final long SPLASH_DURATION_MS = 1000L;
    public static LaunchActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        // A new lock object is created on every launch of this activity.
        HappyApplication.sessionLock = new Object();

        slidingEnabled = false;
        fullScreen = true;
        super.onCreate(savedInstanceState);
        // elapsedRealtime is monotonic, so the splash timing is not affected by wall-clock
        // changes.
        startTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.activity_launch);
        initConfig();
        AppUtil.trackUmengEvent("app_start");
        startDatabaseCopy();
        createShortcut();
    }

    private void startDatabaseCopy() {
        new DatabaseCopyThread(this).start();
    }

    private void initConfig() {
        if (!TextUtils.isEmpty(AppConfig.cachedConfig)) {
            waitMinimumSplash();
        } else {
            //如果没有缓存需要向服务器拿配置文件
            AppInstallRequest request = new AppInstallRequest();
            request.execute(new LaunchRegisterCallback(this, request));
        }
    }

    /**
     * If 300ms have passed, navigation is posted with a 700ms delay; once 1000ms or more have
     * passed, it happens at once.
     */
    final void waitMinimumSplash() {
        //为保证启动画面停留一定时间
        long dur = SystemClock.elapsedRealtime() - startTime;
        if (SPLASH_DURATION_MS > dur) {
            findViewById(R.id.image).postDelayed(new LaunchNavigateTask(this), SPLASH_DURATION_MS - dur);
        } else {
            navigateNext();
        }
    }

    /**
     * A stored due date means setup is complete and the main screen opens; with no date, the
     * due-date screen opens and is told that this is the first launch.
     */
    final void navigateNext() {
        SharedPreferences pref = getSharedPreferences("Business", MODE_PRIVATE);
        String dueDate = pref.getString("DEFAULT_USER_DUE_DATE", null);
        if (dueDate != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, DueDateSettingActivity.class);
            intent.putExtra(DueDateSettingActivity.EXTRA_FROM_FIRST_LAUNCH, true);
            startActivity(intent);
        }
    }

    private void createShortcut() {
        SharedPreferences pref = getSharedPreferences("Business", MODE_PRIVATE);
        boolean shortcutAdded = pref.getBoolean("SHORTCUT_ADDED", false);
        if (!shortcutAdded) {
            // The flag is saved before the broadcast, so the shortcut is requested at most once,
            // even if no launcher acts on it.
            pref.edit().putBoolean("SHORTCUT_ADDED", true).commit();

            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            shortcutIntent.putExtra("duplicate", false);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The shortcut launches this splash activity, so startup always begins here.
            intent.setComponent(new ComponentName(getPackageName(), LaunchActivity.class.getName()));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            sendBroadcast(shortcutIntent);
        }
    }

}
