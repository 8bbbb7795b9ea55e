package com.quarovel.selfie.testing;

import static org.junit.Assert.assertTrue;

import com.quarovel.selfie.BuildConfig;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Test data set up through the backend stand-in's Parse REST interface (master key for setup only).
 */
public final class TestBackend {

	private static final String MASTER_KEY = "selfie-master";

	private TestBackend() {
	}

	/** A user with a unique name starting with prefix; password "secret1". Returns its objectId. */
	public static String createUser(String username) throws Exception {
		return request("POST", "users", String.format("{\"username\":\"%s\",\"password\":\"secret1\",\"email\":\"%s@mail.example\"}",
				username, username)).getString("objectId");
	}

	public static String uniqueName(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** Creates an object of a Parse class with the master key; returns its objectId. */
	public static String create(String className, String json) throws Exception {
		return request("POST", "classes/" + className, json).getString("objectId");
	}

	public static JSONObject get(String path) throws Exception {
		return request("GET", path, null);
	}

	public static JSONObject request(String method, String path, String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APPLICATION_ID);
		http.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		http.setRequestProperty("Content-Type", "application/json");
		if (json != null) {
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = http.getResponseCode();
		try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
			 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = scanner.hasNext() ? scanner.next() : "{}";
			assertTrue(method + " " + path + ": " + code + " " + body, code < 300);
			return new JSONObject(body);
		}
	}

	/** A Parse pointer to a user, for REST bodies. */
	public static String userPointer(String objectId) {
		return pointer("_User", objectId);
	}

	public static String pointer(String className, String objectId) {
		return String.format("{\"__type\":\"Pointer\",\"className\":\"%s\",\"objectId\":\"%s\"}", className, objectId);
	}
}
