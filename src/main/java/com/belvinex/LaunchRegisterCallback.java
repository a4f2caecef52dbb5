/*
 * Handles the install-registration response for the launch screen. A non-empty install id is kept
 * in AppConfig and in the "Business" preferences, and the splash wait then continues. Otherwise it
 * shows a one-button dialog whose button finishes the activity.
 */
package com.belvinex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.AppInstallRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.image.AppConfig;

class LaunchRegisterCallback implements ResponseCallback {

    final LaunchActivity activity;
    final AppInstallRequest installRequest;

    LaunchRegisterCallback(LaunchActivity activity, AppInstallRequest installRequest) {
        this.activity = activity;
        this.installRequest = installRequest;
    }

    @Override
    public void onResponse(ApiRequest request) {
        String installId = installRequest.getInstallId();
        if (!TextUtils.isEmpty(installId)) {
            AppConfig.installId = installId;
            SharedPreferences preferences = activity.getSharedPreferences("Business",
                    Context.MODE_PRIVATE);
            // commit writes before returning, so the id is stored before waitMinimumSplash runs.
            preferences.edit().putString("install_id", installId).commit();
            activity.waitMinimumSplash();
        } else {
            // With no response at all, the request's own message is shown; a response that carries
            // no id gets the fixed device-registration message instead.
            if (!installRequest.hasResponse()) {
                activity.showOneButtonDialog("提示", installRequest.getMessage(),
                        new LaunchExitClickListener(this));
            } else {
                activity.showOneButtonDialog("提示", "设备注册失败，您的设备无法使用该程序！",
                        new LaunchDeviceErrorClickListener(this));
            }
        }
    }

}
