/*
 * An immutable result pairing a Purchase with whether the backend accepted it, built only through
 * ok or notOk.
 */
package com.quarovel.selfie.data.payment.google;

/**
 * Class to reflect the backend's confirmation after sending the purchase from Google
 */
public class PurchaseState {

	private boolean processed;
	private Purchase purchase;

	/**
	 * Private, so ok and notOk are the only ways to create one.
	 */
	private PurchaseState(boolean processed, Purchase purchase) {
		this.processed = processed;
		this.purchase = purchase;
	}

	public static PurchaseState ok(Purchase purchase) {
		return new PurchaseState(true, purchase);
	}

	public static PurchaseState notOk(Purchase purchase) {
		return new PurchaseState(false, purchase);
	}

	public boolean isProcessed() {
		return processed;
	}

	public Purchase getPurchase() {
		return purchase;
	}
}
