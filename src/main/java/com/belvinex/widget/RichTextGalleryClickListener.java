/*
 * Opens ImagePagerActivity with every image of a rich-text gallery item, passed as a String array
 * under the extra_urls key.
 */
package com.belvinex.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvinex.ImagePagerActivity;

class RichTextGalleryClickListener implements View.OnClickListener {
	final RichTextView richTextView;
	final RichTextView.GalleryItem galleryItem;

	RichTextGalleryClickListener(RichTextView richTextView,
			RichTextView.GalleryItem galleryItem) {
		this.richTextView = richTextView;
		this.galleryItem = galleryItem;
	}

	@Override
	public void onClick(View view) {
		// The text view's context must be an Activity, or this cast fails; the clicked view itself
		// is not used.
		Activity activity = (Activity) richTextView.getContext();
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("extra_urls",
				galleryItem.images.toArray(new String[0]));
		activity.startActivity(intent);
	}
}
