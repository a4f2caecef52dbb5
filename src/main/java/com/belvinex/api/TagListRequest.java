/*
 * Syncs the knowledge tag tree. The request sends the last stored tag version. When the reply
 * carries a non-empty v, the nested list is flattened into KnowledgeTag rows that replace the
 * table, and v then becomes the stored version.
 */
package com.belvinex.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinex.HappyApplication;
import com.belvinex.db.KnowledgeTagTable;
import com.belvinex.http.HttpRequest;
import com.belvinex.model.KnowledgeTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取孕期干货资讯标签的请求
 * 
 */
public class TagListRequest extends ApiRequest {

	@Override
	protected HttpRequest buildRequest() {
		SharedPreferences pref = HappyApplication.instance.getSharedPreferences("Business", Context.MODE_PRIVATE);
		// Stays empty until a reply with a version has been saved.
		String version = pref.getString("knowledge_tag_version", "");

		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "GetTagList");
		request.addParam("version", version);
		return request;
	}

	/**
	 * Flat list of every tag at every depth, in depth-first order.
	 */
	private ArrayList<KnowledgeTag> tags = new ArrayList<KnowledgeTag>();

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		JSONObject body = data.optJSONObject("data");
		if (body == null)
			return;

		String version = body.optString("v");
		if (!TextUtils.isEmpty(version)) {
			JSONArray alist = body.optJSONArray("list");
			// Top-level tags get parent "0"; a missing list adds no tags, so replaceAll then
			// receives an empty list.
			parseTags(alist, "0");

			KnowledgeTagTable table = new KnowledgeTagTable();
			table.replaceAll(this.tags);
			// Saved only once the tags are in, so a reply that fails to parse is asked for again.
			SharedPreferences pref = HappyApplication.instance.getSharedPreferences("Business", Context.MODE_PRIVATE);
			pref.edit().putString("knowledge_tag_version", version).commit();
		}
	}

	/**
	 * Recursive depth-first walk: each tag is added before its children, which get its id as
	 * parentId. For example, A with child B yields A (parent "0") then B (parent A's id). A
	 * missing id or name throws, which stops parsing before the table or version is written.
	 */
	private void parseTags(JSONArray alist, String parentId) throws JSONException {
		if (alist == null || alist.length() <= 0)
			return;
		int len = alist.length();
		JSONObject aobject;
		KnowledgeTag tag;
		for (int i = 0; i < len; i++) {
			aobject = alist.getJSONObject(i);

			tag = new KnowledgeTag();
			tag.tagId = aobject.getString("id");
			tag.tagName = aobject.getString("name");
			tag.parentId = parentId;
			this.tags.add(tag);

			parseTags(aobject.optJSONArray("child"), tag.tagId);
		}
	}
}
