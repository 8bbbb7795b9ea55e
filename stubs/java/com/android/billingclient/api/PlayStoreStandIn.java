/*
 * Stand-in for the Google Play Store app's billing service, which is not on this machine (the
 * billing library itself, com.android.billingclient:billing 5.1.0, is real). It lists every
 * product asked for, owns nothing and answers a purchase flow as cancelled, unless a test calls
 * setNextPurchase: then the flow delivers that purchase, signed with the key whose public half is
 * BuildConfig.PLAY_BILLING_PUBLIC_KEY. It lives in the library's package to build ProductDetails.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreStandIn extends BillingClient {

	private static final String SIGNING_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAMNhKcxUInsXvZmkJBZUaeJ+u+xbj6roZUj9w+wKxosa1gbu83E2JFLpVikHYHBjdIminDehOzxBpLwkQbvCDgsXFmcPJGSMPCBtNC2CYJ/KPzCsBgWdNq5elL4cbAUNXlwcfmXAfkyv0K//p/OAZ9/z2oIy34VR5RNQGaQM8Z0BAgMBAAECgYEAmzqGP/4UiyHYlMoxlcAphDdWzToN0ibj2fMsh0wkZH7EzytoJWlzwJ/8wYpH1+NcwsF8RkKGUqCA5q4Tv7408rwHhP+vIqITl9kX/q1HHqFpQGD+bWNjjcYqlKjn09k32RBVfZ7+dD7e3qW/3+lAqnjPWWJluPsB0tJWYn5xQiUCQQDz1zwWS3kaKmZCWBBTtocjv2pN/knqGP8szoO9DkaJP/xFUx8id1DtglqbzV4sMq6DUPmBF9pKMQJpYWEkgalrAkEAzR9LMHFsua1/rT4fJwjyZuOroUAR8l4hNe6Wv0uq0LNLninvENugypW77np4pmolUCNWaMD9Ux6N8rSPXbpSQwJBAMtKEDBOL+Keoq6BGOuR60zkUs4/SIRA3s0OR0qg0jGvBLUPPY/QhcnduYjXSMH0ZwXXxovXxQfBoE8W/pQe/Y0CQBRqh/ZTY8n7XdjldP5SoqXhBUUwdljUS6Ptkm2J33+USPN+IwBfi9p+Gs16vSV7LSmTytb0VoJ+aQx+MkLW97cCQQC741OKDJHZVRhs3qDUpFyOWM2oL4/9jySOUgMdXup5Xz8AB2ZnXKIVsvkZUg1Q0qg8bg0ZISdYGEddTedRHbQT";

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
			purchases.add(signedPurchase(paidSku));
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

	private Purchase signedPurchase(String sku) {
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
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(SIGNING_KEY, Base64.DEFAULT)));
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			signer.update(json.getBytes());
			return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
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
