/*
 * Asks the CheckVersion interface for the latest app release and keeps its upgrade type, version,
 * download URL, package size and description for the getters.
 */
package com.belvinex.api;

import android.text.TextUtils;

import com.belvinex.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app版本更新的请求
 * 
 */
public class VersionCheckRequest extends ApiRequest {

	public static final int VERSION_TYPE_1 = 1;
	public static final int VERSION_TYPE_2 = 2;

	/**
	 * 更新类别
	 */
	public int getUpgrade() {
		return upgrade;
	}

	/**
	 * 最新的版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 下载地址
	 */
	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	/**
	 * 安装包大小
	 */
	public long getPackageSize() {
		return this.packageSize;
	}

	/**
	 * 版本描述
	 */
	public String getDescription() {
		return this.description;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "CheckVersion");
		return request;
	}

	/**
	 * 是否有下载地址
	 */
	public boolean hasDownloadUrl() {
		return !TextUtils.isEmpty(this.downloadUrl);
	}

	/**
	 * Starts at VERSION_TYPE_1 and stays there when the reply has no data or no downUrl.
	 */
	private int upgrade = VERSION_TYPE_1;
	private String version;
	private String downloadUrl;
	private long packageSize;
	private String description;

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		JSONObject json = data.optJSONObject("data");
		// A reply without downUrl is ignored entirely, so every field keeps its default and
		// hasDownloadUrl returns false.
		if (json == null || !json.has("downUrl"))
			return;
		// Once downUrl is present, a missing upgrade key yields 0 from optInt rather than
		// VERSION_TYPE_1, and a missing packageSize likewise yields 0.
		this.upgrade = json.optInt("upgrade");
		this.version = json.optString("version");
		this.downloadUrl = json.optString("downUrl");
		this.packageSize = json.optLong("packageSize");
		this.description = json.optString("description");
	}

}
