/*
 * LoadCallback that ImageManager.display attaches; it may run on the download thread, so it posts
 * a ViewUpdater to the view's activity.
 */
package com.belvinex.image;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 默认的加载回调
 */
class ViewLoadCallback implements ImageManager.LoadCallback {

	final ImageManager imageManager;
	final ImageRequest task;

	ViewLoadCallback(ImageManager imageManager, ImageRequest task) {
		this.imageManager = imageManager;
		this.task = task;
	}

	@Override
	public void onLoaded(Bitmap bitmap, ImageRequest requestTask) {
		// Ignores requestTask and checks the request it was built with; the Activity cast relies
		// on the check in display.
		if (task.isValid()) {
			((Activity) task.imageView.getContext()).runOnUiThread(new ViewUpdater(this, bitmap));
		}
	}

}
