// Local stand-in for the Umeng update SDK: there is no update server, so every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class c {

    static final int NO_UPDATE = 1;

    static boolean wifiOnly = true;
    static boolean autoPopup = true;
    static k listener;

    /** Back to the default options (Wi-Fi only, popup on); the listener stays. */
    public static void a() {
        wifiOnly = true;
        autoPopup = true;
    }

    public static void b(boolean onlyWifi) {
        wifiOnly = onlyWifi;
    }

    public static void c(boolean popup) {
        autoPopup = popup;
    }

    public static void a(k updateListener) {
        listener = updateListener;
    }

    /** Silent check. */
    public static void a(Context context) {
        check("silent");
    }

    /** Check asked for by the user. */
    public static void b(Context context) {
        check("manual");
    }

    /** Check at start. */
    public static void c(Context context) {
        check("auto");
    }

    private static void check(String kind) {
        // wifiOnly and autoPopup are only logged: no network is checked, no dialog is shown, and
        // the listener answers at once.
        Log.d("umeng", kind + " update check (wifiOnly=" + wifiOnly + ", popup=" + autoPopup + "): no update");
        if (listener != null) {
            listener.a(NO_UPDATE, null);
        }
    }
}
