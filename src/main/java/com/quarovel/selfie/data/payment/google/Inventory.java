package com.quarovel.selfie.data.payment.google;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The purchases the Play store reports as owned (bought and not yet consumed), by SKU.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new LinkedHashMap<>();

	@Inject
	public Inventory() {
	}

	public synchronized List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchases.values());
	}

	synchronized void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	synchronized void erasePurchase(String sku) {
		purchases.remove(sku);
	}

	synchronized void clear() {
		purchases.clear();
	}
}
