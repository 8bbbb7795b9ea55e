package com.quarovel.selfie.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounded most-recent-first lists, such as the search history.
 */
public class ListUtil {

	/**
	 * Returns a new list with item first, followed by the other entries of list (which may be null)
	 * without item, cut to at most maxSize entries.
	 */
	public static <T> List<T> addToList(List<T> list, T item, int maxSize) {
		List<T> result = new ArrayList<>();
		result.add(item);
		if (list != null) {
			for (T entry : list) {
				if (result.size() >= maxSize) {
					break;
				}
				if (entry == null ? item != null : !entry.equals(item)) {
					result.add(entry);
				}
			}
		}
		return result;
	}
}
