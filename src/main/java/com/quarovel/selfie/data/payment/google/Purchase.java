package com.quarovel.selfie.data.payment.google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play in-app purchase as the Play store signed it: the original JSON and its signature
 * go to the backend unchanged, which checks them again.
 */
public class Purchase {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String token;

	/**
	 * @param itemType "inapp" or "subs"
	 * @throws JSONException if the purchase JSON can't be read
	 */
	public Purchase(String itemType, String originalJson, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = originalJson;
		this.signature = signature;
		JSONObject json = new JSONObject(originalJson);
		// Play billing 5 writes "productIds"; older purchases carry a single "productId".
		JSONArray productIds = json.optJSONArray("productIds");
		this.sku = productIds != null && productIds.length() > 0 ? productIds.getString(0) : json.optString("productId");
		this.token = json.optString("token", json.optString("purchaseToken"));
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
