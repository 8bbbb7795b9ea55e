package com.quarovel.selfie.testing;

import static org.junit.Assert.assertTrue;

import com.quarovel.selfie.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

	/** Stores a text file on the Parse server; returns its REST value ({"__type":"File",...}). */
	public static String uploadFile(String name, String contentType, String text) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + "files/" + name).openConnection();
		http.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APPLICATION_ID);
		JSONObject file = send(http, "POST", contentType, text);
		return String.format("{\"__type\":\"File\",\"name\":\"%s\",\"url\":\"%s\"}", file.getString("name"), file.getString("url"));
	}

	/** Creates an object of a Parse class with the master key; returns its objectId. */
	public static String create(String className, String json) throws Exception {
		return request("POST", "classes/" + className, json).getString("objectId");
	}

	/** The objects of a Parse class matching a REST where clause (JSON). */
	public static JSONArray query(String className, String where) throws Exception {
		return get("classes/" + className + "?where=" + URLEncoder.encode(where, "UTF-8")).getJSONArray("results");
	}

	public static JSONObject get(String path) throws Exception {
		return request("GET", path, null);
	}

	public static JSONObject request(String method, String path, String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + path).openConnection();
		http.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APPLICATION_ID);
		return send(http, method, "application/json", json);
	}

	/**
	 * Credits stars to a user's account the way a shop does: a voucher made with the master key and
	 * redeemed with the user's session (objectId : session token).
	 */
	public static void giveStars(String userId, String sessionToken, int stars) throws Exception {
		String code = uniqueName("V");
		createVoucher(code, stars, 0);
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers/accounts/voucher").openConnection();
		http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((userId + ":" + sessionToken).getBytes(StandardCharsets.UTF_8)));
		send(http, "POST", "application/x-www-form-urlencoded", "code=" + code);
	}

	/** A voucher worth the given stars and premium days (0 = none), made with the master key, for the app to redeem. */
	public static void createVoucher(String code, int stars, int days) throws Exception {
		send((HttpURLConnection) new URL(BuildConfig.SELFIE_API_URL + "admin/vouchers").openConnection(), "POST",
				"application/json", String.format("{\"code\":\"%s\",\"currency_units\":%d,\"days\":%d}", code, stars, days));
	}

	private static JSONObject send(HttpURLConnection http, String method, String contentType, String json) throws Exception {
		http.setRequestMethod(method);
		http.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		http.setRequestProperty("Content-Type", contentType);
		String path = http.getURL().getPath();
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
