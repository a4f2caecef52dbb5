/*
 * Serves fifty labels, the strings "0" to "49", to an AdapterView, using each position as its id.
 * getView reuses a recycled TextView when given one, otherwise creates one with full width and a
 * 100-pixel height, then sets its text from getItem.
 */
package com.belvinex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class NumberAdapter extends BaseAdapter {

    private String[] items;
    private Context context;

    public NumberAdapter(Context context) {
        this.context = context;
        items = new String[50];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(i);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views coming from this adapter, which only creates
        // TextViews.
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(context);
            item.setLayoutParams(new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, 100));
        }
        item.setText(getItem(position).toString());
        return item;
    }
}
