/*
 * Base for API calls: execute builds the subclass's HttpRequest, attaches a ResponseHandler bound
 * to the main looper and the caller's callback, and queues it on the shared HttpClient. The
 * handler stores the Response, status and message here and calls parseResponse, so response is
 * null until a reply arrives.
 */
package com.belvinex.api;

import android.os.Looper;

import com.belvinex.http.HttpClient;
import com.belvinex.http.HttpRequest;
import com.belvinex.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的基类
 */
public abstract class ApiRequest {

	public final void execute(ResponseCallback listener) {
		HttpRequest httpRequest = buildRequest();
		httpRequest.responseListener = new ResponseHandler(this, Looper.getMainLooper(), listener);
		HttpClient.getInstance().enqueue(httpRequest);
	}

	protected abstract HttpRequest buildRequest();

	protected Response response;

	protected abstract void parseResponse(JSONObject data) throws JSONException;

	/**
	 * http状态码是否有效（不小于0）
	 */
	public boolean hasResponse() {
		return response.statusCode >= 0;
	}

	/**
	 * 接口返回的状态码是否为0，表示成功
	 */
	public boolean isStatusOk() {
		return this.status == 0;
	}

	/**
	 * 获取错误信息
	 */
	public String getMessage() {
		// For HTTP 200 the message comes from the JSON body; for any other code it falls back to
		// the HTTP status text.
		if (this.response.statusCode == 200) {
			return this.message;
		}
		return this.response.statusMessage;
	}

	int status = -1;
	String message;
}
