package com.belvinex.home;

import com.belvinex.api.TagListRequest;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.model.KnowledgeTag;

/**
 * Runs on the TagApi executor. It reads tags from the local database, then either renders them or
 * fetches them from the server.
 */
class KnowledgeLoadTask implements Runnable {
	final KnowledgeFragment fragment;

	KnowledgeLoadTask(KnowledgeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
		fragment.tags = dao.queryList(
				"SELECT * FROM knowledgeTag WHERE parentId='0'",
				KnowledgeTag.class);
		if (fragment.tags.size() > 0) {
			// Walks backward so remove(i) never shifts entries not yet visited. Tags with no
			// children are dropped.
			for (int i = fragment.tags.size() - 1; i >= 0; i--) {
				KnowledgeTag tag = fragment.tags.get(i);
				tag.children = dao.queryList(
						"SELECT * FROM knowledgeTag WHERE parentId='"
								+ tag.tagId + "'", KnowledgeTag.class);
				if (tag.children.size() == 0) {
					fragment.tags.remove(i);
				}
			}
			if (!fragment.tagsLoaded) {
				fragment.tagsLoaded = true;
				// One refresh per fragment, with no callback; cached data is shown meanwhile.
				new TagListRequest().execute(null);
			}
			fragment.getActivity().runOnUiThread(new KnowledgeRenderTask(this));
		} else {
			// With an empty database, the callback runs this load again.
			new TagListRequest().execute(new KnowledgeLoadCallback(this));
		}
	}
}
