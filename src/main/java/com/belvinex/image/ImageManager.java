/*
 * Loads bitmaps for image requests from an in-memory cache, then from the request's local file,
 * and otherwise downloads that file first. display and load check the caches and fall back to
 * enqueue, which pushes the request to the front of taskQueue and starts a DownloadThread when
 * none is running. That thread takes the newest request and limits downloads in flight to
 * MAX_PENDING_DOWNLOADS through its pendingDownloads list. It hands each download to HttpClient
 * with a DownloadResultHandler, which frees the slot on response. After IDLE_WAIT_MS with an empty
 * queue the thread stops and prunes cleared soft references.
 */
package com.belvinex.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;

import com.belvinex.HappyApplication;
import com.belvinex.R;
import com.belvinex.http.HttpClient;
import com.belvinex.http.HttpRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 图片管理器
 *
 */
public class ImageManager {
	private static final String LOG_TAG = "ImageManager";
	/**
	 * DownloadThread waits on its own monitor while pendingDownloads holds this many requests.
	 */
	private static final int MAX_PENDING_DOWNLOADS = 2;
	/**
	 * How long an idle download thread waits for a request before it exits; enqueue starts a fresh
	 * thread after that.
	 */
	private static final int IDLE_WAIT_MS = 10 * 1000;

	private static ImageManager instance;

	/**
	 * Used as the cache whenever memoryCache is null; entries whose bitmap was collected stay
	 * until purgeSoftCache runs.
	 */
	private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	private LruCache<String, Bitmap> memoryCache;
	private ArrayList<ImageRequest> taskQueue = new ArrayList<ImageRequest>();
	/**
	 * Guards both caches: lookups share the read lock, while decodeAndCache and purgeSoftCache
	 * take the write lock.
	 */
	private ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
	/**
	 * Read and written under the ImageManager monitor in enqueue and in DownloadThread.run; true
	 * means a thread was started and has not yet decided to exit.
	 */
	private boolean threadRunning;

	private ImageManager(Context context) {
	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot build two
	 * managers.
	 */
	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager(HappyApplication.instance);
		}
		return instance;
	}

	/**
	 * 在imageView上显示图片
	 */
	public void display(ImageRequest task) {
		if (task.imageView != null) {
			task.imageView.setTag(R.id.tag_id_image_lazyload, task);
			// 缓存中有图片就显示，否则显示默认图片
			Bitmap bitmap = getCachedBitmap(task);
			if (bitmap != null) {
				task.imageView.setVisibility(View.VISIBLE);
				task.imageView.setImageBitmap(bitmap);
				task.imageView.setScaleType(task.scaleType);
			} else {
				// ViewLoadCallback later casts this context to Activity to post the view update,
				// so any other context is rejected before a request is queued.
				if (!(task.imageView.getContext() instanceof Activity)) {
					throw new IllegalArgumentException("the context of imageView must be an activity!");
				}
				// A zero placeholderResId leaves the view as it is until the download finishes.
				if (task.placeholderResId != 0) {
					task.imageView.setVisibility(View.VISIBLE);
					task.imageView.setImageResource(task.placeholderResId);
					task.imageView.setScaleType(task.placeholderScaleType);
				}
				// Any callback already on the request is replaced, so display requests always
				// update their view through ViewLoadCallback.
				task.callback = new ViewLoadCallback(this, task);
				enqueue(task);
			}
		}
	}

	/**
	 * 以任务的缓存key从缓存中读取图片
	 * 
	 */
	public Bitmap getCachedBitmap(ImageRequest task) {
		// Returns null for non-cacheable requests, for missing keys and for soft references whose
		// bitmap has already been collected.
		if (task.cacheable) {
			cacheLock.readLock().lock();
			try {
				if (memoryCache != null) {
					return memoryCache.get(task.getCacheKey());
				} else {
					SoftReference<Bitmap> ref = softCache.get(task.getCacheKey());
					if (ref != null && ref.get() != null) {
						return ref.get();
					}
				}
			} finally {
				cacheLock.readLock().unlock();
			}
		}
		return null;
	}

	/**
	 * 读取并缓存图片
	 * 
	 * @param task
	 *            待解析的任务
	 * @return 解析后的图片 （同步操作，耗时的，建议在非UI线程中调用）
	 */
	public Bitmap decodeAndCache(ImageRequest task) {
		Bitmap bitmap = null;
		if (task != null && task.getFilePath() != null) {
			// The file is sampled to the request's width and height; a null result is returned and
			// is not cached.
			bitmap = AppUtil.decodeSampledBitmap(task.getFilePath(), task.width, task.height);
			if (bitmap != null && task.cacheable) {
				cacheLock.writeLock().lock();
				try {
					if (memoryCache != null) {
						memoryCache.put(task.getCacheKey(), bitmap);
					} else {
						softCache.put(task.getCacheKey(), new SoftReference<Bitmap>(bitmap));
					}
				} finally {
					cacheLock.writeLock().unlock();
				}
			}
		} else {
			// A null task shows up as "null" in the concatenated message, and the method returns
			// null.
			AppLogger.error(LOG_TAG, "task and it's filePath can not be null: " + task);
		}
		return bitmap;
	}

	/**
	 * Tries the cache, then the local file; null means neither holds the image.
	 */
	public Bitmap getBitmap(ImageRequest task) {
		Bitmap bitmap = getCachedBitmap(task);
		if (bitmap == null) {
			bitmap = decodeAndCache(task);
		}
		return bitmap;
	}

	/**
	 * 加载图片
	 */
	public void load(ImageRequest task) {
		Bitmap bitmap = getBitmap(task);
		// When the bitmap is found but callback is null, the request is still queued.
		if (bitmap != null && task.callback != null) {
			task.callback.onLoaded(bitmap, task);
		} else {
			enqueue(task);
		}
	}

	private synchronized void enqueue(ImageRequest task) {
		// Inserting at index 0 while the thread removes index 0 makes the queue last-in-first-out,
		// so the newest request is served first.
		taskQueue.add(0, task);
		if (threadRunning) {
			// Wakes a DownloadThread that is blocked in wait on this monitor.
			notifyAll();
		} else {
			threadRunning = true;
			new DownloadThread().start();
		}
	}

	/**
	 * Called when the download thread exits; removes map entries whose referent the collector has
	 * cleared.
	 */
	private void purgeSoftCache() {
		cacheLock.writeLock().lock();
		try {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = softCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() == null) {
					iter.remove();
				}
			}
		} finally {
			cacheLock.writeLock().unlock();
		}
	}

	/**
	 * 图片加载回调
	 */
	public interface LoadCallback {
		/**
		 * 图片下载完毕或者从缓存中读取后的回调（可能在下载线程中调用，也可能在调用加载的线程中执行）
		 * 
		 * @param bitmap
		 *            图片
		 * @param task
		 *            相应的任务
		 */
		void onLoaded(Bitmap bitmap, ImageRequest task);
	}

	/**
	 * 图片下载线程
	 */
	class DownloadThread extends Thread {
		/**
		 * Shared with DownloadResultHandler, which removes finished requests under this thread's
		 * monitor.
		 */
		ArrayList<ImageRequest> pendingDownloads = new ArrayList<ImageRequest>(MAX_PENDING_DOWNLOADS + 1);

		public DownloadThread() {
			super("NetworkThread");
		}

		@Override
		public void run() {
			while (threadRunning) {
				ImageRequest task = null;
				try {
					synchronized (ImageManager.this) {
						if (taskQueue.size() == 0) {
							// Timed wait on the manager's monitor; the notifyAll in enqueue ends
							// it early.
							ImageManager.this.wait(IDLE_WAIT_MS);
						}
						// Still empty after the wait. Clearing threadRunning under the same lock
						// that enqueue uses means a later enqueue starts a new thread instead of
						// notifying this one.
						if (taskQueue.size() == 0) {
							threadRunning = false;
							// 休眠超时，没有任务，关闭线程
							break;
						} else {
							task = taskQueue.remove(0);
						}
					}
					sleep(20);
					if (!task.isValid()) {
						continue;
					}
					if (task.url == null || task.getFilePath() == null) {
						AppLogger.error(LOG_TAG, "imageUrl or getFilePath() can not be null: " + task);
						continue;
					}

					// The image may have reached the cache or disk since the request was queued,
					// so it is checked again; requests without a callback skip this check.
					if (task.callback != null) {
						// 下载前再检查一次本地是否已有图片
						Bitmap bitmap = getBitmap(task);
						if (bitmap != null) {
							task.callback.onLoaded(bitmap, task);
							continue;
						}
					}
					synchronized (this) {
						while (pendingDownloads.size() >= MAX_PENDING_DOWNLOADS || pendingDownloads.contains(task)) {
							// 避免多次下载同一个图片,在同一时刻下载的图片不能大于MAX_PENDING_DOWNLOADS
							wait();
						}
						// Taken before the request is queued, so a quick reply cannot free the slot
						// before it is held.
						pendingDownloads.add(task);
					}

					AppLogger.debug(LOG_TAG, "download image: " + task.toString());
					HttpRequest httpRequest = new HttpRequest();
					httpRequest.method = "GET";
					httpRequest.url = task.url;
					httpRequest.mode = HttpRequest.MODE_FILE;
					httpRequest.filePath = task.getFilePath();
					// The slot stays taken until this handler removes task from pendingDownloads
					// on response.
					httpRequest.responseListener = new DownloadResultHandler(this, task);
					HttpClient.getInstance().enqueue(httpRequest);
				} catch (InterruptedException e) {
				}
			}
			purgeSoftCache();
		}
	}
}
