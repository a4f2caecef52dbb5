package com.belvinex.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * LayoutInflater, convertView handling and items management are taken care of,
 * ListItemCreater.createView() will not be called unless convertView is null,
 * you don't need to worry about it.
 */
public class HeaderFooterListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount and the range checks call size() on it.
	 */
	protected List items;
	protected Context context;
	protected ArrayList<View> headerViews = new ArrayList<View>();
	protected ArrayList<View> footerViews = new ArrayList<View>();
	protected ListItemCreator itemCreator;

	private LayoutInflater inflater;
	public final static int viewTypeData = 0;
	public final static int viewTypeFixed = AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;

	/**
	 * The list is kept by reference, not copied.
	 */
	public HeaderFooterListAdapter(Context context, List items,
			ListItemCreator callback) {
		this.context = context;
		this.items = items;
		this.itemCreator = callback;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public int getCount() {
		// Example: 2 headers, 3 items and 1 footer give 6 positions: 0-1 headers, 2-4 items, 5
		// footer.
		return items.size() + headerViews.size() + footerViews.size();
	}

	@Override
	public Object getItem(int position) {
		// With 2 headers, position 3 maps to items.get(1), and fixed positions give null.
		return (position >= headerViews.size() && position < headerViews
				.size() + items.size()) ? items.get(position
				- headerViews.size()) : null;
	}

	/**
	 * return item position if under index range, otherwise it's a headerview or
	 * footerview
	 */
	@Override
	public long getItemId(int position) {
		// Data rows report their adapter position as the id, and fixed positions report -1.
		return (position >= headerViews.size() && position < headerViews
				.size() + items.size()) ? position : -1;
	}

	@Override
	public int getViewTypeCount() {
		// Fixed views use type -2, which ListView never recycles, so a recycled convertView is
		// always a data row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position >= headerViews.size() && position < headerViews
				.size() + items.size()) ? viewTypeData : viewTypeFixed;
	}

	/**
	 * The item methods and setItems send no change notification, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItem(Object item) {
		this.items.add(item);
	}

	public void addAll(List list) {
		this.items.addAll(list);
	}

	public void clearItems() {
		this.items.clear();
	}

	public List getItems() {
		// Returns the adapter's own list, so edits to it change the adapter's data directly.
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void addHeaderView(View v) {
		// Header and footer changes notify at once, unlike the item methods.
		headerViews.add(v);
		notifyDataSetChanged();
	}

	public void removeHeaderView(View v) {
		headerViews.remove(v);
		notifyDataSetChanged();
	}

	public void addFooterView(View v) {
		footerViews.add(v);
		notifyDataSetChanged();
	}

	public void removeFooterView(View v) {
		footerViews.remove(v);
		notifyDataSetChanged();
	}

	public int getHeaderCount() {
		return headerViews.size();
	}

	public int getFooterCount() {
		return footerViews.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView cache is handled internally, do not handle it again in
		// custom getView since it does not know how many headerview or footerview there is
		if (itemCreator == null) {
			throw new RuntimeException(
					"mListItemCreater can not be null! you should completely override getView() method if you don't want to use ListItemCreator to create and bind view");
		}

		// if position is at headerview or footerview area, don't do view
		// recycle any more
		if (isFixedPosition(position)) {
			// Fixed positions ignore convertView and always return the stored header or footer
			// view.
			convertView = getFixedView(position);
		} else {
			if (convertView == null) {
				// just use the original convertView, no judge for
				// convertView.getTag() is needed
				convertView = createItemView(position, convertView, parent);
			}
			// Recycled and new views alike are rebound, so bindView must reset every field it
			// sets.
			bindItemView(position, convertView, parent);
		}
		return convertView;
	}

	/**
	 * Called by getView to initialize a otherwise null view, override this if you really want to handle view recycle
	 */
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {
		return itemCreator.createView(position, parent, inflater);
	}

	/**
	 * called by getView to bind view
	 */
	protected void bindItemView(int position, View itemView, ViewGroup parent) {
		// The position passed on is the adapter position, including headers, while the item is
		// already shifted to the data list.
		itemCreator.bindView(position, getItem(position), itemView);
	}

	public boolean isFixedPosition(int position) {
		return (position < headerViews.size() || position >= headerViews.size()
				+ items.size());
	}

	/**
	 * return headerview or footerview
	 */
	public View getFixedView(int position) {
		// Example: 2 headers and 3 items put position 6 at footer 6-2-3=1; data positions return
		// null.
		return (position < headerViews.size()) ? headerViews.get(position)
				: ((position >= headerViews.size() + items.size()) ? footerViews
						.get(position - headerViews.size() - items.size())
						: null);
	}

	public interface ListItemCreator {
		/**
		 * @param parent
		 *            parent ViewGroup used for proper layout generation
		 * @param inflater
		 *            inflater you may want to use
		 */
		View createView(int position, ViewGroup parent, LayoutInflater inflater);

		void bindView(int position, Object item, View view);
	}
}
