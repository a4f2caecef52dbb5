/*
 * Sends a login call, either as a guest or with a third-party platform identity, and on a valid
 * reply stores the returned user as the current session.
 */
package com.belvinex.api;

import android.text.TextUtils;

import com.belvinex.data.UserSession;
import com.belvinex.data.UserSession.PregnancyStatus;
import com.belvinex.data.UserSession.UserRole;
import com.belvinex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRequest extends ApiRequest {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public static final int TYPE_GUEST = 1;
	public static final int TYPE_THIRD_PARTY = 2;
	public int loginType;

	public static final int PLATFORM_SINA = 1;
	public static final int PLATFORM_QQ = 2;
	public int platform;
	public String openId;
	public String authToken;
	public String nickname;
	public String avatar;

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest req = new HttpRequest();
		req.method = "GET";
		req.addParam("type", String.valueOf(loginType));
		// Guest logins send only the type; the platform and identity params go out just for
		// third-party logins.
		if (loginType == TYPE_THIRD_PARTY) {
			req.addParam("fr", String.valueOf(platform));
			req.addParam("openId", openId);
			req.addParam("authToken", authToken);
			req.addParam("nickname", nickname);
			req.addParam("avatar", avatar);
		}
		req.addHeader("interface", "UserLogin");
		return req;
	}

	@Override
	protected void parseResponse(JSONObject json) throws JSONException {
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			String id = data.optString("userId");
			String token = data.optString("token");
			// optString yields "" for a missing key, so a reply lacking userId or token leaves
			// success false and saves nothing.
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
				UserSession user = new UserSession();
				user.userId = id;
				user.token = token;
				user.nickname = data.optString("nickname");
				user.avatarUrl = data.optString("avatar");
				user.dueDate = data.optString("expectedDate");
				// Missing or unknown identity and pregnantStatus codes fall back to MOMMY and
				// PREGNANT.
				user.role = UserRole.fromCode(data.optInt("identity",
						UserRole.MOMMY.getCode()));
				user.pregnantStatus = PregnancyStatus.fromCode(data.optInt(
						"pregnantStatus", PregnancyStatus.PREGNANT.getCode()));
				// save also copies the token into AppConfig.token, so the new token is in place
				// once this returns.
				UserSession.save(user);
				success = true;
			}
		}
	}

}
