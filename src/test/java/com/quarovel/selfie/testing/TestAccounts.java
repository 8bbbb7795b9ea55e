package com.quarovel.selfie.testing;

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
 * Star accounts of the logged-in user on the backend stand-in's Selfie API: stars are given through a
 * voucher made with the master key (setup only), the balance is read as the app's API reads it.
 */
public final class TestAccounts {

	private TestAccounts() {
	}

	/** Gives the logged-in user spendable stars (and membership days) by redeeming a new voucher. */
	public static void giveStars(int stars, int days) throws Exception {
		String code = TestBackend.uniqueName("v");
		call("POST", BuildConfig.SELFIE_API_URL + "admin/vouchers", "application/json",
				String.format("{\"code\":\"%s\",\"currency_units\":%d,\"days\":%d}", code, stars, days), true);
		call("POST", BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers/accounts/voucher",
				"application/x-www-form-urlencoded", "code=" + code, false);
	}

	/** The logged-in user's account (accountOutbox, accountInbox, membershipUntil). */
	public static JSONObject account() throws Exception {
		return new JSONObject(call("GET", BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers", null, null, false));
	}

	/** A GET as a browser on the stand-in's pages does it (no redirects followed); returns the status. */
	public static int browse(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setInstanceFollowRedirects(false);
		return http.getResponseCode();
	}

	private static String call(String method, String url, String type, String body, boolean master) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestMethod(method);
		if (master) {
			http.setRequestProperty("X-Parse-Master-Key", "selfie-master");
		} else {
			ParseUser user = ParseUser.getCurrentUser();
			String auth = user.getObjectId() + ":" + user.getSessionToken();
			http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		}
		if (body != null) {
			http.setRequestProperty("Content-Type", type);
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = http.getResponseCode();
		try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
			 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String text = scanner.hasNext() ? scanner.next() : "{}";
			assertTrue(method + " " + url + ": " + code + " " + text, code < 300);
			return text;
		}
	}
}
