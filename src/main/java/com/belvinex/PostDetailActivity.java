/*
 * Shows a single post from the intent: its title, a rich-text body with image galleries parsed
 * from the post's JSON, and a source line, plus share and favorite actions. favoriteId is the
 * shared state. It is read from FavoriteTable for a logged-in user on create, and a non-empty
 * value means the post is favorited. It drives both the icon and whether toggleFavorite sends a
 * remove or an add request. Tapping favorite while logged out opens LoginActivity for a result,
 * and toggleFavorite runs again after a successful login. Each request's outcome goes to
 * PostDetailFavoriteListener.
 */
package com.belvinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.CollectPostRequest;
import com.belvinex.api.CollectRemoveRequest;
import com.belvinex.data.UserSession;
import com.belvinex.db.FavoriteTable;
import com.belvinex.image.AppLogger;
import com.belvinex.image.AppUtil;
import com.belvinex.image.SocialShareHelper;
import com.belvinex.model.Post;
import com.belvinex.widget.RichTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity {
	
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_POST = "extra_post";
	public static final String EXTRA_FROM = "extra_from";
	
	/**
	 * The origin values only change the analytics label returned by sourceLabel.
	 */
	public static final int FROM_KNOWLEDGE_BASE = 1;
	public static final int FROM_COURSE = 2;
	public static final int FROM_FAVORITES = 3;

	/**
	 * This is the request code used to match the login result in onActivityResult.
	 */
	private static final int REQUEST_LOGIN = 1234;
	
	private TextView titleView;
	private TextView viewCountView;
	private RichTextView descriptionView;
	private TextView sourceView;

	Post post;
	UserSession user;
	/**
	 * A null or empty favoriteId means the post is not favorited for the current user.
	 */
	String favoriteId;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		
		bindViews();
		
		post = (Post) getIntent().getSerializableExtra(EXTRA_POST);
		from = getIntent().getIntExtra(EXTRA_FROM, FROM_KNOWLEDGE_BASE);
		user = UserSession.current();
		// favoriteId is only looked up for a logged-in user; otherwise it stays null and the icon
		// shows as unfavorited.
		if (UserSession.isLoggedIn()) {
			FavoriteTable table = new FavoriteTable();
			favoriteId = table.findFavoriteId(user.userId, post.postId);
		}
		
		getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		showHomeAsUp();
		showMenuItem(R.id.action_share);
		// This must run after favoriteId is resolved, because the icon is chosen from it.
		updateFavoriteIcon();

		titleView.setText(post.title);
		
		// gallery JSON: key -> array of image urls
		HashMap<String, ArrayList<String>> gallery = new HashMap<String, ArrayList<String>>();
		// A null or empty gallery string leaves the map empty. For {"a":["u1","u2"],"b":[]} the
		// map holds a -> [u1, u2], and b is skipped because its array is empty.
		if (!TextUtils.isEmpty(post.gallery))
		{
			try {
				JSONObject json = new JSONObject(post.gallery);
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					// getJSONArray throws if a value is not an array, which stops parsing at that
					// key; keys already stored are kept and the body is still rendered.
					JSONArray array = json.getJSONArray(key);
					if (array.length() > 0) {
						ArrayList<String> list = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getString(i));
						}
						gallery.put(key, list);
					}
				}
			} catch (Exception ex) {	
				AppLogger.errorWithThrowable("happy", ex);
			}
		}
		descriptionView.setContent(post.description, gallery);
		
		if (!TextUtils.isEmpty(post.source)) {
			sourceView.setText("来源：" + post.source);
		} else {
			sourceView.setVisibility(View.GONE);
		}

		AppUtil.trackUmengEventWithParam("Post_Detail", "来源", sourceLabel());
	}
	
	private String sourceLabel() {
		// Only 1 and 3 have their own labels, so any other origin value, such as 2, gets the
		// course-list label.
		return from == FROM_KNOWLEDGE_BASE ? "知识库" : from == FROM_FAVORITES ? "收藏" : "课程列表";
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		viewCountView = (TextView) findViewById(R.id.view_count);
		descriptionView = (RichTextView) findViewById(R.id.description);
		sourceView= (TextView) findViewById(R.id.source);
	}


	final void updateFavoriteIcon() {
		boolean favorited = !TextUtils.isEmpty(favoriteId);
		// TextUtils.isEmpty treats null and "" alike, so both show the unfavorited icon.
		showMenuItemWithIcon(R.id.action_favorite, favorited ? R.drawable.ic_fav : R.drawable.ic_unfav);
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_share) {
			AppUtil.trackUmengEventWithParam("Post_Share", "来源", sourceLabel());
			SocialShareHelper helper = new SocialShareHelper(this);
			helper.share(post.title, post.plainDescription, "http://app.example", post.thumbUrl);
		} else if (item.getItemId() == R.id.action_favorite) {
			toggleFavorite();
		}
		// The superclass result is returned for every item, including the two handled here.
		return super.onOptionsItemSelected(item);
	}
	
	private void toggleFavorite() {
		ApiRequest request;
		// A stored favorite id means the post is already favorited, so this branch removes it
		// using that id.
		if (!TextUtils.isEmpty(favoriteId)) {
			AppUtil.trackUmengEventWithParam("Post_Cancel_Save", "来源", sourceLabel());
			request = new CollectRemoveRequest();
			((CollectRemoveRequest) request).userId = user.userId;
			((CollectRemoveRequest) request).collectId = favoriteId;
		} else {
			if (!UserSession.isLoggedIn()) {
				startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
				// The add is deferred until login; onActivityResult calls this method again on
				// success.
				return;
			}
			AppUtil.trackUmengEventWithParam("Post_Save", "来源", sourceLabel());
			request = new CollectPostRequest();
			((CollectPostRequest) request).userId = user.userId;
			((CollectPostRequest) request).postId = post.postId;
		}
		
		// favoriteId and the icon are not changed here; the request result is handed to
		// PostDetailFavoriteListener.
		request.execute(new PostDetailFavoriteListener(this));
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The retry needs both RESULT_OK and a session that is now logged in. user is refreshed
    	// because the value captured in onCreate predates the login.
    	if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
    		if (UserSession.isLoggedIn()) {
    			user = UserSession.current();
    			// favoriteId is not re-read from FavoriteTable after login, so this call follows
    			// whatever favoriteId currently holds.
    			toggleFavorite();
    		}
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
	}
}
