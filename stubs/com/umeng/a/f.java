// Local stand-in for the Umeng analytics SDK: page and event calls are written to the log only.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class f {

    private static final String TAG = "umeng";

    /** A screen comes to the front. */
    public static void b(Context context) {
        // Only logs; the Umeng SDK would also time the visit and report it.
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** A screen leaves the front. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void b(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void a(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }
}
