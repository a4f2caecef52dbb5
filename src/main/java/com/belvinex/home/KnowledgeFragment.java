/*
 * Shows knowledge tags as titled three-column grids, one per top-level tag, followed by a button
 * that toggles smart display. KnowledgeLoadTask fills tags on BackgroundExecutor and renders
 * through the UI thread. renderTags runs again when the week changes or the toggle is clicked. In
 * smart mode some top-level tags are hidden by pregnancy week, and the mode persists under
 * IS_SMART_SHOW in the Business preferences.
 */
package com.belvinex.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.image.BackgroundExecutor;
import com.belvinex.listener.WeekChangeListener;
import com.belvinex.model.KnowledgeTag;
import com.belvinex.widget.LoadingStateController;
import com.belvinex.widget.LoadingStateController.RetryListener;
import com.belvinex.widget.SpacingTableLayout;

import java.util.ArrayList;

public class KnowledgeFragment extends BaseFragment implements
		WeekChangeListener, RetryListener {

	private ViewGroup contentContainer;
	LoadingStateController stateLayout;
	ArrayList<KnowledgeTag> tags;
	/**
	 * Set once a server tag-list request has been sent, so only one fetch runs; KnowledgeLoadTask
	 * clears it when the refetched list is still empty.
	 */
	boolean tagsLoaded;
	SharedPreferences prefs = null;
	boolean smartShow = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stateLayout.startLoading(false, 0L);
		prefs = getActivity().getSharedPreferences("Business",
				Context.MODE_PRIVATE);
		smartShow = prefs.getBoolean("IS_SMART_SHOW", true);
		// Without a WeekFragment instance this fragment gets no week updates.
		if (WeekFragment.instance != null) {
			WeekFragment.instance.addListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_knowledge, container,
				false);
		contentContainer = (ViewGroup) rootView.findViewById(R.id.content_view);
		stateLayout = new LoadingStateController(contentContainer,
				rootView.findViewById(R.id.loading_container));
		stateLayout.setRetryListener(this);
		return rootView;
	}

	/**
	 * Also the error state's retry listener; each call queues a full database load.
	 */
	@Override
	public void onRetry() {
		BackgroundExecutor.getInstance().execute(new KnowledgeLoadTask(this));
	}

	final void renderTags() {
		// A null or empty list leaves the views already there untouched.
		if (tags != null && tags.size() > 0) {
			contentContainer.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (KnowledgeTag tag : tags) {
				// filter tags not belong
				if (smartShow) {
					// Smart mode filters by WeekFragment.currentWeek: weeks 1–7 hide tag ids 3 and
					// 4, weeks 8–27 hide 1 and 4, and week 28 and above hides 1. Week 0 or less
					// shows all, so week 10, for example, drops tags 1 and 4.
					if (WeekFragment.currentWeek >= 1
							&& WeekFragment.currentWeek <= 7) {
						if ("3".equals(tag.tagId) || "4".equals(tag.tagId)) {
							continue;
						}
					} else if (WeekFragment.currentWeek >= 8
							&& WeekFragment.currentWeek <= 27) {
						if ("1".equals(tag.tagId) || "4".equals(tag.tagId)) {
							continue;
						}
					} else if (WeekFragment.currentWeek >= 28) {
						if ("1".equals(tag.tagId)) {
							continue;
						}
					}
				}
				View view = inflater.inflate(R.layout.card_grid,
						contentContainer, false);
				((TextView) view.findViewById(R.id.title)).setText(tag.tagName);
				SpacingTableLayout grid = (SpacingTableLayout) view
						.findViewById(R.id.grid);
				grid.setColumnCount(3);
				grid.setBorders(false, true, false, true);
				grid.setOnItemClickListener(new TagItemClickListener(this));
				grid.setItemCreator(new TagItemAdapter(this));
				// Cells are the tag's child tags, filled in by KnowledgeLoadTask.
				grid.setItems(tag.children);
				contentContainer.addView(view);
			}
			// add switch btn
			View btnView = inflater.inflate(R.layout.item_switch_btn,
					contentContainer, false);
			TextView textView = (TextView) btnView
					.findViewById(R.id.smart_switch_btn);
			// This is the same label SmartSwitchListener sets when switching into the current
			// mode, so both agree after a re-render.
			if (smartShow) {
				textView.setText("全部显示");
			} else
				textView.setText("智能显示");
			textView.setOnClickListener(new SmartSwitchListener(this, textView));
			contentContainer.addView(btnView);
		}
	}

	/**
	 * Re-renders the tags already held without reloading, since only the week filter changes.
	 */
	@Override
	public void onWeekChanged(int week) {
		renderTags();
	}
}
