/*
 * Turns a successful SocialShareHelper login into LoginActivity.submitLogin with PLATFORM_SINA and
 * four values read from data. The bundle argument is never read.
 */
package com.belvinex;

import android.os.Bundle;
import android.widget.Toast;

import com.belvinex.api.UserLoginRequest;
import com.belvinex.image.SocialShareHelper;

import java.util.Map;

/**
 * Submits a login on PLATFORM_SINA, using the uid, token, screen name and avatar URL from data.
 */
class SinaLoginCallback implements SocialShareHelper.LoginCallback {

    final LoginActivity activity;

    SinaLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(boolean success, Bundle bundle, Map<String, Object> data) {
        if (success) {
            // Each of these keys must be present with a non-null value, because toString is called
            // on it.
            String uId = data.get("uid").toString();
            String token = data.get("access_token").toString();
            String name = data.get("screen_name").toString();
            String portrait = data.get("profile_image_url").toString();
            activity.submitLogin(UserLoginRequest.PLATFORM_SINA, uId, token, name, portrait);
        } else {
            // This branch never touches data, so it works even with a null map; it only shows a
            // long toast.
            Toast.makeText(activity, "登录失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

}
