/*
 * Static process-wide settings, filled by init from HappyApplication.instance. init reads the API
 * base URL from a system property, the install id and user token from the "Business" preferences,
 * the screen size, the version name and a user-agent string. Until init runs, fields keep their
 * initial values, and init needs HappyApplication.instance to be set already.
 */
package com.belvinex.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belvinex.BuildFlags;
import com.belvinex.HappyApplication;

/**
 * 应用的全局配置，HappyApplication 启动时由 init 填充
 */
public class AppConfig {

	public static final boolean DEBUG = BuildFlags.DEBUG;
	/**
	 * HttpClient logs every request and reply while this is set.
	 */
	public static boolean traceEnabled = DEBUG;

	public static String platform = "android";
	public static String channel = "official";
	public static String versionName = "";
	public static String version = "";
	public static String agent = "";
	public static String installId = "";
	public static String token;
	/**
	 * The install id saved by an earlier registration; empty until the device is registered.
	 */
	public static String cachedConfig;

	/**
	 * Base URL of every api request. The system property belvinex.api.url points it elsewhere,
	 * e.g. at a local server; it is read on each init, so HttpRequest picks it up.
	 */
	public static String apiUrl = "http://service.example/api/";

	public static int screenWidth;
	public static int screenHeight;
	public static int defaultImageWidth;
	public static int defaultImageHeight;

	public static void init() {
		Context context = HappyApplication.instance;
		// Each init replaces any earlier value, falling back to the same default when the property
		// is unset.
		apiUrl = System.getProperty("belvinex.api.url", "http://service.example/api/");

		// 与 LaunchRegisterCallback、UserSession 使用同一个 "Business" 配置文件
		SharedPreferences prefs = context.getSharedPreferences("Business", Context.MODE_PRIVATE);
		installId = prefs.getString("install_id", "");
		cachedConfig = installId;
		// token stays null when no USER_TOKEN is stored, unlike installId, which falls back to an
		// empty string.
		token = prefs.getString("USER_TOKEN", null);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The default image size is the full screen in pixels, taken in whatever orientation is
		// current when init runs.
		defaultImageWidth = screenWidth;
		defaultImageHeight = screenHeight;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				versionName = info.versionName;
				version = info.versionName;
			}
		} catch (Exception e) {
			AppLogger.errorWithThrowable("AppConfig", e);
		}
		agent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}
}
