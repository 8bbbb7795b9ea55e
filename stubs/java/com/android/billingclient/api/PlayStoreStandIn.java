/*
 * Stand-in for the Google Play Store app's billing service, which is not on this machine (the
 * billing library itself, com.android.billingclient:billing 5.1.0, is real). It lists every
 * product asked for, owns nothing and answers a purchase flow as cancelled, unless a test calls
 * setNextPurchase: then the flow delivers that purchase, unsigned (no key stands in for the Play Store's, so
 * the app's signature check refuses it). It lives in the library's package to build ProductDetails.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreStandIn extends BillingClient {


	private static final List<Purchase> owned = new ArrayList<>();
	private static String nextPurchaseSku;
	private static int purchaseCount;

	private final Context context;
	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	private PlayStoreStandIn(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static BillingClient newBillingClient(Context context, PurchasesUpdatedListener listener) {
		return new PlayStoreStandIn(context, listener);
	}

	/** A test's own call: the next purchase flow pays for this product. */
	public static synchronized void setNextPurchase(String sku) {
		nextPurchaseSku = sku;
	}

	@Override
	public void startConnection(BillingClientStateListener stateListener) {
		connected = true;
		stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	@Override
	public boolean isReady() {
		return connected;
	}

	@Override
	public int getConnectionState() {
		return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
	}

	@Override
	public void endConnection() {
		connected = false;
	}

	@Override
	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> list = new ArrayList<>();
		try {
			for (Object o : params.zza()) {
				QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) o;
				JSONObject json = new JSONObject()
						.put("productId", product.zza())
						.put("type", product.zzb())
						.put("title", product.zza() + " (" + context.getApplicationInfo().loadLabel(context.getPackageManager()) + ")")
						.put("name", product.zza())
						.put("description", "")
						.put("oneTimePurchaseOfferDetails", new JSONObject()
								.put("priceAmountMicros", 990000L)
								.put("priceCurrencyCode", "EUR")
								.put("formattedPrice", "0,99 €"));
				list.add(new ProductDetails(json.toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), list);
	}

	@Override
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String sku = ((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza().getProductId();
		final String paidSku;
		synchronized (PlayStoreStandIn.class) {
			paidSku = sku.equals(nextPurchaseSku) ? nextPurchaseSku : null;
			nextPurchaseSku = null;
		}
		handler.post(() -> {
			if (paidSku == null) {
				listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
				return;
			}
			List<Purchase> purchases = new ArrayList<>();
			purchases.add(unsignedPurchase(paidSku));
			synchronized (PlayStoreStandIn.class) {
				owned.addAll(purchases);
			}
			listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
		});
		return result(BillingResponseCode.OK);
	}

	@Override
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		boolean removed = false;
		synchronized (PlayStoreStandIn.class) {
			for (Purchase purchase : new ArrayList<>(owned)) {
				if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
					removed = owned.remove(purchase);
				}
			}
		}
		responseListener.onConsumeResponse(result(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
	}

	@Override
	public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
		List<Purchase> list;
		synchronized (PlayStoreStandIn.class) {
			list = new ArrayList<>(owned);
		}
		responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
	}

	private Purchase unsignedPurchase(String sku) {
		try {
			int number;
			synchronized (PlayStoreStandIn.class) {
				number = ++purchaseCount;
			}
			String json = new JSONObject()
					.put("orderId", "GPA.0000-0000-0000-" + number)
					.put("packageName", context.getPackageName())
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("purchaseToken", "token-" + number + "-" + sku)
					.put("quantity", 1)
					.put("acknowledged", false)
					.toString();
			// Unsigned: no key stands in for the Play Store's, so the app's signature check refuses it.
			return new Purchase(json, "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	// Not called by the app.
	@Override
	public BillingResult isFeatureSupported(String feature) {
		throw new UnsupportedOperationException();
	}

	@Override
	public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
		throw new UnsupportedOperationException();
	}
}
