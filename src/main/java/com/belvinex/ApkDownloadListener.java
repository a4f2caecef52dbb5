/*
 * Relays an HTTP download's progress and outcome to ApkInstallerService. Progress goes to the
 * service's handler as MSG_PROGRESS. A finished response logs a line and, on status 200 only,
 * passes the file's Uri to installApk. In both branches it then queues itself on the handler to
 * cancel notification 100 and calls service.signal.
 */
package com.belvinex;

import android.net.Uri;

import com.belvinex.http.Response;
import com.belvinex.http.ResponseListener;

import java.io.File;

/**
 * Sends download progress to the service's handler, asks to install the file once it is complete,
 * and releases the waiting service in every case.
 */
class ApkDownloadListener implements ResponseListener, Runnable {

    final ApkInstallerService service;
    final File file;
    final String apkName;

    ApkDownloadListener(ApkInstallerService service, File file, String apkName) {
        this.service = service;
        this.file = file;
        this.apkName = apkName;
    }

    @Override
    public void onProgress(int totalSize, int currentSize) {
        // totalSize travels in arg1 and currentSize in arg2, so the handler must read them in that
        // order.
        service.handler.obtainMessage(ApkInstallerService.MSG_PROGRESS, totalSize, currentSize).sendToTarget();
    }

    @Override
    public void onResponse(Response response) {
        // Only exactly 200 counts as success; any other code, including other 2xx codes, logs
        // statusMessage and installs nothing.
        if (response.statusCode == 200) {
            service.handler.obtainMessage(ApkInstallerService.MSG_LOG, apkName + "下载完成").sendToTarget();
            service.installApk(Uri.fromFile(file));
        } else {
            service.handler.obtainMessage(ApkInstallerService.MSG_LOG, "下载" + apkName + "失败：" + response.statusMessage)
                    .sendToTarget();
        }
        // Posted behind the progress messages, so none of them shows the notification again.
        service.handler.post(this);
        service.signal();
    }

    @Override
    public void run() {
        service.notificationManager.cancel(100);
    }
}
