package com.belvinex.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import java.util.ArrayList;

/**
 * Adapter that puts fixed header views before the cursor rows and footer views after them, all in
 * one position space.
 */
public class HeaderFooterCursorAdapter extends CursorAdapter {
	protected Context context;
	protected ArrayList<View> headerViews = new ArrayList<View>();
	protected ArrayList<View> footerViews = new ArrayList<View>();
	protected CursorViewCreator viewCreator;

	private LayoutInflater inflater;
	public final static int viewTypeCursor = 0;
	public final static int viewTypeFixed = AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;

	public interface CursorViewCreator {
		/**
		 * @param parent
		 *            parent ViewGroup used for proper layout generation
		 * @param inflater
		 *            inflater you may want to use
		 */
		View createView(Cursor cursor, ViewGroup parent,
				LayoutInflater inflater);

		void bindItemView(View view, Cursor cursor);
	}

	public HeaderFooterCursorAdapter(Context context, Cursor cursor,
			CursorViewCreator viewCreator) {
		// The third argument is the base adapter's auto-requery flag, set to true here.
		super(context, cursor, true);
		this.viewCreator = viewCreator;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Ignores null observers.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The base observable throws on a null observer, so null is dropped here to make the call
		// a no-op.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * No change notification is sent here or in the other add/remove methods; the list only sees
	 * the change once the caller notifies.
	 */
	public void addHeaderView(View v) {
		headerViews.add(v);
	}

	public void addFooterView(View v) {
		footerViews.add(v);
	}

	public boolean removeHeaderView(View v) {
		return headerViews.remove(v);
	}

	public boolean removeFooterView(View v) {
		return footerViews.remove(v);
	}

	public int getHeaderCount() {
		return headerViews.size();
	}

	public int getFooterCount() {
		return footerViews.size();
	}

	@Override
	public int getViewTypeCount() {
		// The fixed views use a negative type, which ListView never recycles, so only the cursor
		// type needs a slot.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 2 headers, 5 rows and 1 footer give positions 0-1 fixed, 2-6 cursor and 7
		// fixed.
		return (position >= headerViews.size()
				&& position < getCount() - footerViews.size()) ? viewTypeCursor
				: viewTypeFixed;
	}

	/**
	 * return position if under index range, otherwise it's a headerview or
	 * footerview
	 */
	@Override
	public long getItemId(int position) {
		// Cursor rows report their adapter position as the id, and header and footer positions
		// report -1.
		return (position >= headerViews.size()
				&& position < getCount() - footerViews.size()) ? position : -1;
	}

	@Override
	public int getCount() {
		// A null cursor still counts the headers and footers, so they show before any cursor is
		// set.
		int count = headerViews.size() + footerViews.size();
		if (getCursor() != null) {
			count += getCursor().getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are shifted by the header count: with 2 headers, position 3 is cursor row 1.
		return (position >= headerViews.size()
				&& position < getCount() - footerViews.size()) ? super
				.getItem(position - headerViews.size()) : null;
	}

	/**
	 * HeaderFooterCursorAdapter does not cache View on its own, it relies on
	 * CursorViewCreator to do all the works you want
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (position < headerViews.size()) {
			v = headerViews.get(position);
		} else if (position >= getCount() - footerViews.size()) {
			// Footer index is position minus the first footer position: with a count of 8 and 1
			// footer, position 7 gives footer 0.
			v = footerViews.get(position - (getCount() - footerViews.size()));
		} else {
			// it's not in the headerview or footerview
			// fortunitly getItemView call newView() and bindView() internally
			// if convertView is null
			v = super.getView(position - headerViews.size(), convertView, parent);
		}
		return v;
	}

	/**
	 * initialize view by using CursorViewCreator
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Without a creator no row view is built, and null is returned.
		return viewCreator != null ? viewCreator.createView(cursor, parent,
				inflater) : null;
	}

	/**
	 * bind view by using CursorViewCreator
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (viewCreator != null) {
			viewCreator.bindItemView(view, cursor);
		}
	}
}
