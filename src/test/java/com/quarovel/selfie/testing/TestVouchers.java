package com.quarovel.selfie.testing;

import static org.junit.Assert.assertEquals;

import com.quarovel.selfie.BuildConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Vouchers made through the backend stand-in's admin route (master key), for the app to redeem.
 */
public final class TestVouchers {

	private TestVouchers() {
	}

	/** A voucher worth the given stars and premium days (0 = none). */
	public static void create(String code, int stars, int days) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(new URL(BuildConfig.PARSE_SERVER_URL), "/admin/vouchers").openConnection();
		http.setRequestMethod("POST");
		http.setRequestProperty("X-Parse-Master-Key", "selfie-master");
		http.setRequestProperty("Content-Type", "application/json");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(String.format("{\"code\":\"%s\",\"currency_units\":%d,\"days\":%d}", code, stars, days).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(201, http.getResponseCode());
	}
}
