/*
 * Completion listener for one download started by ImageManager.DownloadThread: it gives the
 * request's callback a bitmap, then frees the download slot so the waiting thread can start
 * another.
 */
package com.belvinex.image;

import android.graphics.Bitmap;

import com.belvinex.http.Response;
import com.belvinex.http.ResponseListenerAdapter;

class DownloadResultHandler extends ResponseListenerAdapter {
	final ImageManager.DownloadThread thread;
	final ImageRequest task;

	DownloadResultHandler(ImageManager.DownloadThread thread, ImageRequest task) {
		this.thread = thread;
		this.task = task;
	}

	@Override
	public void onResponse(Response resp) {
		if (task.callback != null) {
			// getBitmap checks the cache and then decodes the file just written, so a failed
			// decode passes null, which ViewUpdater shows as the error image.
			Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
			task.callback.onLoaded(bitmap, task);
		}
		synchronized (thread) {
			thread.pendingDownloads.remove(task);
			thread.notifyAll();
		}
	}
}
