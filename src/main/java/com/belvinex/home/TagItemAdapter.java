/*
 * Creates and binds the grid cells of a knowledge tag card; each cell is an item_textview view
 * showing a child tag's name.
 */
package com.belvinex.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.model.KnowledgeTag;
import com.belvinex.widget.HeaderFooterListAdapter.ListItemCreator;

class TagItemAdapter implements ListItemCreator {
	final KnowledgeFragment fragment;
	TagItemAdapter(KnowledgeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View createView(int pos, ViewGroup container, LayoutInflater inflater) {
		return inflater.inflate(R.layout.item_textview, container, false);
	}

	@Override
	public void bindView(int pos, Object data, View view) {
		// data is one of the child tags passed to setItems; the view keeps the tag so
		// TagItemClickListener can read it back.
		KnowledgeTag tag = (KnowledgeTag) data;
		((TextView)view).setText(tag.tagName);
		view.setTag(tag);
	}
}
