package com.belvinex;

import android.app.Activity;
import android.widget.Toast;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.api.UserLoginRequest;
import com.belvinex.home.UserCenterFragment;

/**
 * Handles the login reply: closes the progress dialog, then either closes the login screen or
 * shows a failure toast.
 */
class LoginListener implements ResponseCallback {

	final LoginActivity activity;
	final UserLoginRequest request;

	LoginListener(LoginActivity activity, UserLoginRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResponse(ApiRequest response) {
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing())
			this.activity.progressDialog.dismiss();
		// A sign-in that answers before control comes back leaves the flag set; with the reply in,
		// no progress dialog is due any more.
		this.activity.loginPending = false;

		// Success is read from the request given at construction, not from the callback argument.
		if (this.request.isSuccess()) {
			Toast.makeText(this.activity, "登录成功", Toast.LENGTH_LONG).show();

			// The result must be set before finish() so the caller receives RESULT_OK.
			this.activity.setResult(Activity.RESULT_OK);
			UserCenterFragment.needsRefresh = true;
			activity.finish();
		} else {
			// On failure no result is set and the screen stays open for another try.
			Toast.makeText(this.activity, "登录失败，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
}
