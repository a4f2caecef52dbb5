/*
 * Queries the sub-tags whose parentId matches the activity's, stores the list on the activity,
 * then hands display to the UI thread.
 */
package com.belvinex;

import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.EntityDao;
import com.belvinex.model.KnowledgeTag;

class SubTagLoadTask implements Runnable {

    final SubTagListActivity activity;

    SubTagLoadTask(SubTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EntityDao dao = new EntityDao(DatabaseHelper.getInstance());
        // single quotes are doubled so the id stays inside the SQL literal
        activity.tags = dao.queryList("SELECT * FROM knowledgeTag WHERE parentId='"
                + String.valueOf(activity.parentId).replace("'", "''") + "'", KnowledgeTag.class);
        // tags is assigned before posting, so the update task reads the finished list on the UI
        // thread.
        activity.runOnUiThread(new SubTagUpdateTask(this));
    }

}
