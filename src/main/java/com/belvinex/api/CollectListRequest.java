/*
 * Fetches one page of a user's favorites (CollectManage with act 3) and caches it. Each list entry
 * becomes a Post under the key "favorite_" plus the user id. Each entry also becomes a Favorite
 * that links the user, the collect id and the post id. Both lists are saved through EntityDao, and
 * only total is kept on the request itself.
 */
package com.belvinex.api;

import java.util.ArrayList;

import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.http.HttpRequest;
import com.belvinex.model.Favorite;
import com.belvinex.model.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表的请求
 * 
 */
public class CollectListRequest extends ApiRequest {

	public static final int DEFAULT_PAGE_SIZE = 50;
	public static final int FIRST_PAGE_INDEX = 1;

	public String userId;
	public int pageSize = DEFAULT_PAGE_SIZE;
	/**
	 * Defaults to 0, while FIRST_PAGE_INDEX is 1.
	 */
	public int pageIndex;

	public int getTotal() {
		return total;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.addHeader("interface", "CollectManage");
		request.addParam("act", "3");
		request.addParam("userId", this.userId);
		request.addParam("filter", "0");
		request.addParam("pageSize", String.valueOf(this.pageSize));
		request.addParam("pageIndex", String.valueOf(this.pageIndex));
		return request;
	}

	private int total;

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		JSONObject body = data.optJSONObject("data");
		if (body == null)
			return;
		this.total = body.optInt("total", 0);
		// A total of 0 or less stops parsing, so no rows are written and earlier cached rows are
		// left alone.
		if (this.total <= 0)
			return;
		JSONArray array = body.optJSONArray("list");
		if (array == null || array.length() <= 0)
			return;

		ArrayList<Post> knowledgeList = new ArrayList<Post>();
		ArrayList<Favorite> favoriteList = new ArrayList<Favorite>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			Post k = SearchKnowledgeRequest.parseKnowledge(json, getCacheKey());
			// Inserting at index 0 reverses the server order: entries a, b, c are saved as c, b,
			// a.
			knowledgeList.add(0, k);

			Favorite f = new Favorite();
			f.userId = this.userId;
			// getString throws JSONException when collectId or postId is missing, which ends the
			// loop before saveAll runs, so nothing from this page is stored.
			f.favoriteId = json.getString("collectId");
			f.postId = json.getString("postId");
			favoriteList.add(f);
		}
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		dao.saveAll(knowledgeList);
		dao.saveAll(favoriteList);
	}

	public String getCacheKey() {
		return "favorite_" + this.userId;
	}
}
