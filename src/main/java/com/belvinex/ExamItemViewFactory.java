/*
 * Creates and fills the rows for one exam group's entries in a header/footer list adapter: each
 * row is a fresh item_textview that is given its entry's label.
 */
package com.belvinex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.model.PrenatalCare;
import com.belvinex.widget.HeaderFooterListAdapter;

class ExamItemViewFactory implements HeaderFooterListAdapter.ListItemCreator {

    final PrenatalCareDetailActivity activity;
    final PrenatalCare.ItemGroup examData;

    ExamItemViewFactory(PrenatalCareDetailActivity activity, PrenatalCare.ItemGroup examData) {
        this.activity = activity;
        this.examData = examData;
    }

    @Override
    public View createView(int position, ViewGroup container, LayoutInflater inflater) {
        // attachToRoot false returns the inflated view itself for the adapter to place; the layout
        // root must be a TextView for the cast in bindView.
        return inflater.inflate(R.layout.item_textview, container, false);
    }

    @Override
    public void bindView(int position, Object item, View view) {
        TextView tv = (TextView) view;
        // The item argument is ignored; the label is looked up in entries by position.
        tv.setText(examData.entries.get(position).label);
    }
}
