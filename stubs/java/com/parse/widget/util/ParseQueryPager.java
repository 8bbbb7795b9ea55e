// Stand-in for ParseUI's com.parse.widget.util.ParseQueryPager, which can't be had (the served parseui-widget
// 0.0.1 has no pager). It holds the rows of the stand-in com.parse.ParseQueryAdapter in "objects", the field
// the app's adapters read and replace by reflection.
package com.parse.widget.util;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the results of a query page by page and keeps every loaded row in one list.
 */
public class ParseQueryPager<T extends ParseObject> {

	private List<T> objects = new ArrayList<>();
	private int currentPage = -1;
	private boolean hasNextPage = true;
	private ParseQuery<T> runningQuery;

	public List<T> getObjects() {
		return objects;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public boolean isLoading() {
		return runningQuery != null;
	}

	/**
	 * Runs the query, which must already be limited to one page plus one row when objectsPerPage
	 * is above 0. Page 0 replaces the loaded rows, any other page is appended; the extra row only
	 * tells that a next page exists. A query still running is cancelled. A CACHE_THEN_NETWORK query
	 * answers twice; the second answer replaces the first.
	 *
	 * @param callback gets the page's rows, or the error, with the rows already in getObjects()
	 */
	public void loadPage(final ParseQuery<T> query, final int page, final int objectsPerPage, final FindCallback<T> callback) {
		cancel();
		runningQuery = query;
		final boolean twoAnswers = query.getCachePolicy() == ParseQuery.CachePolicy.CACHE_THEN_NETWORK;
		final int[] answers = {0};
		final int[] start = {-1};
		query.findInBackground(new FindCallback<T>() {
			@Override
			public void done(List<T> found, ParseException e) {
				if (runningQuery != query) {
					return;
				}
				answers[0]++;
				if (!twoAnswers || answers[0] > 1) {
					runningQuery = null;
				}
				// a cache miss before the network answer is no result
				if (twoAnswers && answers[0] == 1 && e != null && e.getCode() == ParseException.CACHE_MISS) {
					return;
				}
				if (e == null) {
					if (start[0] < 0) {
						if (page == 0) {
							objects.clear();
						}
						start[0] = objects.size();
					} else {
						objects.subList(start[0], objects.size()).clear();
					}
					List<T> rows = found;
					if (objectsPerPage > 0 && found.size() > objectsPerPage) {
						rows = found.subList(0, objectsPerPage);
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					objects.addAll(rows);
					currentPage = page;
					found = rows;
				}
				callback.done(found, e);
			}
		});
	}

	public void cancel() {
		if (runningQuery != null) {
			runningQuery.cancel();
			runningQuery = null;
		}
	}
}
