/*
 * Runs Parse fetch and save in the background and forwards the result to the caller's callback
 * only if the fragment is still added and not detached; otherwise the result is dropped and the
 * callback is never called.
 */
package com.quarovel.selfie.util;

import androidx.fragment.app.Fragment;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class SafeParseObjectAsyncResultCallbackWrapper {

	public static <T extends ParseObject> void fetchInBackground(final Fragment fragment, T object, final GetCallback<T> callback) {
		object.fetchInBackground(new GetCallback<T>() {
			@Override
			public void done(T object, ParseException e) {
				if (!fragment.isDetached() && fragment.isAdded()) {
					callback.done(object, e);
				}
			}
		});
	}

	/**
	 * Same guard as fetchInBackground, for a save whose result is only an exception or null.
	 */
	public static <T extends ParseObject> void saveInBackground(final Fragment fragment, T object, final SaveCallback callback) {
		object.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (!fragment.isDetached() && fragment.isAdded()) {
					callback.done(e);
				}
			}
		});
	}
}
