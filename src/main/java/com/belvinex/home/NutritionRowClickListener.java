/*
 * Opens NutritionDetailActivity for a nutrition row; the item comes from the clicked row's view
 * tag, set in bindContent, and is sent as extra_nutrition_item.
 */
package com.belvinex.home;

import android.content.Intent;
import android.view.View;

import com.belvinex.NutritionDetailActivity;

import java.io.Serializable;

class NutritionRowClickListener implements View.OnClickListener {
	final NutritionFragment fragment;

	NutritionRowClickListener(NutritionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(),
				NutritionDetailActivity.class);
		intent.putExtra("extra_nutrition_item",
				(Serializable) view.getTag());
		fragment.startActivity(intent);
	}
}
