/*
 * Turns coordinates or a place name into Addresses with one blocking GET to the configured
 * geocoding URL, and formats an Address as a short place text. Both lookups build a query on that
 * URL and pass it to request. request adds the default locale's language, runs the call on the
 * shared client and hands the JSON body to parse. parse copies at most five results, mapping the
 * types of each address component onto Address fields. A failed call or unreadable answer gives
 * null, while a readable answer without results gives an empty list.
 */
package com.quarovel.selfie.util;

import android.location.Address;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.quarovel.selfie.BuildConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Geocoding over the web for devices whose Geocoder finds nothing: a geocoding JSON service
 * (BuildConfig.GEOCODE_URL, in the Google geocoding API's format), results turned into Addresses in
 * the device language. Calls block; run them off the main thread.
 */
public class MyGeoCoder {

	private static final String GEOCODE_URL = BuildConfig.GEOCODE_URL;
	private static final int MAX_RESULTS = 5;

	/**
	 * One client serves every lookup, so its connection pool and threads are reused between calls.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static List<Address> getFromLocation(double latitude, double longitude) {
		// Locale.US keeps a decimal point: 52.52, 13.405 becomes "52.520000,13.405000", where a
		// locale with decimal commas would give "52,520000,13,405000" and the pair could not be
		// told apart.
		return request(HttpUrl.get(GEOCODE_URL).newBuilder()
				.addQueryParameter("latlng", String.format(Locale.US, "%f,%f", latitude, longitude)));
	}

	public static List<Address> getFromLocationName(String locationName) {
		return request(HttpUrl.get(GEOCODE_URL).newBuilder().addQueryParameter("address", locationName));
	}

	/**
	 * The first parts of the address that are set, joined by ", ": 1 gives "postal code locality",
	 * 2 adds the region, 3 the country; for example "10115 Berlin, Berlin".
	 */
	public static String nomalize(Address address, int parts) {
		List<String> texts = new ArrayList<>();
		// trim drops the joining space when either part is missing: a locality of "Berlin" alone
		// gives "Berlin", and neither part gives "", which the loop below skips.
		String place = ((address.getPostalCode() != null ? address.getPostalCode() : "") + " "
				+ (address.getLocality() != null ? address.getLocality() : "")).trim();
		String[] candidates = {place, address.getAdminArea(), address.getCountryName()};
		for (String candidate : candidates) {
			// Skipped candidates use no slot, so without a region a parts value of 2 gives the
			// place and the country; parts of 0 or less gives "".
			if (texts.size() < parts && !TextUtils.isEmpty(candidate)) {
				texts.add(candidate);
			}
		}
		return TextUtils.join(", ", texts);
	}

	/**
	 * Null when the request fails or the answer cannot be read.
	 */
	private static List<Address> request(HttpUrl.Builder url) {
		// The same locale sets both the language parameter and the locale of every Address built
		// from the answer.
		Locale locale = Locale.getDefault();
		Request request = new Request.Builder()
				.url(url.addQueryParameter("language", locale.getLanguage()).build())
				.build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				Timber.e("geocoding failed: HTTP %d", response.code());
				return null;
			}
			// The body is read whole here; closing the response in try-with-resources releases the
			// connection on every path.
			return parse(new JSONObject(response.body().string()), locale);
		} catch (IOException | JSONException e) {
			Timber.e(e, "geocoding failed");
			return null;
		}
	}

	private static List<Address> parse(JSONObject json, Locale locale) throws JSONException {
		List<Address> addresses = new ArrayList<>();
		JSONArray results = json.optJSONArray("results");
		if (results == null) {
			return addresses;
		}
		for (int i = 0; i < results.length() && addresses.size() < MAX_RESULTS; i++) {
			JSONObject result = results.getJSONObject(i);
			Address address = new Address(locale);
			address.setAddressLine(0, result.optString("formatted_address"));
			JSONArray components = result.optJSONArray("address_components");
			for (int c = 0; components != null && c < components.length(); c++) {
				JSONObject component = components.getJSONObject(c);
				String longName = component.optString("long_name");
				JSONArray types = component.optJSONArray("types");
				// A component may list several types, and each known one sets its field; a later
				// component with the same type overwrites an earlier one.
				for (int t = 0; types != null && t < types.length(); t++) {
					switch (types.getString(t)) {
						case "postal_code":
							address.setPostalCode(longName);
							break;
						case "locality":
							address.setLocality(longName);
							break;
						case "sublocality":
							address.setSubLocality(longName);
							break;
						case "administrative_area_level_1":
							address.setAdminArea(longName);
							break;
						case "country":
							address.setCountryName(longName);
							address.setCountryCode(component.optString("short_name"));
							break;
						case "route":
							address.setThoroughfare(longName);
							break;
						default:
							break;
					}
				}
			}
			// A missing lat or lng becomes NaN through optDouble.
			JSONObject location = result.optJSONObject("geometry") != null
					? result.getJSONObject("geometry").optJSONObject("location") : null;
			if (location != null) {
				address.setLatitude(location.optDouble("lat"));
				address.setLongitude(location.optDouble("lng"));
			}
			addresses.add(address);
		}
		return addresses;
	}
}
