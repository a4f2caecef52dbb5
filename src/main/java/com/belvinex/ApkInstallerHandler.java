/*
 * Handler that applies messages posted to it, using the notification builder and manager held by
 * the service, so it reaches the service's fields directly rather than through methods.
 */
package com.belvinex;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * MSG_PROGRESS updates the progress notification, and MSG_LOG shows msg.obj as a toast. Other
 * message codes are ignored.
 */
class ApkInstallerHandler extends Handler {

    final ApkInstallerService service;

    ApkInstallerHandler(ApkInstallerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ApkInstallerService.MSG_PROGRESS:
                // setProgress takes (max, progress, indeterminate), so senders must put the
                // maximum in arg1 and the current value in arg2; false keeps the bar determinate.
                service.notificationBuilder.setProgress(msg.arg1, msg.arg2, false);
                // Reusing id 100 replaces the shown notification on each update instead of adding
                // another.
                service.notificationManager.notify(100, service.notificationBuilder.build());
                break;
            case ApkInstallerService.MSG_LOG:
                Toast.makeText(HappyApplication.instance, (CharSequence) msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
