/*
 * On the UI thread, rebuilds the tag cards from fragment.tags, then replaces the loading view with
 * content.
 */
package com.belvinex.home;

class KnowledgeRenderTask implements Runnable {
	final KnowledgeLoadTask loadTask;

	KnowledgeRenderTask(KnowledgeLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		loadTask.fragment.renderTags();
		loadTask.fragment.stateLayout.showContent();
	}
}
