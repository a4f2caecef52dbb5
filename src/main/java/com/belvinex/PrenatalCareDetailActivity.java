/*
 * Shows one prenatal visit from the intent. The action-bar title is built from the visit number
 * and week range, and each entry in the item list becomes either an HTML text card or a
 * three-column grid of exam items, in list order. Entries of any other type and empty groups add
 * nothing. After rendering, an analytics event records the current week and the visit number.
 */
package com.belvinex;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.home.WeekFragment;
import com.belvinex.image.AppUtil;
import com.belvinex.model.PrenatalCare;
import com.belvinex.widget.SpacingTableLayout;

import java.util.HashMap;

public class PrenatalCareDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String EXTRA_PRENATAL_CARE = "extra_prenatal_care";

	private ViewGroup contentContainer;

	PrenatalCare prenatalCare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup is skipped once finish() has been called, leaving prenatalCare null.
		if (!isFinishing()) {
			setContentView(R.layout.activity_prenatal_care_detail);
			bindContentView();
			showHomeAsUp();
			// The extra is required, because renderItems and the analytics call dereference it
			// with no null check.
			prenatalCare = (PrenatalCare) getIntent().getSerializableExtra(
					EXTRA_PRENATAL_CARE);
			renderItems();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("孕周", String.valueOf(WeekFragment.currentWeek));
			params.put("产检", String.valueOf(prenatalCare.visit));
			AppUtil.trackUmengEventWithParams("Exam_Detail", params);
		}
	}

	private void bindContentView() {
		contentContainer = (ViewGroup) findViewById(R.id.content_view);
	}

	private void renderItems() {
		// For example, visit 3, weekStart 16 and weekEnd 20 give "第3次产检（16-20周）"; %s formats any
		// field type.
		String title = String.format("第%s次产检（%s-%s周）", prenatalCare.visit,
				prenatalCare.weekStart, prenatalCare.weekEnd);
		getSupportActionBar().setTitle(title);
		LayoutInflater inflater = getLayoutInflater();
		int count = prenatalCare.items.size();
		for (int i = 0; i < count; i++) {
			Object object = prenatalCare.items.get(i);
			if (object instanceof PrenatalCare.ItemSummary) {
				PrenatalCare.ItemSummary summary = 
						(PrenatalCare.ItemSummary) object;
				View item = inflater.inflate(R.layout.card, contentContainer,
						false);
				TextView titleView = (TextView) item.findViewById(R.id.title);
				TextView descriptionView = (TextView) item
						.findViewById(R.id.description);
				titleView.setText(summary.title);
				// This removes any line limit the card layout may set, so the whole body is shown.
				descriptionView.setMaxLines(Integer.MAX_VALUE);
				// The body is parsed as HTML, so its markup is rendered as styled text.
				descriptionView.setText(Html.fromHtml(summary.body));
				contentContainer.addView(item);
			} else if (object instanceof PrenatalCare.ItemGroup) {
				PrenatalCare.ItemGroup group = 
						(PrenatalCare.ItemGroup) object;
				if (group.entries.size() > 0) {
					View item = inflater.inflate(R.layout.card_grid,
							contentContainer, false);
					SpacingTableLayout table = (SpacingTableLayout) item
							.findViewById(R.id.grid);
					table.setColumnCount(3);
					table.setBorders(false, true, false, true);
					// The click listener and the item creator both receive the same group, so
					// clicks and cells refer to the same entries.
					table.setOnItemClickListener(new ExamItemClickListener(
							this, group));
					table.setItemCreator(new ExamItemViewFactory(this, group));
					// Items are set last, after the column count, listener and creator are in
					// place.
					table.setItems(group.entries);
					contentContainer.addView(item);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
