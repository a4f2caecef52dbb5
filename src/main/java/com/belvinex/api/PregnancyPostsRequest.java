/*
 * Downloads one module of pregnancy content and replaces the local copy. buildRequest sends the
 * module, the week (for the weekly and nutrition modules only) and the caller's version.
 * parseResponse requires a non-empty version string and list, then switches on module to parse the
 * list into model objects, stamp them with the reply's version and write them to the database. The
 * result is also kept on the request, so only the getter that matches module returns a value; the
 * others stay null.
 */
package com.belvinex.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinex.HappyApplication;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.db.NutritionTable;
import com.belvinex.db.WeeklyTable;
import com.belvinex.http.HttpRequest;
import com.belvinex.model.Course;
import com.belvinex.model.Nutrition;
import com.belvinex.model.NutritionItem;
import com.belvinex.model.PrenatalCare;
import com.belvinex.model.TextItem;
import com.belvinex.model.Weekly;
import com.belvinex.model.WeeklyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孕期干货资讯的请求
 * 
 */
public class PregnancyPostsRequest extends ApiRequest {

	public static final int MODULE_WEEKLY = 1;
	public static final int MODULE_NUTRITION = 2;
	public static final int MODULE_PRENATAL_CARE = 3;
	public static final int MODULE_COURSE = 4;

	public static final int CONTENT_TYPE_1 = 1;
	public static final int CONTENT_TYPE_2 = 2;
	public static final int CONTENT_TYPE_3 = 3;
	public static final int CONTENT_TYPE_4 = 4;
	public static final int CONTENT_TYPE_5 = 5;
	public static final int CONTENT_TYPE_6 = 6;
	public static final int CONTENT_TYPE_7 = 7;
	public static final int CONTENT_TYPE_8 = 8;
	public static final int CONTENT_TYPE_9 = 9;
	public static final int CONTENT_TYPE_10 = 10;
	public static final int CONTENT_TYPE_11 = 11;

	public int week;
	/**
	 * module selects both the query and the parser; a value outside 1 to 4 still sends a request,
	 * but parseResponse has no case for it and stores nothing.
	 */
	public int module = MODULE_WEEKLY;
	/**
	 * The reply's own version, not this field, is what gets stamped on the parsed content.
	 */
	public String version;

	public Weekly getWeeklyPosts() {
		return this.weeklyPosts;
	}

	public Nutrition getNutritionPosts() {
		return this.nutritionPosts;
	}

	public ArrayList<PrenatalCare> getCareItems() {
		return this.careItems;
	}

	public ArrayList<Course> getCourseItems() {
		return this.courseItems;
	}

	@Override
	protected HttpRequest buildRequest() {
		HttpRequest request = new HttpRequest();
		request.addHeader("interface", "GetPregnancyPosts");
		request.addParam("module", String.valueOf(this.module));
		// The care and course lists carry week ranges of their own, so week is sent only for these
		// two modules.
		if (this.module == MODULE_WEEKLY || this.module == MODULE_NUTRITION) {
			request.addParam("week", String.valueOf(this.week));
		}
		request.addParam("version", this.version);
		request.method = "GET";

		return request;
	}

	private Weekly weeklyPosts;
	private Nutrition nutritionPosts;
	private ArrayList<PrenatalCare> careItems;
	private ArrayList<Course> courseItems;

	@Override
	protected void parseResponse(JSONObject data) throws JSONException {
		JSONObject body = data.optJSONObject("data");
		if (body == null)
			return;

		String version = body.optString("v");
		// An empty v stops parsing before anything is written, leaving the stored content and the
		// getters unchanged.
		if (TextUtils.isEmpty(version))
			return;
		JSONArray alist = body.optJSONArray("list");
		if (alist == null || alist.length() <= 0)
			return;

		switch (this.module) {
		case MODULE_WEEKLY:
			this.weeklyPosts = parseWeeklyPosts(alist);
			this.weeklyPosts.version = version;
			new WeeklyTable().replaceWeekly(this.weeklyPosts);

			break;
		case MODULE_NUTRITION:
			this.nutritionPosts = parseNutritionPosts(alist);
			this.nutritionPosts.version = version;
			new NutritionTable().saveNutrition(this.nutritionPosts);

			break;

		case MODULE_PRENATAL_CARE:
			this.careItems = parseCareItems(version, alist);

			EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
			// All care rows are cleared before saving, so visit numbers from an older list cannot
			// remain beside the new ones.
			dao.execSql("DELETE FROM prenatalCare");
			dao.saveAll(this.careItems);

			JSONObject jsonTips = body.optJSONObject("careRemind");
			if (jsonTips != null) {
				String title = jsonTips.optString("title");
				String description = jsonTips.optString("description");
				// The tip is stored only when both title and description are non-empty, so a
				// partial tip never overwrites a stored one.
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
					SharedPreferences pref = HappyApplication.instance.getSharedPreferences("Business",
							Context.MODE_PRIVATE);
					pref.edit().putString("prenatal_care_tip_title", title)
							.putString("prenatal_care_tip_description", description).commit();
				}
			}

			break;

		case MODULE_COURSE:
			this.courseItems = parseCourseItems(version, alist);
			EntityDao entityDao = new EntityDao(DatabaseHelper.getInstance());
			// Course rows are deleted first, so a refresh does not add the same courses again.
			entityDao.execSql("DELETE FROM course");
			entityDao.saveAll(this.courseItems);
			break;
		}
	}

	private Weekly parseWeeklyPosts(JSONArray alist) throws JSONException {
		Weekly weekly = new Weekly();
		// Every item is stamped with the requested week, not with any week from the reply.
		weekly.week = this.week;

		for (int i = 0; i < alist.length(); i++) {
			JSONObject item = alist.getJSONObject(i);
			WeeklyItem weeklyItem = new WeeklyItem();
			weeklyItem.week = this.week;

			JSONArray content = item.optJSONArray("content");
			if (content != null && content.length() > 0) {
				// The whole content array is kept as JSON text, but only its first element becomes
				// a TextItem attachment; later elements are reachable only through rawContent.
				weeklyItem.rawContent = content.toString();

				TextItem descriptionItem = new TextItem();
				descriptionItem.label = content.optJSONObject(0).optString("title");
				descriptionItem.value = content.optJSONObject(0).optString("description");

				weeklyItem.attachments.add(descriptionItem);
			}

			JSONObject postType = item.optJSONObject("postType");
			if (postType != null) {
				weeklyItem.postType = postType.optInt("v");
				weeklyItem.postTitle = postType.optString("t");
			}

			weeklyItem.tags = item.optString("tags");

			weeklyItem.thumbUrl = item.optString("thumbImg");

			JSONArray aimages = item.optJSONArray("images");
			if (aimages != null && aimages.length() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < aimages.length(); j++) {
					sb.append(aimages.get(j).toString()).append(",");
				}

				// Images are joined with commas and the last character, the trailing comma, is
				// dropped, so ["a","b"] gives "a,b". The length check above keeps this from
				// running on an empty builder.
				sb.deleteCharAt(sb.length() - 1);
				weeklyItem.imageUrls = sb.toString();
			}
			weekly.items.add(weeklyItem);
		}

		return weekly;
	}

	private Nutrition parseNutritionPosts(JSONArray jsonArray) throws JSONException {
		Nutrition nutrition = new Nutrition();
		nutrition.week = this.week;

		JSONObject jsonData;
		JSONArray alist;
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonData = jsonArray.getJSONObject(i);

			NutritionItem item = new NutritionItem();
			item.week = this.week;

			JSONObject postType = jsonData.optJSONObject("postType");
			if (postType != null) {
				item.postType = postType.optInt("v");
				item.postTitle = postType.optString("t");
			}
			alist = jsonData.optJSONArray("content");
			// Unlike the weekly parser, every content element becomes an attachment here, and an
			// empty array gives an empty list.
			if (alist != null) {
				item.rawContent = alist.toString();
				item.attachments = parseContentItems(alist);
			}
			alist = jsonData.optJSONArray("images");
			if (alist != null && alist.length() > 0) {
				// Only the first image URL is kept.
				item.image = alist.getString(0);
			}

			nutrition.items.add(item);
		}

		return nutrition;
	}

	/**
	 * Maps each element's title and description to label and value. A null or empty array gives an
	 * empty list, not null, and a non-object element makes getJSONObject throw.
	 */
	public static ArrayList<TextItem> parseContentItems(JSONArray alist) throws JSONException {
		ArrayList<TextItem> items = new ArrayList<TextItem>();
		if (alist != null && alist.length() > 0) {
			JSONObject jsonItem;
			for (int i = 0; i < alist.length(); i++) {
				jsonItem = alist.getJSONObject(i);

				TextItem descriptionItem = new TextItem();
				descriptionItem.label = jsonItem.optString("title");
				descriptionItem.value = jsonItem.optString("description");
				items.add(descriptionItem);
			}
		}

		return items;
	}

	private ArrayList<PrenatalCare> parseCareItems(String version, JSONArray jsonList) throws JSONException {
		JSONObject jObject;

		PrenatalCare care;

		ArrayList<PrenatalCare> careList = new ArrayList<PrenatalCare>();
		if (jsonList == null || jsonList.length() <= 0)
			return careList;
		int len = jsonList.length();

		JSONArray ajsonArray;
		for (int i = 0; i < len; i++) {
			jObject = jsonList.getJSONObject(i);

			care = new PrenatalCare();
			// visit is the 1-based position in the list, so the server order is kept.
			care.visit = i + 1;
			care.version = version;
			// getInt throws if week_st or week_end is missing, which ends the parse before
			// parseResponse reaches the delete, so the stored care rows survive.
			care.weekStart = jObject.getInt("week_st");
			care.weekEnd = jObject.getInt("week_end");
			care.summary = jObject.optString("summary");
			ajsonArray = jObject.optJSONArray("content");
			if (ajsonArray != null) {
				care.rawContent = ajsonArray.toString();
				care.items = parseContentBlocks(ajsonArray);
			}
			careList.add(care);
		}

		return careList;
	}

	/**
	 * Turns a content array into blocks in order: type 0 gives an ItemSummary, type 1 gives an
	 * ItemGroup of tips from itemList, and any other type is skipped. A missing required key or
	 * type throws JSONException.
	 */
	public static ArrayList<Object> parseContentBlocks(JSONArray alist) throws JSONException {
		JSONObject jObject;
		int type;

		PrenatalCare.ItemSummary summary;
		PrenatalCare.ItemGroup group;
		PrenatalCare.PrenatalTip tip;

		ArrayList<Object> blocks = new ArrayList<Object>();
		if (alist == null || alist.length() <= 0)
			return blocks;
		int len = alist.length();

		JSONArray ajsonArray;
		JSONObject jsonItem;
		for (int i = 0; i < len; i++) {
			jObject = alist.getJSONObject(i);
			type = jObject.getInt("type");

			if (type == 0) {
				summary = new PrenatalCare.ItemSummary();
				summary.title = jObject.getString("title");
				summary.body = jObject.getString("description");
				blocks.add(summary);
			} else if (type == 1) {
				group = new PrenatalCare.ItemGroup();
				group.heading = jObject.getString("title");
				ajsonArray = jObject.optJSONArray("itemList");
				if (ajsonArray != null && ajsonArray.length() > 0) {
					for (int j = 0; j < ajsonArray.length(); j++) {
						jsonItem = ajsonArray.getJSONObject(j);

						tip = new PrenatalCare.PrenatalTip();
						tip.label = jsonItem.getString("itemName");
						// knowledgeIds is kept as one raw string, not split.
						tip.value = jsonItem.getString("knowledgeIds");
						group.entries.add(tip);
					}
				}

				blocks.add(group);
			}
		}

		return blocks;
	}

	private ArrayList<Course> parseCourseItems(String version, JSONArray jsonList) throws JSONException {
		JSONObject json;

		Course item;

		ArrayList<Course> items = new ArrayList<Course>();
		if (jsonList == null || jsonList.length() <= 0)
			return items;
		int len = jsonList.length();
		JSONObject aobj;

		for (int i = 0; i < len; i++) {
			json = jsonList.getJSONObject(i);

			item = new Course();
			// Missing week bounds default to 1, so a course without them falls in week 1 instead
			// of failing as care items do.
			item.fromWeek = json.optInt("week_st", 1);
			item.toWeek = json.optInt("week_end", 1);
			item.version = version;
			item.title = json.optString("title");
			item.thumbUrl = json.optString("thumbImg");
			aobj = json.optJSONObject("content");
			if (aobj != null) {
				item.rawContent = aobj.toString();
				// knowledgeIds is taken from the content object.
				item.knowledgeIds = aobj.optString("knowledgeIds");
			}

			items.add(item);
		}

		return items;
	}

}
