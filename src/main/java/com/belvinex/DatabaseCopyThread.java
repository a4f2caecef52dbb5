/*
 * Background thread that uses DatabaseInstaller to copy happy.db to a file of that name in the
 * app's private "database" directory, off the UI thread.
 */
package com.belvinex;

import android.content.Context;

import com.belvinex.image.DatabaseInstaller;

import java.io.File;

class DatabaseCopyThread extends Thread {

    final LaunchActivity activity;

    DatabaseCopyThread(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getDir creates the directory when absent, and MODE_PRIVATE keeps it to this app.
        DatabaseInstaller.copyDatabase("happy.db", new File(
                activity.getDir("database", Context.MODE_PRIVATE),
                "happy.db"));
    }

}
