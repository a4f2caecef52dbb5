/*
 * Removes one favorite by its collect id via CollectManage with act 2; the reply has no payload to
 * read, so only the status and message set by the handler matter.
 */
package com.belvinex.api;

import com.belvinex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的请求
 * 
 */
public class CollectRemoveRequest extends ApiRequest {

	public String userId;

	public String collectId;

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "CollectManage");
		request.addParam("act", "2");
		request.addParam("userId", this.userId);
		request.addParam("collectId", this.collectId);
		return request;
	}

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {

	}
}
