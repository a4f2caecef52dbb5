/*
 * Shows a list of image URLs as swipeable pages with either dot indicators or an "n/total" text.
 * setImages stores the list, attaches a new ImageAdapter, builds the dots unless text mode is on
 * and marks page 0. The adapter creates each page on demand: it draws a placeholder, then asks
 * ImageManager to load the URL through an ImagePagerLoadCallback. PageChangeListener sends each
 * selected page to updateIndicator. Size, zoom and click settings are read only when a page is
 * created, and the paging mode is read by setImages, so set them before calling setImages.
 */
package com.belvinex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.image.AppConfig;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePager extends RelativeLayout {

	/**
	 * ViewPager is not imported, so it resolves to the class of that name in this package.
	 */
	private ViewPager pager;
	private ViewGroup indicatorContainer;
	private TextView pagingText;
	private ArrayList<String> imageUrls;
	/**
	 * This may still point at a dot removed by buildIndicators; updateIndicator then resets that
	 * detached view and picks the new dot.
	 */
	private ImageView currentDot;
	private boolean zoomable, pagingTextMode;
	private int imageWidth, imageHeight;
	private OnClickListener itemClickListener;

	public ImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_pager, this, true);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.addOnPageChangeListener(new PageChangeListener());
		
		indicatorContainer = (ViewGroup) findViewById(R.id.indicators);
		
		pagingText = (TextView) findViewById(R.id.paging);
		// New pagers start in dot mode.
		setPagingTextMode(false);
	}

	public void setImages(ArrayList<String> images) {
		imageUrls = images;
		pager.setAdapter(new ImageAdapter());
		if (!pagingTextMode) {
			buildIndicators();
		}
		// With an empty list in dot mode, no dot is marked, because position 0 is not below a
		// child count of 0.
		updateIndicator(0);
	}
	
	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	/**
	 * Overrides View's method, so the listener goes to each page image and not to this layout;
	 * pages that already exist keep the listener they were given.
	 */
	@Override
	public void setOnClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ViewPager getPager() {
		return pager;
	}

	/**
	 * Switching modes after setImages does not rebuild dots; turning text mode off then shows an
	 * empty dot container until the next setImages.
	 */
	public void setPagingTextMode(boolean pagingTextMode) {
		this.pagingTextMode = pagingTextMode;
		if (pagingTextMode) {
			pagingText.setVisibility(View.VISIBLE);
			indicatorContainer.setVisibility(View.GONE);
		} else {
			pagingText.setVisibility(View.GONE);
			indicatorContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setPagingTextColor(int color) {
		pagingText.setTextColor(color);
	}
	
	/**
	 * Every dot but the last gets a right margin, so gaps fall only between dots: three images
	 * give three dots and two gaps.
	 */
	private void buildIndicators() {
		indicatorContainer.removeAllViews();
		final int indicatorCount = imageUrls.size();
		for (int i = 0; i < indicatorCount; i++) {
			ImageView indicator = new ImageView(getContext());
			LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i < indicatorCount - 1) {
				margins.rightMargin = getResources().getDimensionPixelSize(R.dimen.widget_margin);
			}
			indicator.setLayoutParams(margins);
			indicator.setImageResource(R.drawable.ic_dot_normal);
			indicatorContainer.addView(indicator);
		}
	}
	
	/**
	 * Positions are zero-based, so position 2 of 5 images reads "3/5".
	 */
	private void updateIndicator(int position) {
		if (pagingTextMode) {
			pagingText.setText((position + 1) + "/" + imageUrls.size());
		} else {
			if (currentDot != null) {
				currentDot.setImageResource(R.drawable.ic_dot_normal);
			}
			// The guard covers fewer dots than pages, as after a mode switch.
			if (position < indicatorContainer.getChildCount()) {
				currentDot = (ImageView) indicatorContainer.getChildAt(position);
				currentDot.setImageResource(R.drawable.ic_dot_selected);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			updateIndicator(position);
		}

		@Override
		public void onPageScrolled(int pos, float offset, int offsetPx) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class ImageAdapter extends PagerAdapter {
		final ImagePager owner = ImagePager.this;

		private ImageAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@SuppressLint("NewApi")
		public View createItemView(ViewGroup container, int position) {
			final ImageView view;
			if (zoomable) {
				view = new PhotoView(container.getContext());
			} else {
				view = new ImageView(container.getContext());
			}
			view.setScaleType(ImageView.ScaleType.CENTER);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setCropToPadding(true);
			}
			view.setOnClickListener(itemClickListener);
			container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (zoomable) {
				view.setImageResource(R.drawable.image_default);
			} else {
				view.setImageResource(R.drawable.image_default);
			}
			ImageRequest request = new ImageRequest();
			request.url = imageUrls.get(position);
			// Each zero dimension falls back to its AppConfig default on its own; setImageSize(0,
			// 400) requests the default width by 400.
			request.width = imageWidth == 0 ? AppConfig.defaultImageWidth : imageWidth;
			request.height = imageHeight == 0 ? AppConfig.defaultImageHeight : imageHeight;
			// The callback gets this adapter and the page view, which already shows the
			// placeholder.
			request.callback = new ImagePagerLoadCallback(this, view);
			ImageManager.getInstance().load(request);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * instantiateItem returns the page view itself as its key, so matching is by identity and
		 * destroyItem can remove that key directly.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
