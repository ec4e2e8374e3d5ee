/*
 * Lazily creates one shared ThreadPoolExecutor that runs submitted work off the calling thread.
 */
package com.pelvoria.inquiry.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolDo {

	private static ThreadPoolDo mThreadPoolDo;
	private ThreadPoolExecutor threadPool = null;

	private ThreadPoolDo() {
		// With an unbounded LinkedBlockingQueue, the pool stays at its 4 core threads and extra
		// tasks wait in the queue.
		threadPool = new ThreadPoolExecutor(4, 10, 3, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public static ThreadPoolDo getInstance() {
		if (mThreadPoolDo == null) {
			mThreadPoolDo = new ThreadPoolDo();
		}
		return mThreadPoolDo;
	}

	public void executeThread(Thread thread) {
		// The Thread is run only as a Runnable on a pool thread; its own start is not called.
		threadPool.execute(thread);
	}
}
