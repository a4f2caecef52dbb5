/*
 * Reads a title and a parent id from the intent, shows the title, and gives the grid and loading
 * view to a LoadingStateController. That controller's retry listener is this activity. onRetry
 * queues a SubTagLoadTask, which receives this activity with its package-private parentId, tags
 * and tableLayout, on the shared single background thread.
 */
package com.belvinex;

import android.os.Bundle;

import com.belvinex.image.BackgroundExecutor;
import com.belvinex.model.KnowledgeTag;
import com.belvinex.widget.LoadingStateController;
import com.belvinex.widget.SpacingTableLayout;

import java.util.ArrayList;

/**
 * Shows the second-level tags of one knowledge tag in a grid.
 */
public class SubTagListActivity extends BaseActivity implements LoadingStateController.RetryListener {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PARENT_ID = "extra_parent_id";

    /**
     * Null when the intent lacks EXTRA_PARENT_ID, since getStringExtra returns null for a missing
     * key.
     */
    String parentId;
    String title;
    ArrayList<KnowledgeTag> tags;
    SpacingTableLayout tableLayout;
    LoadingStateController stateController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_tag_list);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        getSupportActionBar().setTitle(title);
        showHomeAsUp();

        tableLayout = (SpacingTableLayout) findViewById(R.id.grid);
        stateController = new LoadingStateController(tableLayout, findViewById(R.id.loading_container));
        stateController.setRetryListener(this);
        // onCreate never queues a load itself; tags are fetched only from onRetry, which is
        // registered as the controller's listener just above.
        stateController.startLoading(false, 0L);
    }

    /**
     * Queries the tags off the UI thread; SubTagUpdateTask shows them.
     */
    @Override
    public void onRetry() {
        BackgroundExecutor.getInstance().execute(new SubTagLoadTask(this));
    }
}
