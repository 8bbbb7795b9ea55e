/*
 * Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics): a screen view with one product
 * and its action, as hit parameters.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {

		private final Map<String, String> params = new HashMap<>();
		private int products;

		public ScreenViewBuilder() {
			params.put("&t", "screenview");
		}

		public ScreenViewBuilder addProduct(Product product) {
			products++;
			for (Map.Entry<String, String> e : product.params().entrySet()) {
				params.put("&pr" + products + e.getKey(), e.getValue());
			}
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			params.putAll(action.params());
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(params);
		}
	}
}
