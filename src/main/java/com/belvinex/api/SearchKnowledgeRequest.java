/*
 * Searches knowledge posts one page at a time, either by tag (with an optional keyword) or by a
 * related post id. Each page's posts are cached in the database under a key built from the search
 * type and id. parseKnowledge is shared with the favorites list, which passes its own cache key.
 */
package com.belvinex.api;

import android.text.TextUtils;

import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.http.HttpRequest;
import com.belvinex.image.StringUtil;
import com.belvinex.model.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索孕期干货资讯的请求
 * 
 */
public class SearchKnowledgeRequest extends ApiRequest {

	public static final int DEFAULT_PAGE_SIZE = 20;
	public static final int FIRST_PAGE_INDEX = 1;
	public static final int TYPE_TAG = 1;
	public static final int TYPE_POST = 2;

	/**
	 * type picks whether tagId or postId is sent and hashed; any other value sends neither and
	 * makes getCacheKey throw.
	 */
	public int type = TYPE_TAG;
	public String tagId;
	public String keyword;
	public String postId;
	public int pageSize = DEFAULT_PAGE_SIZE;
	public int pageIndex;

	public int getTotal() {
		return total;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "SearchKnowledgeList");
		request.addParam("type", String.valueOf(this.type));
		if (this.type == TYPE_TAG) {
			request.addParam("tagId", this.tagId);
			if (!TextUtils.isEmpty(this.keyword)) {
				request.addParam("keyword", this.keyword);
			}
		} else if (this.type == TYPE_POST) {
			request.addParam("postId", this.postId);
		}
		request.addParam("pageSize", String.valueOf(this.pageSize));
		request.addParam("pageIndex", String.valueOf(this.pageIndex));
		return request;
	}

	private int total;

	public String getCacheKey() {
		String key;
		if (this.type == TYPE_TAG) {
			// The key is StringUtil.md5 of type and id joined by a comma, so type 1 with tag 12
			// hashes "1,12". Keyword and page are not part of the key, so every keyword and page
			// for one tag share it.
			key = StringUtil.md5(this.type + "," + this.tagId);
		} else if (this.type == TYPE_POST) {
			key = StringUtil.md5(this.type + "," + this.postId);
		} else
			throw new RuntimeException("unkown type!");
		return key;
	}

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		JSONObject body = data.optJSONObject("data");
		if (body == null)
			return;
		this.total = body.optInt("total", 0);

		if (this.total <= 0)
			return;

		JSONArray array = body.optJSONArray("list");
		if (array == null || array.length() <= 0)
			return;

		ArrayList<Post> list = new ArrayList<Post>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Post k = parseKnowledge(json, getCacheKey());
			list.add(k);
		}
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		dao.saveAll(list);
	}

	public static Post parseKnowledge(JSONObject json, String cacheKey) {
		Post k = new Post();
		k.cacheKey = cacheKey;
		// The id field is used first and postId is the fallback, which lets favorites entries,
		// which carry postId, parse here too.
		k.postId = json.optString("id", json.optString("postId"));
		k.title = json.optString("title");
		k.thumbUrl = json.optString("thumbImg");
		k.description = json.optString("description");
		k.source = json.optString("source");
		JSONObject gallery = json.optJSONObject("gallery");
		// gallery is kept as JSON text and left unset when absent.
		if (gallery != null)
			k.gallery = gallery.toString();
		return k;
	}
}
