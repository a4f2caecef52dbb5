/*
 * Opens NutritionDetailActivity for the featured first nutrition item, captured when
 * NutritionFragment binds its content and sent as the extra_nutrition_item extra.
 */
package com.belvinex.home;

import android.content.Intent;
import android.view.View;

import com.belvinex.NutritionDetailActivity;
import com.belvinex.model.NutritionItem;

class NutritionCardClickListener implements View.OnClickListener {
	final NutritionFragment fragment;
	final NutritionItem item;

	NutritionCardClickListener(NutritionFragment fragment, NutritionItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				NutritionDetailActivity.class);
		intent.putExtra("extra_nutrition_item", item);
		fragment.startActivity(intent);
	}
}
