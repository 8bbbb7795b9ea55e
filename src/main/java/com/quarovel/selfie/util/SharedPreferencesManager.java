/*
 * Wraps the default SharedPreferences, where each apply() changes the values in memory at once and
 * saves them to disk in the background. savePurchase stores a purchase's original JSON and
 * signature under the key that purchaseKey derives, and removePurchase deletes that same key.
 * getPurchases rebuilds Purchases from every key carrying the purchase prefix. The source ids live
 * in one string set that is copied, changed and written back on each change.
 */
package com.quarovel.selfie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarovel.selfie.data.payment.google.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * The app's default shared preferences: plain values, Play purchases that the backend has not confirmed yet,
 * and iDEAL source ids still to be tracked. Purchases are kept by their order id (the purchase
 * token when there is none) as JSON {"originalJson", "signature"}.
 */
public class SharedPreferencesManager {

	private static final String PURCHASE_PREFIX = "purchase_";
	private static final String KEY_IDEAL_SOURCE_IDS = "ideal_source_ids";
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final SharedPreferences preferences;

	public SharedPreferencesManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	public void savePurchase(Purchase purchase) {
		try {
			JSONObject stored = new JSONObject();
			stored.put("originalJson", purchase.getOriginalJson());
			stored.put("signature", purchase.getSignature());
			preferences.edit().putString(purchaseKey(purchase), stored.toString()).apply();
		} catch (JSONException e) {
			Timber.e(e, "savePurchase: cannot store %s", purchase.getOriginalJson());
		}
	}

	public void removePurchase(Purchase purchase) {
		preferences.edit().remove(purchaseKey(purchase)).apply();
	}

	/**
	 * All stored purchases; entries that cannot be read are skipped.
	 */
	public List<Purchase> getPurchases() {
		List<Purchase> purchases = new ArrayList<>();
		// getAll scans every preference, so any key starting with "purchase_" is read as a
		// purchase; entries that are not such JSON are skipped.
		for (String key : preferences.getAll().keySet()) {
			if (!key.startsWith(PURCHASE_PREFIX)) {
				continue;
			}
			try {
				JSONObject stored = new JSONObject(preferences.getString(key, ""));
				// Each purchase is rebuilt as type "inapp", whatever its type was when saved.
				purchases.add(new Purchase(ITEM_TYPE_INAPP, stored.getString("originalJson"), stored.getString("signature")));
			} catch (JSONException e) {
				Timber.e(e, "getPurchases: cannot read %s", key);
			}
		}
		return purchases;
	}

	public void storeIdealSourceId(String sourceId) {
		// The set returned by getStringSet must not be modified, so a copy is changed and written
		// back.
		Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_IDEAL_SOURCE_IDS, new HashSet<>()));
		ids.add(sourceId);
		preferences.edit().putStringSet(KEY_IDEAL_SOURCE_IDS, ids).apply();
	}

	public void removeIdealSourceId(String sourceId) {
		Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_IDEAL_SOURCE_IDS, new HashSet<>()));
		ids.remove(sourceId);
		preferences.edit().putStringSet(KEY_IDEAL_SOURCE_IDS, ids).apply();
	}

	/**
	 * The stored source ids at the time of subscription.
	 */
	public Observable<String> getIdealSourceIds() {
		// defer reads the set again on each subscription, and copying it into a list keeps later
		// writes from affecting an iteration under way.
		return Observable.defer(() -> Observable.fromIterable(
				new ArrayList<>(preferences.getStringSet(KEY_IDEAL_SOURCE_IDS, new HashSet<>()))));
	}

	private static String purchaseKey(Purchase purchase) {
		String id;
		try {
			JSONObject json = new JSONObject(purchase.getOriginalJson());
			// The id falls back from orderId to purchaseToken, then to "" if neither exists;
			// {"orderId":"A1"} gives "purchase_A1". Saving and removing must derive the same key,
			// which is why both use this method.
			id = json.optString("orderId", json.optString("purchaseToken"));
		} catch (JSONException e) {
			id = purchase.getOriginalJson();
		}
		return PURCHASE_PREFIX + id;
	}
}
