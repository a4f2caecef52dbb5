/*
 * Login screen offering two third-party sign-ins. Each button starts the helper's login flow with
 * its own callback and sets loginPending. When the activity resumes after the external flow,
 * onResume clears the flag and shows a progress dialog. submitLogin sends the third-party identity
 * to the server through a UserLoginRequest that LoginListener handles.
 */
package com.belvinex;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.belvinex.api.UserLoginRequest;
import com.belvinex.image.SocialShareHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Dialog progressDialog;
    /**
     * Set when an external login starts, so that only the next onResume shows the progress dialog.
     */
    boolean loginPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.sina_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);

        getSupportActionBar().setTitle("登录");
        showHomeAsUp();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.sina_login) {
            new SocialShareHelper(this).loginWithSina(new SinaLoginCallback(this));
            loginPending = true;
        } else if (view.getId() == R.id.qq_login) {
            new SocialShareHelper(this).loginWithQq(new QqLoginCallback(this));
            loginPending = true;
        }
    }

    /**
     * The platform argument goes into the platform field, while the request's loginType field is
     * always TYPE_THIRD_PARTY.
     */
    final void submitLogin(int platform, String openId, String token, String name, String photo) {
        UserLoginRequest req = new UserLoginRequest();
        req.loginType = UserLoginRequest.TYPE_THIRD_PARTY;
        req.platform = platform;
        req.openId = openId;
        req.authToken = token;
        req.nickname = name;
        req.avatar = photo;

        // The request is passed to its listener so the callback can read the submitted fields.
        req.execute(new LoginListener(this, req));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginPending) {
            loginPending = false;
            // The dialog is kept in a field so that it can be dismissed later.
            progressDialog = showProgressDialog("正在登录...");
        }
    }
}
