/*
 * Adds a post to a user's favorites via CollectManage with act 1 and type 1; on success the
 * reply's data field is kept as a string for getResult.
 */
package com.belvinex.api;

import com.belvinex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的请求
 * 
 */
public class CollectPostRequest extends ApiRequest {

	public String userId;

	public String postId;

	public String getResult() {
		return result;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "CollectManage");
		request.addParam("act", "1");
		request.addParam("userId", this.userId);
		request.addParam("type", "1");
		request.addParam("postId", this.postId);
		return request;
	}

	private String result;

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		// optString yields an empty string when data is absent.
		this.result = data.optString("data");
	}
}
