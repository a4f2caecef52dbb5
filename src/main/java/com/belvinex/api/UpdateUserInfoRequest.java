/*
 * Sends the session's user id, nickname, avatar URL, role code, due date and pregnancy-status code
 * to UpdateUserInfo; the reply has no payload, so only status and message are read.
 */
package com.belvinex.api;

import com.belvinex.data.UserSession;
import com.belvinex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息的请求
 * 
 */
public class UpdateUserInfoRequest extends ApiRequest {

	/**
	 * Must be set before execute, because buildRequest reads its fields and its role and
	 * pregnantStatus codes directly.
	 */
	public UserSession userInfo;

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "UpdateUserInfo");
		request.addParam("userId", this.userInfo.userId);
		request.addParam("nickname", this.userInfo.nickname);
		request.addParam("avatar", this.userInfo.avatarUrl);
		request.addParam("identity", String.valueOf(this.userInfo.role.getCode()));
		request.addParam("expectedDate", this.userInfo.dueDate);
		request.addParam("pregnantStatus", String.valueOf(this.userInfo.pregnantStatus.getCode()));
		return request;
	}

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {

	}
}
