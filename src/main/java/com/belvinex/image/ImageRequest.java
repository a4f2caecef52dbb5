package com.belvinex.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.belvinex.HappyApplication;
import com.belvinex.R;

import java.io.File;

/**
 * 图片加载任务：图片地址、解码尺寸、要显示的 ImageView 及各状态下的图片
 */
public class ImageRequest {

	public String url;
	/**
	 * Size the image is decoded at, in pixels.
	 */
	public int width;
	public int height;
	public ImageView imageView;
	public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	/**
	 * Shown while loading; 0 leaves the view as it is.
	 */
	public int placeholderResId = R.drawable.image_default;
	public ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER;
	/**
	 * Shown when the image cannot be loaded.
	 */
	public int errorResId = R.drawable.image_broken;
	public ImageView.ScaleType errorScaleType = ImageView.ScaleType.CENTER;
	public ImageManager.LoadCallback callback;
	public boolean cacheable = true;

	private String localPath;

	/**
	 * Reads the image from this file instead of downloading it.
	 */
	public void setLocalPath(String path) {
		this.localPath = path;
	}

	/**
	 * The local file, or the cache file a download of url is written to.
	 */
	public String getFilePath() {
		if (localPath != null) {
			return localPath;
		}
		if (url == null) {
			return null;
		}
		return new File(HappyApplication.instance.getCacheDir(), StringUtil.md5(url)).getPath();
	}

	/**
	 * The same file decoded at another size is cached apart.
	 */
	public String getCacheKey() {
		return getFilePath() + "_" + width + "x" + height;
	}

	/**
	 * A request without a view is always valid; one with a view only while the view still shows
	 * it, as lists reuse their views.
	 */
	public boolean isValid() {
		return imageView == null || imageView.getTag(R.id.tag_id_image_lazyload) == this;
	}

	/**
	 * Requests for the same image are equal, so one image is not downloaded twice at once.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ImageRequest && TextUtils.equals(getFilePath(), ((ImageRequest) o).getFilePath());
	}

	@Override
	public int hashCode() {
		String path = getFilePath();
		return path == null ? 0 : path.hashCode();
	}
}
