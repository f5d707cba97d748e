package com.torritor.android.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks off the main thread and hands each result back on the main thread.
 */
public class TaskManager {

	public static class AsyncTask {

		/** A blocking job: doLoading returns a ResultCode; the other two are read after it. */
		public interface IAsyncTask {
			int doLoading();

			Object getExtraData();

			Intent getResultData();
		}

		public static final class ResultCode {
			public static final int OK = 0;
			public static final int FAILED = 1;
		}
	}

	public interface OnTaskFinishListener {
		void onTaskFinish(int requestCode, int resultCode, Intent data, Object extraData);
	}

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final AtomicInteger RUNNING = new AtomicInteger();

	/** Tasks started and not yet handed back. */
	public static int running() {
		return RUNNING.get();
	}

	public static void execute(final int requestCode, final AsyncTask.IAsyncTask task, final OnTaskFinishListener listener) {
		RUNNING.incrementAndGet();
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final int result = task.doLoading();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							listener.onTaskFinish(requestCode, result, task.getResultData(), task.getExtraData());
						} finally {
							RUNNING.decrementAndGet();
						}
					}
				});
			}
		});
	}
}
