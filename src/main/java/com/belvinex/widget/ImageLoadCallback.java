package com.belvinex.widget;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinex.R;
import com.belvinex.image.AppConfig;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;

/**
 * Fills the single image of a RichTextView. The view starts at 0 x 0; once the bitmap is there it
 * is sized to the content width (screen width minus widget_margin on both sides, as galleries are)
 * with the bitmap's aspect ratio. A null bitmap shows the broken-image drawable at its own size.
 */
class ImageLoadCallback implements ImageManager.LoadCallback {

	final RichTextView richTextView;
	final ImageView imageView;

	ImageLoadCallback(RichTextView richTextView, ImageView image) {
		this.richTextView = richTextView;
		imageView = image;
	}

	/**
	 * May run on the download thread, so the view is changed through a post to the RichTextView.
	 */
	@Override
	public void onLoaded(final Bitmap bitmap, ImageRequest request) {
		richTextView.post(new Runnable() {
			@Override
			public void run() {
				show(bitmap);
			}
		});
	}

	private void show(Bitmap bitmap) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (bitmap != null && bitmap.getWidth() > 0) {
			int width = AppConfig.screenWidth - richTextView.getResources()
					.getDimensionPixelSize(R.dimen.widget_margin) * 2;
			int padding = imageView.getPaddingLeft() + imageView.getPaddingRight();
			lp.width = width;
			lp.height = (width - padding) * bitmap.getHeight() / bitmap.getWidth()
					+ imageView.getPaddingTop() + imageView.getPaddingBottom();
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(bitmap);
		} else {
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.image_broken);
		}
		imageView.setLayoutParams(lp);
	}
}
