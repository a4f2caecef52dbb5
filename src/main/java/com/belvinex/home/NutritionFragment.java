/*
 * Shows week-specific nutrition content: a featured first item card plus a list of further items,
 * each opening NutritionDetailActivity. Loading runs through NutritionLoadTask on
 * BackgroundExecutor, and results reach showContent on the UI thread, which defers binding while
 * the page is settling. A week change only hides the content. The reload waits for the page's next
 * settle and runs when contentWeek differs from WeekFragment.currentWeek.
 */
package com.belvinex.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.image.BackgroundExecutor;
import com.belvinex.listener.WeekChangeListener;
import com.belvinex.model.Nutrition;
import com.belvinex.model.NutritionItem;
import com.belvinex.model.TextItem;
import com.belvinex.widget.LoadingStateController;
import com.belvinex.widget.LoadingStateController.RetryListener;

import java.util.ArrayList;

public class NutritionFragment extends BaseFragment implements
		WeekChangeListener, RetryListener {

	private View contentView;
	private View firstItem;
	private TextView firstTitle;
	private TextView firstDescription;
	private ViewGroup itemContainer;
	LoadingStateController stateLayout;
	/**
	 * Week that the shown or loading content belongs to. onPageSettling and onPageSettled compare it
	 * to WeekFragment.currentWeek to detect stale content.
	 */
	int contentWeek;
	/**
	 * Weeks already requested from the server by this fragment; NutritionLoadTask skips the
	 * refresh request for these.
	 */
	ArrayList<Integer> loadedWeeks = new ArrayList<Integer>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (WeekFragment.instance != null) {
			WeekFragment.instance.addListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nutrition, container,
				false);
		contentView = rootView.findViewById(R.id.content_view);
		firstItem = rootView.findViewById(R.id.first_item);
		firstTitle = (TextView) firstItem.findViewById(R.id.title);
		firstDescription = (TextView) firstItem.findViewById(R.id.description);
		itemContainer = (ViewGroup) rootView.findViewById(R.id.item_container);
		stateLayout = new LoadingStateController(contentView,
				rootView.findViewById(R.id.loading_container));
		stateLayout.setRetryListener(this);
		return rootView;
	}

	/**
	 * contentWeek is updated before the task starts, so later settles for the same week don't
	 * reload again; the task reads it when it runs.
	 */
	@Override
	public void onRetry() {
		contentWeek = WeekFragment.currentWeek;
		BackgroundExecutor.getInstance().execute(
				new NutritionLoadTask(this, contentWeek));
	}

	@Override
	public void onWeekChanged(int week) {
		// Hides stale content. The reload starts in onPageSettled.
		contentView.setVisibility(View.GONE);
	}

	void showContent(Nutrition nutrition) {
		// While settling, binding is deferred into pendingAction. Otherwise it binds now and
		// replaces the loading state.
		if (settling) {
			pendingAction = new NutritionDisplayRunnable(this, nutrition);
		} else {
			bindContent(nutrition);
			stateLayout.showContent();
		}
	}

	private void bindContent(Nutrition nutrition) {
		contentView.setVisibility(View.VISIBLE);
		// The featured card stays hidden unless the first item has an attachment, so an earlier
		// binding does not linger.
		firstItem.setVisibility(View.GONE);
		// first item
		if (nutrition.items.size() > 0) {
			NutritionItem first = nutrition.items.get(0);
			if (first.attachments.size() > 0) {
				TextItem firstTxt = first.attachments.get(0);
				firstTitle.setText(firstTxt.label);
				// value holds HTML; only its plain text is shown.
				firstDescription.setText(Html.fromHtml(firstTxt.value)
						.toString());
				firstItem.setVisibility(View.VISIBLE);
				firstItem.setOnClickListener(new NutritionCardClickListener(this,
						first));
			}
		}
		// title
		boolean early = WeekFragment.currentWeek < 13;
		// The stage title goes by week: below 13 early, 13–27 middle, 28 and above late; week 20,
		// for example, gets the middle title.
		boolean middle = WeekFragment.currentWeek >= 13
				&& WeekFragment.currentWeek < 28;
		String title = early ? "孕早期营养" : (middle ? "孕中期营养" : "孕晚期营养");
		((TextView) rootView.findViewById(R.id.card_title)).setText(title);
		// sub items
		itemContainer.removeAllViews();
		// Items after the first become rows, skipping any without attachments. Each row is
		// followed by a divider, and one more goes on top once a row exists, so three rows give
		// four dividers.
		if (nutrition.items.size() > 1) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View divider;
			boolean hasItem = false;
			for (int i = 1, l = nutrition.items.size(); i < l; ++i) {
				NutritionItem nutritionItem = nutrition.items.get(i);
				if (nutritionItem.attachments.size() > 0) {
					View view = inflater.inflate(
							R.layout.item_simple_with_arrow, itemContainer,
							false);
					((TextView) (view.findViewById(R.id.text)))
							.setText(nutritionItem.postTitle);
					// NutritionRowClickListener reads the item back from this tag.
					view.setTag(nutritionItem);
					view.setOnClickListener(new NutritionRowClickListener(this));
					itemContainer.addView(view);
					divider = inflater.inflate(R.layout.divider_horizontal,
							itemContainer, false);
					itemContainer.addView(divider);
					hasItem = true;
				}
			}
			if (hasItem) {
				divider = inflater.inflate(R.layout.divider_horizontal,
						itemContainer, false);
				itemContainer.addView(divider, 0);
			}
		}
	}

	@Override
	public void onPageSettling() {
		super.onPageSettling();
		// A changed week shows loading here, and onPageSettled starts the reload.
		if (contentWeek != WeekFragment.currentWeek) {
			stateLayout.showLoading();
		}
	}

	@Override
	public void onPageSettled() {
		super.onPageSettled();
		if (contentWeek != WeekFragment.currentWeek) {
			onRetry();
		}
	}
}
