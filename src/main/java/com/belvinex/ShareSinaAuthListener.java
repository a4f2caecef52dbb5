/*
 * Authorization callback for ShareActivity's Sina button that chains into loginSina. The data
 * request starts only after a uid has come back. It keeps a reference to the activity and no other
 * state.
 */
package com.belvinex;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Auth callback that leads to loginSina. Start, cancel and error only show a short toast.
 */
class ShareSinaAuthListener implements SocializeListeners.UMAuthListener {

    final ShareActivity activity;

    ShareSinaAuthListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        // The exception and platform arguments are ignored; only fixed toast text is shown, so the
        // error detail is not surfaced here.
        Toast.makeText(activity, "onError", Toast.LENGTH_SHORT).show();
    }

    /**
     * Success requires a bundle with a non-empty uid. Anything else, including a null bundle, is
     * reported as a failure and loginSina is not called.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // 这里可以获取到uid
        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            Toast.makeText(activity, "授权成功.", Toast.LENGTH_SHORT).show();
            // loginSina starts a separate request with ShareSinaDataListener, whose result is
            // printed to standard output rather than shown.
            activity.loginSina();
        } else {
            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, "onCancel", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Toast.makeText(activity, "onStart", Toast.LENGTH_SHORT).show();
    }
}
