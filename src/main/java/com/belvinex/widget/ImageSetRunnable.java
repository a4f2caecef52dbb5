/*
 * Shows a loaded bitmap in the pager ImageView, or a broken-image placeholder when loading
 * produced a null bitmap.
 */
package com.belvinex.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvinex.R;

class ImageSetRunnable implements Runnable {
	final ImagePagerLoadCallback owner;
	final Bitmap bitmap;

	ImageSetRunnable(ImagePagerLoadCallback callback,
			Bitmap bitmap) {
		owner = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Loaded images are scaled with FIT_CENTER, while the placeholder is centred at its own
		// size.
		if (bitmap != null) {
			owner.imageView.setImageBitmap(bitmap);
			owner.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			owner.imageView.setImageResource(R.drawable.image_broken);
			owner.imageView.setScaleType(ImageView.ScaleType.CENTER);
		}
	}
}
