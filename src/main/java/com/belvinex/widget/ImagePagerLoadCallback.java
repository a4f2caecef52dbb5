/*
 * Receives the loaded bitmap for one pager ImageView and posts an ImageSetRunnable through the
 * adapter's owner. The view is therefore updated from that posted task rather than inside the
 * loader callback.
 */
package com.belvinex.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;

class ImagePagerLoadCallback implements ImageManager.LoadCallback {
	
	final ImagePager.ImageAdapter adapter;
	final ImageView imageView;

	ImagePagerLoadCallback(ImagePager.ImageAdapter adapter, ImageView image) {
		this.adapter = adapter;
		imageView = image;
	}

	@Override
	public void onLoaded(Bitmap bitmap, ImageRequest request) {
		adapter.owner.post(new ImageSetRunnable(this, bitmap));
	}
}
