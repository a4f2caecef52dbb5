/*
 * Switches a screen between its content view and a state view that shows progress, an empty
 * message, or an error with a retry button. startLoading shows progress and calls the
 * RetryListener to fetch data; the caller then calls showContent, showNoData or showError. When
 * startLoading asks for a minimum duration, showContent keeps progress visible until that much
 * time has passed. Any remaining wait is handed to DelayedShowRunnable, which reads the
 * package-private contentView and stateView.
 */
package com.belvinex.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.R;

public class LoadingStateController implements View.OnClickListener {
	View contentView;
	View stateView;

	private View progressContainer;
	private View noDataContainer;
	private ImageView noDataImage;
	private TextView noDataText;
	private TextView noDataButton;
	private RetryListener retryListener;
	/**
	 * Time of the last startLoading call, which showContent uses to measure how long progress has
	 * been shown.
	 */
	private long lastShowTime;
	private long minDuration;
	private boolean hasMinDuration;

	public LoadingStateController(View content, View stateLayout) {
		contentView = content;
		stateView = stateLayout;
		stateView.setVisibility(View.GONE);
		noDataContainer = stateView.findViewById(R.id.nodata_container);
		noDataImage = (ImageView) noDataContainer
				.findViewById(R.id.nodata_image);
		noDataText = (TextView) noDataContainer.findViewById(R.id.nodata_txt);
		noDataButton = (TextView) noDataContainer.findViewById(R.id.nodata_btn);
		noDataButton.setOnClickListener(this);
		progressContainer = stateView.findViewById(R.id.progress_container);
	}

	public void setRetryListener(RetryListener callback) {
		retryListener = callback;
	}

	/**
	 * The minimum-duration settings are stored only when a retry listener exists; otherwise any
	 * earlier setting stays in effect.
	 */
	public void startLoading(boolean hasMinDuration, long minDuration) {
		lastShowTime = System.currentTimeMillis();
		showLoading();
		if (retryListener != null) {
			this.hasMinDuration = hasMinDuration;
			this.minDuration = minDuration;
			retryListener.onRetry();
		}
	}

	public void showLoading() {
		contentView.setVisibility(View.GONE);
		stateView.setVisibility(View.VISIBLE);
		noDataContainer.setVisibility(View.GONE);
		progressContainer.setVisibility(View.VISIBLE);

		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(400L);
		stateView.startAnimation(animation);
	}

	public void showContent() {
		// The flag is cleared, so the minimum applies to one showContent call. For example, with
		// minDuration 1000 and 300 ms elapsed, the switch is posted with a 700 ms delay.
		if (hasMinDuration) {
			hasMinDuration = false;
			long elapsed = System.currentTimeMillis() - lastShowTime;
			if (elapsed >= minDuration) {
				contentView.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.GONE);
			} else {
				stateView.postDelayed(new DelayedShowRunnable(this),
						minDuration - elapsed);
			}
		} else {
			contentView.setVisibility(View.VISIBLE);
			stateView.setVisibility(View.GONE);
		}
		stateView.setAnimation(null);
	}

	public void showNoData(String text, int image) {
		contentView.setVisibility(View.GONE);
		stateView.setVisibility(View.VISIBLE);
		noDataContainer.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);

		noDataText.setText(text);
		stateView.setAnimation(null);
		noDataButton.setVisibility(View.GONE);
		// An image of 0 hides the image view instead of setting a resource.
		if (image != 0) {
			noDataImage.setImageResource(image);
			noDataImage.setVisibility(View.VISIBLE);
		} else {
			noDataImage.setVisibility(View.GONE);
		}
	}

	public void showError(String text) {
		contentView.setVisibility(View.GONE);
		stateView.setVisibility(View.VISIBLE);
		noDataContainer.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);

		noDataText.setText(text);
		stateView.setAnimation(null);
		noDataButton.setVisibility(View.VISIBLE);

		noDataImage.setImageResource(R.drawable.fail);
		noDataImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.nodata_btn && retryListener != null)
		{
			// A retry from the error button shows progress without any minimum duration.
			startLoading(false, 0L);
		}
	}

	public interface RetryListener {
		public void onRetry();
	}
}
