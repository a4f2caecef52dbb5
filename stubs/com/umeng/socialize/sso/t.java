// Local stand-in for the Umeng social SDK: base of the platform sign-in handlers. i() registers a handler;
// the service signs in only on platforms that have one.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.g;

import java.util.EnumMap;
import java.util.Map;

public abstract class t {

    private static final Map<g, t> registered = new EnumMap<g, t>(g.class);

    protected g platform;

    protected t(g platform) {
        this.platform = platform;
    }

    public void i() {
        synchronized (registered) {
            registered.put(platform, this);
        }
    }

    /** The code the platform's sign-in screen would answer with. */
    public int requestCode() {
        return 5650 + platform.ordinal();
    }

    /** Result of the platform's sign-in screen. The stand-in signs in at once, so nothing waits for it. */
    public void a(int requestCode, int resultCode, Intent data) {
        Log.d("umeng", platform + " sso result " + resultCode);
    }

    public static t forPlatform(g platform) {
        synchronized (registered) {
            return registered.get(platform);
        }
    }

    public static t forRequestCode(int requestCode) {
        synchronized (registered) {
            for (t handler : registered.values()) {
                if (handler.requestCode() == requestCode) {
                    return handler;
                }
            }
        }
        return null;
    }
}
