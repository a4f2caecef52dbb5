/*
 * Builds a POST file-upload call from the files list and reads back the "data" string that the
 * server returns.
 */
package com.belvinex.api;

import com.belvinex.http.FormFile;
import com.belvinex.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileRequest extends ApiRequest {

	public ArrayList<FormFile> files;

	private String data;

	public String getData() {
		return data;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest req = new HttpRequest();
		req.method = "POST";
		req.addHeader("interface", "UploadFile");
		// With null files, neither files nor the count param are added.
		if (files != null) {
			req.getFiles().addAll(files);
			req.addParam("count", String.valueOf(files.size()));
		}
		return req;
	}

	@Override
	protected void parseResponse(JSONObject json) throws JSONException {
		// Stays null when the response has no "data" key.
		data = json.optString("data", null);
	}

}
