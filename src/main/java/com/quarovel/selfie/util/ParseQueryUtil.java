package com.quarovel.selfie.util;

import android.os.AsyncTask;

import com.parse.ParseQuery;

public class ParseQueryUtil {

	private static final String TAG = ParseQueryUtil.class.getSimpleName();

	/**
	 * Cancels the given <code>query</code> on a background thread and calls back the listener.
	 *
	 * @param query    the query to be canceled (can be <code>null</code>)
	 * @param listener the listener which will be called once the query is cancelled
	 */
	public static void cancel(final ParseQuery query, final OnQueryCancelListener listener) {

		if (query == null) {
			if (listener != null) {
				listener.onQueryCancelled(query);
			}

			return;
		}

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				query.cancel();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (listener != null) {
					listener.onQueryCancelled(query);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public interface OnQueryCancelListener {
		void onQueryCancelled(ParseQuery query);
	}
}
