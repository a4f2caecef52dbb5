/*
 * Opens the post list for a tapped sub-tag, then records an analytics event with the current week,
 * the parent title and the tag name.
 */
package com.belvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.home.WeekFragment;
import com.belvinex.image.AppUtil;
import com.belvinex.model.KnowledgeTag;

import java.util.HashMap;

class SubTagItemClickListener implements AdapterView.OnItemClickListener {

    final SubTagUpdateTask parent;

    SubTagItemClickListener(SubTagUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The tag is read back from the row view, where SubTagViewFactory.bindView stored it,
        // rather than looked up by pos.
        KnowledgeTag tag = (KnowledgeTag) view.getTag();
        // The activity is reached through the update task and, from there, its load task.
        Intent intent = new Intent(parent.task.activity, PostListActivity.class);
        intent.putExtra("EXTRA_TITLE", tag.tagName);
        intent.putExtra("EXTRA_TYPE", SearchKnowledgeRequest.TYPE_TAG);
        intent.putExtra("EXTRA_TAG_ID", tag.tagId);
        parent.task.activity.startActivity(intent);
        // 知识库-1级标题-2级标签
        // 孕周-1级标签-2级标签
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("孕周", String.valueOf(WeekFragment.currentWeek));
        params.put("一级tag", parent.task.activity.title);
        params.put("二级tag", tag.tagName);
        AppUtil.trackUmengEventWithParams("Database_2_Tag", params);
    }
}
