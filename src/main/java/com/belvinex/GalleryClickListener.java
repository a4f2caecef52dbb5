/*
 * Opens the image pager for the nutrition item shown in a NutritionDetailActivity, passing its one
 * image URL as a one-element array under "extra_urls".
 */
package com.belvinex;

import android.content.Intent;
import android.view.View;

class GalleryClickListener implements View.OnClickListener {

	final NutritionDetailActivity activity;

	GalleryClickListener(NutritionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("extra_urls", new String[] { activity.nutritionItem.image });
		activity.startActivity(intent);
	}
}
