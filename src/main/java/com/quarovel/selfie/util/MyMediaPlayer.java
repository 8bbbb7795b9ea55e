/*
 * Extends MediaPlayer to send playback progress and resets to registered listeners. start() queues
 * a self-repeating progress message on a handler, pause() and reset() remove it, and each tick
 * sends getProgress() to every listener. Removing the last listener releases the player and calls
 * AudioChatView.destroyMediaPlayer().
 */
package com.quarovel.selfie.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quarovel.selfie.widget.AudioChatView;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import timber.log.Timber;

public class MyMediaPlayer extends MediaPlayer {

	public static final String TAG = "MyMediaPlayer";
	private static final int SHOW_PROGRESS = 1;
	private final Set<OnMediaActionsListener> listeners = Collections.synchronizedSet(new WeakHashSet<OnMediaActionsListener>());
	private String uri;
	/**
	 * The handler binds to the looper of the thread that constructs the player, so ticks run on
	 * that thread.
	 */
	private Handler progressHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_PROGRESS) {
				try {
					long progress = getProgress();
					notifyListenerForUpdate(progress);
					Message message = obtainMessage(SHOW_PROGRESS);
					if (isPlaying()) {
						// The delay puts the next tick on the next 100 ms boundary: at position
						// 1234 it waits 66 ms. The loop stops once the player is no longer
						// playing.
						sendMessageDelayed(message, 100 - (getCurrentPosition() % 100));
					}
				} catch (IllegalStateException e) {
					// An IllegalStateException also ends the loop, because no further message is
					// sent.
					Timber.e(e);
				}
			}
		}
	};

	public void register(OnMediaActionsListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void unregister(OnMediaActionsListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}

		if (listeners.size() == 0) {
			release();
			AudioChatView.destroyMediaPlayer();
		}
	}

	private void notifyListenerForReset() {
		// Iteration holds the set's lock, as a synchronized set requires for traversal.
		synchronized (listeners) {
			for (OnMediaActionsListener listener : listeners) {
				listener.onReset();
			}
		}
	}

	private void notifyListenerForUpdate(long progress) {
		synchronized (listeners) {
			for (OnMediaActionsListener listener : listeners) {
				listener.onUpdateProgress(progress);
			}
		}
	}

	private long getProgress() throws IllegalStateException {
		int currentPosition = getCurrentPosition();
		int duration = getDuration();
		// With a known duration the result is a percentage, e.g. 1500 of 6000 ms gives 25;
		// otherwise it is the raw position in milliseconds.
		if (duration > 0) {
			return 100L * currentPosition / duration;
		}
		return currentPosition;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public void setDataSource(String path) throws IOException {
		this.uri = path;
		super.setDataSource(path);
	}

	@Override
	public void reset() {
		Timber.d("resetting");
		notifyListenerForReset();
		progressHandler.removeMessages(SHOW_PROGRESS);
		super.reset();
	}

	@Override
	public void start() {
		Timber.d("playing file: %s", getUri());
		progressHandler.sendEmptyMessage(SHOW_PROGRESS);
		super.start();
	}

	@Override
	public void pause() {
		Timber.d("pausing file: %s", getUri());
		progressHandler.removeMessages(SHOW_PROGRESS);
		super.pause();
	}

	public interface OnMediaActionsListener {
		void onUpdateProgress(long progress);

		void onReset();
	}
}
