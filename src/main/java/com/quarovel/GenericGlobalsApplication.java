package com.quarovel;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Base application: a process-wide instance plus an in-memory store that hands objects (Parse
 * objects, queries) from one screen to the next, where a Bundle can only carry their key.
 */
public class GenericGlobalsApplication extends Application {

	public static GenericGlobalsApplication INSTANCE;

	private final Map<Class<?>, Map<String, Object>> instances = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
	}

	/**
	 * Stores the value under its class and key; a later put with the same class and key replaces it.
	 */
	public synchronized <T> void putInstance(Class<T> type, String key, T value) {
		Map<String, Object> byKey = instances.get(type);
		if (byKey == null) {
			byKey = new HashMap<>();
			instances.put(type, byKey);
		}
		byKey.put(key, value);
	}

	/**
	 * The value stays stored, so a screen that is recreated reads it again; null if none was put.
	 */
	public synchronized <T> T getInstance(Class<T> type, String key) {
		Map<String, Object> byKey = instances.get(type);
		return byKey == null ? null : type.cast(byKey.get(key));
	}
}
