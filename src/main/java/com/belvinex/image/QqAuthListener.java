/*
 * Handles the QQ authorization result for SocialShareHelper.loginWithQq. A bundle with a non-empty
 * "uid" is passed on, with the owner's activity and g.QQ, to socialService.a inside a
 * QqUserInfoListener, which makes the final callback. The exception overload reports failure; the
 * one-argument overloads do nothing.
 */
package com.belvinex.image;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QqAuthListener implements SocializeListeners.UMAuthListener {
	final SocialShareHelper owner;
	final SocialShareHelper.LoginCallback callback;

	QqAuthListener(SocialShareHelper owner, SocialShareHelper.LoginCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void a(com.umeng.socialize.a.a_2 exception, g platform) {
		// 授权失败
		callback.onLoginResult(false, null, null);
	}

	@Override
	public void a(Bundle bundle, g platform) {
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
			// 获取用户的资料
			SocialShareHelper.socialService.a(owner.activity, g.QQ, new QqUserInfoListener(this, bundle));
		} else {
			// Failure still passes the bundle, which may be null or lack a uid, together with a
			// null map.
			callback.onLoginResult(false, bundle, null);
		}
	}

	@Override
	public void a(g platform) {

	}

	@Override
	public void b(g platform) {

	}

}
