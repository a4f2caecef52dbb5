/*
 * Builds the table cells for sub-tags: each cell is an inflated item_textview with a framed
 * background, filled with the tag name.
 */
package com.belvinex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.model.KnowledgeTag;
import com.belvinex.widget.HeaderFooterListAdapter;

class SubTagViewFactory implements HeaderFooterListAdapter.ListItemCreator {

    final SubTagUpdateTask parent;

    SubTagViewFactory(SubTagUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public View createView(int position, ViewGroup container, LayoutInflater inflater) {
        View entry = inflater.inflate(R.layout.item_textview, container, false);
        entry.setBackgroundResource(R.drawable.bg_frame2);
        return entry;
    }

    @Override
    public void bindView(int position, Object item, View view) {
        KnowledgeTag tag = (KnowledgeTag) item;
        TextView tagView = (TextView) view;
        tagView.setText(tag.tagName);
        // Storing the tag on the view lets SubTagItemClickListener read it back from the clicked
        // cell.
        view.setTag(tag);
    }
}
