/*
 * Lazily created singleton around one single-thread executor. Every task submitted here runs one
 * at a time, so a slow task delays all later ones.
 */
package com.belvinex.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器，任务按提交顺序在同一个后台线程中执行
 */
public class BackgroundExecutor {

	private static BackgroundExecutor instance;

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
