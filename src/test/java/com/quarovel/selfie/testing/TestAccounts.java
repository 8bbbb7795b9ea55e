package com.quarovel.selfie.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The logged-in user's star account on the backend stand-in's Selfie API, read as the app reads it, and
 * the stand-in's provider pages visited as a browser does.
 */
public final class TestAccounts {

	private TestAccounts() {
	}

	/** The logged-in user's account (accountOutbox, accountInbox, membershipUntil). */
	public static JSONObject account() throws Exception {
		return new JSONObject(get(BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers"));
	}

	/**
	 * The logged-in user earns stars (accountInbox): a new fan gets them through a voucher and transfers
	 * them to the user the way the app's transfer does.
	 */
	public static void earn(int stars) throws Exception {
		String fan = TestBackend.uniqueName("fan");
		String fanId = TestBackend.createUser(fan);
		HttpURLConnection login = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + "login?username=" + fan + "&password=secret1")
				.openConnection();
		login.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APPLICATION_ID);
		login.setRequestProperty("X-Parse-Client-Key", BuildConfig.PARSE_CLIENT_KEY);
		String token = new JSONObject(read(login)).getString("sessionToken");
		TestBackend.giveStars(fanId, token, stars);
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers/accounts/transfer").openConnection();
		http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((fanId + ":" + token).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("amount=" + stars + "&receiverParseObjectId=" + ParseUser.getCurrentUser().getObjectId()).getBytes(StandardCharsets.UTF_8));
		}
		read(http);
	}

	/** A GET as a browser on the stand-in's pages does it (no redirects followed); returns where it redirects. */
	public static String browse(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setInstanceFollowRedirects(false);
		assertEquals(url, 302, http.getResponseCode());
		return http.getHeaderField("Location");
	}

	private static String get(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		ParseUser user = ParseUser.getCurrentUser();
		String auth = user.getObjectId() + ":" + user.getSessionToken();
		http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		return read(http);
	}

	private static String read(HttpURLConnection http) throws Exception {
		int code = http.getResponseCode();
		try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
			 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String text = scanner.hasNext() ? scanner.next() : "{}";
			assertTrue(http.getURL() + ": " + code + " " + text, code < 300);
			return text;
		}
	}
}
