/*
 * Once the empty-database fetch answers, marks the list fetched and reruns the database load
 * through onRetry.
 */
package com.belvinex.home;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.ResponseCallback;

class KnowledgeLoadCallback implements ResponseCallback {
	final KnowledgeLoadTask loadTask;

	KnowledgeLoadCallback(KnowledgeLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void onResponse(ApiRequest request) {
		loadTask.fragment.tagsLoaded = true;
		loadTask.fragment.onRetry();
	}
}
