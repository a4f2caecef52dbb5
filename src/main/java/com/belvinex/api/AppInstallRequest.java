/*
 * Registers the install with the server through a GET to the AppInstall interface that carries two
 * device identifiers. The reply gives an install id, plus an anonymous user id that is written to
 * the "Business" preferences when present.
 */
package com.belvinex.api;

import android.content.Context;
import android.text.TextUtils;

import com.belvinex.HappyApplication;
import com.belvinex.http.HttpRequest;
import com.belvinex.image.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app的安装请求
 * 
 */
public class AppInstallRequest extends ApiRequest {

	/**
	 * 安装Id
	 */
	public String getInstallId() {
		return installId;
	}

	private String installId;

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "AppInstall");
		request.addParam("uniqueId", AppUtil.getDeviceId());
		request.addParam("secondUniqueId", AppUtil.getAndroidId());
		return request;
	}

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		this.installId = AppUtil.getJsonValue(data, "data.installId", String.class, "");
		String defaultUserId = AppUtil.getJsonValue(data, "data.anonymousUserId", String.class, "");
		// An empty id is not stored, so any DEFAULT_USER_ID saved earlier is kept.
		if (!TextUtils.isEmpty(defaultUserId)) {
			// commit writes the preference synchronously on the calling thread.
			HappyApplication.instance.getSharedPreferences("Business", Context.MODE_PRIVATE).edit()
					.putString("DEFAULT_USER_ID", defaultUserId).commit();
		}
	}
}
