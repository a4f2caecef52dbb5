/*
 * Opens SubTagListActivity for a clicked child tag, passing its name as title and its id as parent
 * id. It then logs an analytics event with the current week and the tag name.
 */
package com.belvinex.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvinex.SubTagListActivity;
import com.belvinex.image.AppUtil;
import com.belvinex.model.KnowledgeTag;

import java.util.HashMap;

class TagItemClickListener implements AdapterView.OnItemClickListener {
	final KnowledgeFragment fragment;
	TagItemClickListener (KnowledgeFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The tag comes from the cell view, set by TagItemAdapter.bindView.
		KnowledgeTag tag = (KnowledgeTag) view.getTag();
		Intent intent = new Intent(fragment.getActivity(), SubTagListActivity.class);
		intent.putExtra("extra_title", tag.tagName);
		intent.putExtra("extra_parent_id", tag.tagId);
		fragment.startActivity(intent);
		HashMap<String, String> exData = new HashMap<String, String>();
		exData.put("孕周", String.valueOf(WeekFragment.currentWeek));
		exData.put("一级tag", tag.tagName);
		AppUtil.trackUmengEventWithParams("Database_1_Tag", exData);
	}
}
