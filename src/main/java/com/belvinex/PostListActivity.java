/*
 * Lists posts for a tag, a course post or a search keyword in a pull-to-refresh list with
 * load-more paging. Intent extras set the SearchKnowledgeRequest's type, tag id and post id. When
 * a search word is present, an action-bar search box is filled with that word instead of starting
 * a load; otherwise loading starts at once. onRetry, registered with LoadingStateController,
 * builds the request and a new PostListLoader, clears its cache and refreshes, with results going
 * to PostListLoadCallback. Rows are built through the CursorViewCreator callbacks, which keep a
 * holder in each view's tag. A tap turns the row's cursor into a Post and opens
 * PostDetailActivity.
 */
package com.belvinex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.data.PostListLoader;
import com.belvinex.image.AppUtil;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.model.Post;
import com.belvinex.widget.HeaderFooterCursorAdapter;
import com.belvinex.widget.LoadingStateController;
import com.belvinex.widget.MyListView;
import com.belvinex.widget.PullableListView;

public class PostListActivity extends BaseActivity implements
AdapterView.OnItemClickListener, HeaderFooterCursorAdapter.CursorViewCreator,  LoadingStateController.RetryListener {

	public static final String EXTRA_TITLE = "EXTRA_TITLE";

	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_TAG_ID = "EXTRA_TAG_ID";
	public static final String EXTRA_POST_ID = "EXTRA_POST_ID";
	public static final String EXTRA_SEARCH_WORD = "EXTRA_SEARCH_WORD";

	private String title;
	private int type;
	private String tagId;
	private String postId;

	LoadingStateController stateController;


	View loadingContainer;
	PullableListView listView;
	MyListView contentList;
	EditText searchInput;
	
	HeaderFooterCursorAdapter adapter;
	PostListLoader postLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_list);
		
		bindViews();
		
		title = getIntent().getStringExtra(EXTRA_TITLE);
		// When the extra is absent the list defaults to the tag type.
		type = getIntent().getIntExtra(EXTRA_TYPE, SearchKnowledgeRequest.TYPE_TAG);
		tagId = getIntent().getStringExtra(EXTRA_TAG_ID);
		postId = getIntent().getStringExtra(EXTRA_POST_ID);
		showHomeAsUp();
		getSupportActionBar().setTitle(title);

		String searchWord = getIntent().getStringExtra(EXTRA_SEARCH_WORD);
		// Only a null word selects the plain list; an empty string still shows the search box.
		if (searchWord != null) {
			getSupportActionBar().setCustomView(R.layout.search);
			// The custom view must be set on the line above before the keyword field can be looked
			// up in it.
			searchInput = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.keyword);
			setupSearch();
			searchInput.setText(searchWord);
			searchInput.requestFocus();
			getSupportActionBar().setDisplayShowCustomEnabled(true);
		} else {
			// Non-search lists begin loading right away; search mode leaves loading to the search
			// listener.
			stateController.startLoading(false, 0L);
		}

		// Any type other than TYPE_TAG is reported with the course-list label.
		AppUtil.trackUmengEventWithParam("Post_List", "来源", type == SearchKnowledgeRequest.TYPE_TAG ? "问题库" : "课程列表");
	}
	
	private void bindViews() {
		listView = (PullableListView) findViewById(R.id.listview);
		// The pull-to-refresh wrapper gets the refresh listener, while the inner list gets
		// load-more and item clicks.
		listView.setRefreshListener(new PostListRefreshListener(this));

		contentList = listView.getListView();
		contentList.setOnLoadMoreListener(new PostListLoadMoreListener(this));
		contentList.setOnItemClickListener(this);

		loadingContainer = findViewById(R.id.loading_container);
		// bindViews runs before onCreate calls startLoading, so the controller already exists at
		// that point.
		stateController = new LoadingStateController(listView, loadingContainer);
		stateController.setRetryListener(this);
	}
	
	private void setupSearch() {
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
	}
	
	@Override
	public void onRetry() {
		SearchKnowledgeRequest request = new SearchKnowledgeRequest();
		request.type = type;
		request.tagId = tagId;
		request.postId = postId;
		// The keyword is only sent in search mode and is trimmed, so "  iron " is sent as "iron".
		if (searchInput != null) {
			request.keyword = searchInput.getText().toString().trim();
		}

		// Each retry builds a fresh loader from the current fields and replaces the previous one.
		postLoader = new PostListLoader(request);
		postLoader.clearCache();
		postLoader.setLoadResultListener(new PostListLoadCallback(this));
		postLoader.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List positions include header rows, so position 3 with one header maps to adapter index
		// 2.
		int pos = position - contentList.getHeaderViewsCount();
		Cursor cursor = (Cursor) adapter.getItem(pos);
		// A null item, such as a position with no cursor row, is ignored.
		if (cursor != null) {
			Post post = Post.fromCursor(cursor);
			Intent intent = new Intent(this, PostDetailActivity.class);
			// Tag lists open the detail as knowledge-base origin, and every other type opens it as
			// course origin.
			intent.putExtra(PostDetailActivity.EXTRA_FROM, type == SearchKnowledgeRequest.TYPE_TAG
					? PostDetailActivity.FROM_KNOWLEDGE_BASE : PostDetailActivity.FROM_COURSE);
			intent.putExtra(PostDetailActivity.EXTRA_TITLE, title);
			intent.putExtra(PostDetailActivity.EXTRA_POST, post);
			startActivity(intent);
		}
	}
	
	// 贴子列表项的持有者
	public static class PostItemHolder {
		ImageView thumbView;
		TextView titleView;
		TextView descriptionView;
		TextView viewCountView;
	}

	@Override
	public View createView(Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
		// Inflating without attaching keeps the parent's layout params; the holder stored as the
		// tag lets bindItemView skip view lookups.
		View view = inflater.inflate(R.layout.item_post, parent, false);
		PostItemHolder holder = new PostItemHolder();
		holder.thumbView = (ImageView) view.findViewById(R.id.thumb);
		holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.descriptionView = (TextView) view.findViewById(R.id.description);
		holder.viewCountView = (TextView) view.findViewById(R.id.view_count);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindItemView(View view, Cursor cursor) {
		Post post = Post.fromCursor(cursor);
		PostItemHolder holder = (PostItemHolder) view.getTag();
		holder.titleView.setText(post.title);
		holder.descriptionView.setText(post.plainDescription);
		// The view count is always blanked, so a recycled row never shows a stale value.
		holder.viewCountView.setText("");
		if (!TextUtils.isEmpty(post.thumbUrl)) {
			// Thumbnail sizes are read on each bind and passed as the requested decode size.
			int thumbWidth = getResources().getDimensionPixelSize(R.dimen.post_thumb_width);
			int thumbHeight = getResources().getDimensionPixelSize(R.dimen.post_thumb_height);
			ImageRequest request = new ImageRequest();
			request.url = post.thumbUrl;
			request.width = thumbWidth;
			request.height = thumbHeight;
			request.imageView = holder.thumbView;
			ImageManager.getInstance().display(request);
		} else {
			holder.thumbView.setVisibility(View.GONE);

			holder.thumbView.setTag(R.id.tag_id_image_lazyload, null);
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// postLoader is null if no load was ever started, as in search mode before the first
		// search.
		if (postLoader != null) {
			postLoader.clearCache();
		}
		// Closes the adapter's cursor.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
	}
}
