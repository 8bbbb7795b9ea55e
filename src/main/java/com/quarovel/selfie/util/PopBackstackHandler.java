package com.quarovel.selfie.util;

import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import timber.log.Timber;

/**
 * Provides a {@link Handler} for popping from the {@link FragmentManager}. The handler is pausable.
 * <p>
 * {@link #enqueuePopBackStackAction(String)} pops the backstack up to and including a fragment identified by the <code>tag</code>
 */
public class PopBackstackHandler extends PauseHandler {

	private static final String TAG = PopBackstackHandler.class.getSimpleName();
	private static final int MSG_POPBACKSTACK_INCLUSIVE = 1;
	private static final int MSG_POPBACKSTACK = 2;

	private FragmentManager fragmentManager;

	public PopBackstackHandler(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	protected void processMessage(Message msg) {

		String tag = msg.obj instanceof String ? (String) msg.obj : null;

		if (fragmentManager != null) {
			switch (msg.what) {
				case MSG_POPBACKSTACK_INCLUSIVE:
					if (TextUtils.isEmpty(tag)) {
						Timber.d("Popping the whole stack");
						while (fragmentManager.getBackStackEntryCount() > 0) {
							fragmentManager.popBackStackImmediate();
						}
					} else {
						Timber.d("Popping stack up to tag %s", tag);
						fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					break;
				case MSG_POPBACKSTACK:
					fragmentManager.popBackStackImmediate();
					break;
			}
		}
	}

	/**
	 * Creates a @{link Message} that will be enqueued. Asks the {@link
	 * FragmentManager} to pop up to and including a @{link Fragment} identified by the
	 * <code>tag</code>, or the whole stack if no tag is given
	 *
	 * @param tag the tag used to identify the fragment
	 */
	public void enqueuePopBackStackAction(String tag) {

		if (!TextUtils.isEmpty(tag)) {
			sendMessage(obtainMessage(MSG_POPBACKSTACK_INCLUSIVE, tag));
		} else {
			sendEmptyMessage(MSG_POPBACKSTACK_INCLUSIVE);
		}
	}

	public void enqueuePopBackStackAction() {
		sendEmptyMessage(MSG_POPBACKSTACK);
	}

	public interface PopBackStackHandlerProvider {
		void popBackStack();

		void popBackStack(String tag);
	}
}
