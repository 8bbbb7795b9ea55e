/*
 * Runs tasks on one background HandlerThread, which is started when the executor is built, and
 * posts actions to the main thread. quit drops pending work on both handlers before stopping the
 * worker.
 */
package com.quarovel.selfie.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

@Deprecated("Preferably not to use")
class TaskExecutor {
	private val thread = HandlerThread("UploadImageWorkerThread", Process.THREAD_PRIORITY_DEFAULT).apply { start() }

	/**
	 * Lazy creation is fine because the thread is already started, and getLooper waits until its
	 * looper exists.
	 */
	private val threadHandler by lazy { Handler(thread.looper) }
	private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

	fun postToWorkerThread(task: Task) = threadHandler.post(task)

	fun postToUiThread(action: UiAction) = uiHandler.post(action)

	fun quit() {
		threadHandler.removeCallbacksAndMessages(null)
		uiHandler.removeCallbacksAndMessages(null)
		thread.quit()
	}

	interface Task : Runnable

	interface UiAction : Runnable
}
