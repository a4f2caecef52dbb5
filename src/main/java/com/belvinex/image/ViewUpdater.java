/*
 * Runnable run on the UI thread that shows the loaded bitmap with scaleType, or errorResId with
 * errorScaleType when the bitmap is null.
 */
package com.belvinex.image;

import android.graphics.Bitmap;
import android.view.View;

class ViewUpdater implements Runnable {

	final ViewLoadCallback owner;
	final Bitmap bitmap;

	ViewUpdater(ViewLoadCallback owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Checked again because time passes between posting and running.
		if (owner.task.isValid()) {
			owner.task.imageView.setVisibility(View.VISIBLE);
			if (bitmap != null) {
				owner.task.imageView.setImageBitmap(bitmap);
				owner.task.imageView.setScaleType(owner.task.scaleType);
			} else {
				owner.task.imageView.setImageResource(owner.task.errorResId);
				owner.task.imageView.setScaleType(owner.task.errorScaleType);
			}
		}
	}

}
