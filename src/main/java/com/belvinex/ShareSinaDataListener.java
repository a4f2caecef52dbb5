/*
 * Data callback used by ShareActivity.loginSina. onStart shows a toast, and onComplete builds a
 * single string from the map and prints it with System.out. The data therefore appears only in the
 * log, never on screen.
 */
package com.belvinex;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * Prints platform user data to standard output, one key=value line each. On error only the status
 * is printed.
 */
class ShareSinaDataListener implements SocializeListeners.UMDataListener {

    final ShareActivity activity;

    ShareSinaDataListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(int status, Map<String, Object> data) {
        // Only status 200 with a non-null map is printed.
        if (status == 200 && data != null) {
            StringBuilder sb = new StringBuilder();
            // Keys appear in the map's own iteration order and each line ends with CR LF; an empty
            // map prints just a line break.
            for (String key : data.keySet()) {
                // Every value must be non-null, because toString is called on it.
                sb.append(key + "=" + data.get(key).toString() + "\r\n");
            }
            System.out.println(sb.toString());
        } else {
            System.out.println("发生错误：" + status);
        }
    }
}
