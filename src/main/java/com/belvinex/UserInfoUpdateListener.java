/*
 * Reports a failed user-info update with a long toast; a response whose status is OK produces no
 * feedback here.
 */
package com.belvinex;

import android.widget.Toast;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.ResponseCallback;

class UserInfoUpdateListener implements ResponseCallback {

    final UserInfoActivity activity;

    UserInfoUpdateListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (!request.isStatusOk()) {
            Toast.makeText(activity, "更新用户信息失败，请稍后重试",
                    Toast.LENGTH_LONG).show();
        }
    }
}
