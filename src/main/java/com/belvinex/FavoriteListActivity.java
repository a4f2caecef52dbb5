/*
 * Shows the signed-in user's favorite posts, or a guest's, in a pull-to-refresh list backed by a
 * cursor. The list and its state controller are set up in onCreate, and the adapter is created
 * lazily on the first onRetry, which the state controller calls back. onRetry runs a network load
 * the first time and reads the loader's cached cursor on later calls. The cursor adapter calls
 * createView and bindItemView to draw each row. Tapping a row opens the post detail for a result,
 * and coming back from it calls onRetry again.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.api.CollectListRequest;
import com.belvinex.data.FavoriteListLoader;
import com.belvinex.data.UserSession;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.model.Post;
import com.belvinex.widget.HeaderFooterCursorAdapter;
import com.belvinex.widget.LoadingStateController;
import com.belvinex.widget.MyListView;
import com.belvinex.widget.PullableListView;

/**
 * 收藏列表页
 */
public class FavoriteListActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeaderFooterCursorAdapter.CursorViewCreator, LoadingStateController.RetryListener {

    /**
     * Request code for the post detail screen; onActivityResult reloads the list for any result
     * returned under this code.
     */
    private static final int REQUEST_REFRESH = 1;

    PullableListView listView;
    MyListView innerListView;
    HeaderFooterCursorAdapter adapter;
    LoadingStateController stateView;
    View loadingContainer;
    /**
     * The session whose userId goes into every favorites request; a guest session stands in when
     * nobody is logged in.
     */
    private UserSession account;

    /**
     * Starts true so the first onRetry fetches from the network; it is cleared there, so every
     * later call only reads the loader's local cache.
     */
    boolean needsReload = true;
    FavoriteListLoader favoriteLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);

        initViews();

        showHomeAsUp();
        getSupportActionBar().setTitle("我的收藏");

        if (!UserSession.isLoggedIn()) {
            account = UserSession.guest();
        } else {
            account = UserSession.current();
        }
        stateView.startLoading(false ,0L);
    }

    private void initViews() {
        listView = (PullableListView) findViewById(R.id.listview);
        listView.setRefreshListener(new FavoriteListRefreshListener(this));
        innerListView = listView.getListView();
        innerListView.setOnLoadMoreListener(new FavoriteListLoadMoreListener(this));
        innerListView.setOnItemClickListener(this);

        loadingContainer = findViewById(R.id.loading_container);
        // The controller switches between the list and the loading container and sends retry
        // requests to onRetry.
        stateView = new LoadingStateController(listView, loadingContainer);
        stateView.setRetryListener(this);
    }

    @Override
    public void onRetry() {

        // The adapter starts with a null cursor and uses this activity as its view creator, so
        // createView and bindItemView draw the rows.
        if (adapter == null) {
            adapter = new HeaderFooterCursorAdapter(this, null, this);
            innerListView.setAdapter(adapter);
        }

        CollectListRequest req = new CollectListRequest();
        req.userId = account.userId;

        // A fresh loader is built on every call, always for the same user id.
        favoriteLoader = new FavoriteListLoader(req);
        Cursor cached;
        // The first pass clears the cached favorites and loads them again; the
        // FavoriteListLoadCallback receives the result, so nothing is shown from here.
        if (needsReload) {
            needsReload = false;
            favoriteLoader.clearCache();
            favoriteLoader.setLoadResultListener(new FavoriteListLoadCallback(this));
            favoriteLoader.load();
        } else if ((cached = favoriteLoader.queryCursor()).getCount() > 0) {
            adapter.changeCursor(cached);
            stateView.showContent();
        } else {
            // An empty cursor is never given to the adapter, so it is closed here before the
            // empty-state message is shown.
            cached.close();
            stateView.showNoData("暂无收藏~", R.drawable.nofav);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions count header views but adapter indexes do not; with one header, tapping
        // position 3 reads adapter item 2.
        int pos = position - innerListView.getHeaderViewsCount();
        Cursor cursor = (Cursor) adapter.getItem(pos);
        if (cursor != null) {
            Post post = Post.fromCursor(cursor);

            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra("extra_from", PostDetailActivity.FROM_FAVORITES);
            intent.putExtra("extra_title", post.title);
            intent.putExtra("extra_post", post);

            // Started for a result so that onActivityResult refreshes the list when the detail
            // screen closes.
            startActivityForResult(intent, REQUEST_REFRESH);
        }
    }

    @Override
    public View createView(Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        // Each new row keeps its child views in a PostViewHolder tag, which bindItemView reads
        // back instead of looking the views up again.
        View view = inflater.inflate(R.layout.item_post, parent, false);
        PostViewHolder holder = new PostViewHolder();

        holder.thumb = (ImageView) view.findViewById(R.id.thumb);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.description = (TextView) view.findViewById(R.id.description);
        holder.viewCount = (TextView) view.findViewById(R.id.view_count);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindItemView(View view, Cursor cursor) {
        Post post = Post.fromCursor(cursor);
        PostViewHolder holder = (PostViewHolder) view.getTag();

        holder.title.setText(post.title);
        holder.description.setText(post.plainDescription);
        // The view count is always blanked on this screen.
        holder.viewCount.setText("");
        if (!TextUtils.isEmpty(post.thumbUrl)) {
            int thumbWidth = getResources().getDimensionPixelSize(R.dimen.post_thumb_width);
            int thumbHeight = getResources().getDimensionPixelSize(R.dimen.post_thumb_height);
            ImageRequest req = new ImageRequest();
            req.url = post.thumbUrl;
            req.width = thumbWidth;
            req.height = thumbHeight;
            req.imageView = holder.thumb;
            ImageManager.getInstance().display(req);
        } else {
            holder.thumb.setVisibility(View.GONE);
            holder.thumb.setTag(R.id.tag_id_image_lazyload, null);
        }
    }

    public static class PostViewHolder {
        ImageView thumb;
        TextView title;
        TextView description;
        TextView viewCount;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, and by this point needsReload is false, so this re-reads
        // the cached list.
        if (requestCode == REQUEST_REFRESH) {
            onRetry();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
