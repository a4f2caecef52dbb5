/*
 * Test screen with two buttons. Each button starts an authorization on socialService with an auth
 * listener. On success, that listener calls loginQQ or loginSina, which start a second request
 * with a data listener that prints the user data. socialService is fetched in onCreate and must be
 * set before any click or callback arrives.
 */
package com.belvinex;

import android.os.Bundle;
import android.view.View;

import com.belvinex.image.SocialShareHelper;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Test screen for the QQ and Sina sign-in: an authorization, then the platform user data.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private UMSocialService socialService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.sina_login).setOnClickListener(this);
        socialService = SocialShareHelper.getSocialService();

        getSupportActionBar().setTitle("分享");
        showHomeAsUp();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qq_login) {
            socialService.a(this, g.QQ, new ShareQqAuthListener(this));
        } else if (view.getId() == R.id.sina_login) {
            // Only the Sina button makes this extra call on socialService before it authorizes;
            // the QQ path goes straight to authorization.
            socialService.b().a(new com.umeng.socialize.sso.i());
            socialService.a(this, g.SINA, new ShareSinaAuthListener(this));
        }
    }

    final void loginQQ() {
        socialService.a(this, g.QQ, new ShareQqDataListener(this));
    }

    final void loginSina() {
        socialService.a(this, g.SINA, new ShareSinaDataListener(this));
    }
}
