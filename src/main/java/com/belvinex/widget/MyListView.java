/*
 * A ListView with a "load more" footer whose text follows four states. The list registers itself
 * as its own scroll listener to track whether the last item is reached, and it passes each scroll
 * event on to the caller's listener. A drag upward at the bottom, with the footer shown and fully
 * visible, moves to STATE_RELEASE_TO_LOAD; lifting the finger then moves to STATE_LOADING and
 * calls OnLoadMoreListener. Nothing in this class leaves STATE_LOADING, so another caller must set
 * the next state.
 */
package com.belvinex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.R;

/** 自定义ListView，具有底部加载更多功能 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public static final int STATE_CLICK_TO_LOAD = 1;
	public static final int STATE_RELEASE_TO_LOAD = 2;
	public static final int STATE_LOADING = 3;
	public static final int STATE_LOAD_FAILED = 4;

	/**
	 * This starts at 0, which matches no constant, so the constructor's
	 * setState(STATE_CLICK_TO_LOAD) is not skipped by the equality check.
	 */
	int state;

	private ViewGroup footerView;
	private TextView footerText;

	private boolean atBottom;
	private OnScrollListener scrollListener;
	private OnLoadMoreListener loadMoreListener;
	
	private boolean footerVisible;

	private float lastTouchY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The overridden setOnScrollListener stores a caller's listener instead of replacing this
		// one, so atBottom is always kept up to date.
		super.setOnScrollListener(this);

		footerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull2refresh_loading, this, false);
		footerView.setOnClickListener(new ListViewRetryClickListener(this));
		footerText = (TextView) footerView.findViewById(R.id.loading_txt);
		addFooterView(footerView);
		
		// Only the footer's children are hidden, so the footer row itself stays in the list.
		hideFooter();
		setState(STATE_CLICK_TO_LOAD);
	}

	public void showFooter() {
		final int childCount = footerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			footerView.getChildAt(i).setVisibility(View.VISIBLE);
		}
		footerVisible = true;
	}

	public void hideFooter() {
		final int childCount = footerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			footerView.getChildAt(i).setVisibility(View.GONE);
		}
		footerVisible = false;
	}

	public void setState(int state) {
		// Repeating the current state returns early, so move events do not reset the text each
		// time.
		if (state == this.state) {
			return;
		}

		this.state = state;
		switch (state) {
		case STATE_CLICK_TO_LOAD:
			footerText.setText("点击加载更多");
			break;

		case STATE_RELEASE_TO_LOAD:
			footerText.setText("松开加载更多");
			break;

		case STATE_LOADING:
			footerText.setText("正在加载...");
			break;

		case STATE_LOAD_FAILED:
			footerText.setText("加载失败，点击重试");
			break;
		}

	}

	public boolean isFooterVisible() {
		return footerVisible;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
	
	final void triggerLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != STATE_LOADING) {
				// A release hint needs the footer shown, the last item reached, the footer bottom
				// level with the list's height and no downward finger motion. With lastTouchY at
				// 500, a y of 480 gives the release state and 520 gives the click state.
				final boolean showLoadingReleaseTip = isFooterVisible() && atBottom && footerView.getBottom() == getHeight() && y <= lastTouchY;
				if (showLoadingReleaseTip) {
					setState(STATE_RELEASE_TO_LOAD);
				} else {
					setState(STATE_CLICK_TO_LOAD);
				}
			}
			// This is updated on every move, so the direction test compares consecutive events.
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (state == STATE_RELEASE_TO_LOAD) {
				setState(STATE_LOADING);
				triggerLoadMore();
			}
			break;
		}
		// Events always reach ListView as well, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts among the items: with the first item at 10, 5 visible and 15 in total,
		// atBottom is true.
		atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

}
