/*
 * Keeps a static handle to the running Application and calls AppConfig.init once at process start.
 */
package com.belvinex;

import android.app.Application;

import com.belvinex.image.AppConfig;

public class HappyApplication extends Application {

    public static HappyApplication instance;
    /**
     * Assigned a new object by LaunchActivity each time it is created.
     */
    public static Object sessionLock;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.init();
    }
}
