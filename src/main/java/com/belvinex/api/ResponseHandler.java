/*
 * Connects the HTTP layer to ApiRequest. onResponse stores the raw response on the request, reads
 * status and errMsg from the JSON body, and runs the subclass parser only when status is 0, before
 * deferring to the base handler. handleResponse passes the request to the callback.
 */
package com.belvinex.api;

import android.os.Looper;

import com.belvinex.http.Response;
import com.belvinex.image.AppLogger;

import org.json.JSONObject;

class ResponseHandler extends com.belvinex.http.ResponseHandler {

	final ApiRequest request;
	final ResponseCallback listener;

	ResponseHandler(ApiRequest request, Looper looper, ResponseCallback listener) {
		super(looper);
		this.request = request;
		this.listener = listener;
	}

	@Override
	public void onResponse(Response response) {
		this.request.response = response;

		// Any failure, such as a non-string or non-JSON body or an exception in the parser, is
		// logged and swallowed, so super.onResponse is still reached with whatever fields were
		// already set.
		try {
			String body = (String) response.body;
			JSONObject data = new JSONObject(body);

			this.request.status = data.optInt("status", -1);
			this.request.message = data.optString("errMsg", "请求失败，请稍后重试");

			if (this.request.status == 0)
				this.request.parseResponse(data);
		} catch (Exception e) {
			AppLogger.errorWithThrowable(getClass().getSimpleName(), e);
		}

		super.onResponse(response);
	}

	@Override
	public void handleResponse(Response resp) {
		if (this.listener != null)
			this.listener.onResponse(this.request);
	}
}
