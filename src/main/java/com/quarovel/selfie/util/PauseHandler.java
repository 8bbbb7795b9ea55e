package com.quarovel.selfie.util;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Simple base {@link Handler} class which implements the ability to pause a HandlerThread.
 *
 */
public abstract class PauseHandler extends Handler {

	/**
	 * Message Queue Buffer
	 */
	final Vector<Message> messageQueueBuffer = new Vector<Message>();

	/**
	 * Flag indicating the pause state
	 */
	private boolean paused;

	/**
	 * Resume the handler
	 */
	public final void resume() {

		paused = false;

		while (messageQueueBuffer.size() > 0) {
			final Message msg = messageQueueBuffer.elementAt(0);
			messageQueueBuffer.removeElementAt(0);
			sendMessage(msg);
		}
	}

	/**
	 * Pause the handler
	 */
	public final void pause() {
		paused = true;
	}

	/*
	* (non-Javadoc)
	* @see android.os.Handler#handleMessage(android.os.Message)
	*/
	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			final Message msgCopy = new Message();
			msgCopy.copyFrom(msg);
			messageQueueBuffer.add(msgCopy);
		} else {
			processMessage(msg);
		}
	}

	/**
	 * Process a message
	 *
	 * @param msg The message to process
	 */
	protected abstract void processMessage(final Message msg);
}
