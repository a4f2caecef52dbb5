package com.belvinex.home;

import android.app.Activity;

import com.belvinex.api.TagListRequest;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.model.KnowledgeTag;

import java.util.ArrayList;

/**
 * Runs on the BackgroundExecutor. It reads tags from the local database, then either renders them
 * or fetches them from the server.
 */
class KnowledgeLoadTask implements Runnable {
	final KnowledgeFragment fragment;

	KnowledgeLoadTask(KnowledgeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		ArrayList<KnowledgeTag> tags = dao.queryList(
				"SELECT * FROM knowledgeTag WHERE parentId='0'",
				KnowledgeTag.class);
		// Null once the user has left the screen; then nothing is shown.
		Activity activity = fragment.getActivity();
		if (tags.size() > 0) {
			// Walks backward so remove(i) never shifts entries not yet visited. Tags with no
			// children are dropped.
			for (int i = tags.size() - 1; i >= 0; i--) {
				KnowledgeTag tag = tags.get(i);
				tag.children = dao.queryList(
						"SELECT * FROM knowledgeTag WHERE parentId='"
								+ tag.tagId + "'", KnowledgeTag.class);
				if (tag.children.size() == 0) {
					tags.remove(i);
				}
			}
			// Handed to the fragment only once filtered, as the UI thread may render its list.
			fragment.tags = tags;
			if (!fragment.tagsLoaded) {
				fragment.tagsLoaded = true;
				// One refresh per fragment, with no callback; cached data is shown meanwhile.
				new TagListRequest().execute(null);
			}
			if (activity != null) {
				activity.runOnUiThread(new KnowledgeRenderTask(this));
			}
		} else if (!fragment.tagsLoaded) {
			// With an empty database, the callback runs this load again, once.
			new TagListRequest().execute(new KnowledgeLoadCallback(this));
		} else if (activity != null) {
			// Still empty after that fetch: the error's retry fetches again.
			fragment.tagsLoaded = false;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.stateLayout.showError("加载失败，请稍后重试");
				}
			});
		}
	}
}
