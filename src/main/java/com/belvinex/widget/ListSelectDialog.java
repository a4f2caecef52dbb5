/*
 * Dialog that lists items as plain text rows; tapping a row forwards the click to an optional
 * listener and then closes the dialog. The dialog is both its own list click handler and the
 * ListItemCreator of a HeaderFooterListAdapter. The adapter uses it to create each row and to bind
 * each item's toString text into it.
 */
package com.belvinex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.R;

import java.util.List;

public class ListSelectDialog extends Dialog implements
		AdapterView.OnItemClickListener,
		HeaderFooterListAdapter.ListItemCreator {
	private ListView listView;
	private HeaderFooterListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;

	public ListSelectDialog(Context context, List items) {
		super(context);
		// This must run before setContentView, since Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_list);
		getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// No header or footer views are ever added to this private adapter, so list positions
		// equal indices into items.
		adapter = new HeaderFooterListAdapter(context, items, this);
		listView.setAdapter(adapter);

		findViewById(R.id.cancel_btn).setOnClickListener(
				new ListDialogCancelListener(this));
	}

	public void setItemClickListener(
			AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog closes after every item click, whether or not a listener is set.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
		dismiss();
	}

	@Override
	public View createView(int position, ViewGroup parent,
			LayoutInflater inflater) {
		return inflater.inflate(R.layout.item_simple, parent, false);
	}

	@Override
	public void bindView(int position, Object item, View view) {
		((TextView) view.findViewById(R.id.text)).setText(item.toString());
	}
}
