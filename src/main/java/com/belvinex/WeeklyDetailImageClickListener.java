/*
 * Opens the image pager on the week's images, passing the URL array and the current inline pager
 * index.
 */
package com.belvinex;

import android.content.Intent;
import android.view.View;

class WeeklyDetailImageClickListener implements View.OnClickListener {

    final WeeklyDetailActivity activity;

    WeeklyDetailImageClickListener(WeeklyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // imageUrls is comma-separated, so "a.jpg,b.jpg" gives two URLs. The result comes back
        // with REQUEST_IMAGE_PAGER.
        String[] urls = activity.weeklyItem.imageUrls.split(",");
        // split on a string without commas gives a one-element array, and an empty string still
        // yields one empty entry.
        intent.putExtra("extra_urls", urls);
        // The index comes from the inline pager, so the full-screen view starts on the image
        // already shown.
        intent.putExtra("EXTRA_INDEX", activity.imagePager.getPager().getCurrentItem());
        activity.startActivityForResult(intent, WeeklyDetailActivity.REQUEST_IMAGE_PAGER);
    }

}
