package com.belvinex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * Grid of cells built by a ListItemCreator, columnCount cells a row, all of one width. Cells are
 * spacing pixels apart and the gaps are painted in spacingColor; each border that is switched on
 * adds such a line on that outer side. Cells of a row share the row's height; with equalHeight
 * every row takes the height of the tallest one.
 */
public class SpacingTableLayout extends ViewGroup {

	private int columnCount = 1;
	private boolean borderLeft, borderTop, borderRight, borderBottom;
	private int spacing = 1;
	private boolean equalHeight = true;
	private Paint spacingPaint = new Paint();
	private HeaderFooterListAdapter.ListItemCreator itemCreator;
	private AdapterView.OnItemClickListener itemClickListener;

	public SpacingTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacingPaint.setColor(0xFFDDDDDD);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = Math.max(1, columnCount);
		requestLayout();
	}

	public void setBorders(boolean left, boolean top, boolean right, boolean bottom) {
		borderLeft = left;
		borderTop = top;
		borderRight = right;
		borderBottom = bottom;
		requestLayout();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	public void setSpacingColor(int color) {
		spacingPaint.setColor(color);
		invalidate();
	}

	public void setEqualHeight(boolean equalHeight) {
		this.equalHeight = equalHeight;
		requestLayout();
	}

	public void setItemCreator(HeaderFooterListAdapter.ListItemCreator itemCreator) {
		this.itemCreator = itemCreator;
	}

	/**
	 * The AdapterView argument is null; the listener gets the tapped cell and its index in items.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Rebuilds every cell, so the item creator must be set first.
	 */
	public void setItems(List items) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < items.size(); i++) {
			View cell = itemCreator.createView(i, this, inflater);
			itemCreator.bindView(i, items.get(i), cell);
			cell.setOnClickListener(new CellClickListener(i));
			addView(cell);
		}
	}

	private int getRowCount() {
		return (getChildCount() + columnCount - 1) / columnCount;
	}

	private int getCellWidth() {
		int inner = getMeasuredWidth() - leftEdge() - rightEdge();
		return (inner - spacing * (columnCount - 1)) / columnCount;
	}

	private int leftEdge() {
		return getPaddingLeft() + (borderLeft ? spacing : 0);
	}

	private int rightEdge() {
		return getPaddingRight() + (borderRight ? spacing : 0);
	}

	private int topEdge() {
		return getPaddingTop() + (borderTop ? spacing : 0);
	}

	private int bottomEdge() {
		return getPaddingBottom() + (borderBottom ? spacing : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
		final int cellWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getCellWidth()),
				MeasureSpec.EXACTLY);
		final int rows = getRowCount();
		int[] rowHeights = new int[rows];
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int heightSpec = child.getLayoutParams().height >= 0
					? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(cellWidthSpec, heightSpec);
			int row = i / columnCount;
			rowHeights[row] = Math.max(rowHeights[row], child.getMeasuredHeight());
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		int height = 0;
		for (int row = 0; row < rows; row++) {
			if (equalHeight) {
				rowHeights[row] = tallest;
			}
			height += rowHeights[row];
		}
		// Cells shorter than their row are stretched to it, so frames and gaps line up.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(cellWidthSpec, MeasureSpec.makeMeasureSpec(rowHeights[i / columnCount],
					MeasureSpec.EXACTLY));
		}
		if (rows > 0) {
			height += topEdge() + bottomEdge() + spacing * (rows - 1);
		}
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cellWidth = getCellWidth();
		int top = topEdge();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int column = i % columnCount;
			if (column == 0 && i > 0) {
				top += getChildAt(i - 1).getMeasuredHeight() + spacing;
			}
			int left = leftEdge() + column * (cellWidth + spacing);
			child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
		}
	}

	/**
	 * Paints a spacing-wide frame around every cell, leaving the cell itself alone; the frames of
	 * neighbours fill the gaps between them, and the view's bounds clip what lies past an edge
	 * without a border.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (spacing > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				canvas.drawRect(c.getLeft() - spacing, c.getTop() - spacing, c.getRight() + spacing,
						c.getTop(), spacingPaint);
				canvas.drawRect(c.getLeft() - spacing, c.getBottom(), c.getRight() + spacing,
						c.getBottom() + spacing, spacingPaint);
				canvas.drawRect(c.getLeft() - spacing, c.getTop(), c.getLeft(), c.getBottom(),
						spacingPaint);
				canvas.drawRect(c.getRight(), c.getTop(), c.getRight() + spacing, c.getBottom(),
						spacingPaint);
			}
		}
		super.dispatchDraw(canvas);
	}

	private class CellClickListener implements OnClickListener {
		private final int position;

		CellClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(null, view, position, position);
			}
		}
	}
}
