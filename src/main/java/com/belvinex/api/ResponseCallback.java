/*
 * Callback that receives the ApiRequest itself, so the receiver reads results through that
 * request's getters.
 */
package com.belvinex.api;

public interface ResponseCallback {

	/**
	 * 处理返回结果
	 */
	public void onResponse(ApiRequest request);
}
