/*
 * Last step of Sina login: turns the user-info reply into LoginCallback.onLoginResult on the
 * creating SinaAuthListener's callback, passing along the authorization bundle.
 */
package com.belvinex.image;

import android.os.Bundle;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

class SinaUserInfoListener implements SocializeListeners.UMDataListener {
	final SinaAuthListener authListener;
	final Bundle bundle;

	SinaUserInfoListener(SinaAuthListener authListener, Bundle bundle) {
		this.authListener = authListener;
		this.bundle = bundle;
	}

	@Override
	public void a(int errorCode, Map<String, Object> map) {
		// Success needs both code 200 and a non-null map; any other reply reports failure with the
		// same bundle and whatever map arrived.
		if (errorCode == 200 && map != null) {
			// The key=value text is built on every success, though AppLogger drops it unless DEBUG
			// is on.
			StringBuilder result = new StringBuilder();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				result.append(key + "=" + map.get(key).toString() + "\n");
			}
			AppLogger.debug("happy", "sina login success:\n" + result.toString());

			authListener.callback.onLoginResult(true, bundle, map);
		} else {
			authListener.callback.onLoginResult(false, bundle, map);
		}
	}

	@Override
	public void a() {

	}

}
