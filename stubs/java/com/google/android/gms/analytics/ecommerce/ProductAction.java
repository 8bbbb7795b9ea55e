/*
 * Stand-in for Google Analytics' ecommerce ProductAction (see com.google.android.gms.analytics.GoogleAnalytics).
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

	public static final String ACTION_PURCHASE = "purchase";

	private final Map<String, String> params = new HashMap<>();

	public ProductAction(String action) {
		params.put("&pa", action);
	}

	public ProductAction setTransactionId(String id) {
		params.put("&ti", id);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		params.put("&ta", affiliation);
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		params.put("&tr", String.valueOf(revenue));
		return this;
	}

	public Map<String, String> params() {
		return params;
	}
}
