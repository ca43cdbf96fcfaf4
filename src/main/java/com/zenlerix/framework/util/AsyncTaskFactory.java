package com.zenlerix.framework.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a task's progress callback on a background thread, then its result callback on the main
 * thread. Tasks run one after another, in the order they were added.
 */
public class AsyncTaskFactory {
	public interface IProgressCallback {
		void progressCallback(AsyncResult result);
	}

	public interface IResultCallback {
		void resultCallback(AsyncResult result);
	}

	/** Passed to both callbacks of one task. */
	public static class AsyncResult {
	}

	/**
	 * One daemon thread: tasks run one at a time, in order, and do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTaskFactory");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static AsyncTaskFactory getNewInstance() {
		return new AsyncTaskFactory();
	}

	public void addSyncTask(final IProgressCallback progress, final IResultCallback result) {
		// One result object per task, shared by its two callbacks.
		final AsyncResult r = new AsyncResult();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (progress != null) {
						progress.progressCallback(r);
					}
				} finally {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (result != null) {
								result.resultCallback(r);
							}
						}
					});
				}
			}
		});
	}
}
