/*
 * Stand-in for the Google Play Store app's billing service (action
 * com.android.vending.billing.InAppBillingService.BIND), which is not on this machine; the billing
 * library, com.android.billingclient:billing 5.1.0, is real and binds to it as to the store's. The
 * library talks to the service through its AIDL interface, which it ships under obfuscated names
 * (play_billing.zze); this Binder implements that interface in process. It lists every product asked
 * for, owns nothing and answers unpaid: every purchase flow is answered as cancelled by the user.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingServiceStandIn extends Binder implements zze {

	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int ERROR = 6;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;

	public InAppBillingServiceStandIn(Context context) {
		this.context = context;
		attachInterface(this, "com.android.vending.billing.IInAppBillingService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** isBillingSupported: in-app products and subscriptions, every API version the library asks for. */
	@Override
	public int zzr(int apiVersion, String packageName, String type) {
		return OK;
	}

	/** getSkuDetailsExtraParams: the details of every product in ITEM_ID_LIST. */
	@Override
	public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
		ArrayList<String> details = new ArrayList<>();
		try {
			for (String productId : skus.getStringArrayList("ITEM_ID_LIST")) {
				details.add(new JSONObject()
						.put("productId", productId)
						.put("type", type)
						.put("title", productId + " (" + appLabel(packageName) + ")")
						.put("name", productId)
						.put("description", "")
						.put("oneTimePurchaseOfferDetails", new JSONObject()
								.put("priceAmountMicros", 990000L)
								.put("priceCurrencyCode", "EUR")
								.put("formattedPrice", "0,99 €"))
						.toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/** getPurchasesExtraParams: nothing is owned. */
	@Override
	public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
		return answer;
	}

	/** getBuyIntentExtraParams: unpaid, the user cancels. */
	@Override
	public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		return answer(USER_CANCELED);
	}

	/** consumePurchaseExtraParams: nothing is owned, so nothing can be consumed. */
	@Override
	public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
		return answer(ITEM_NOT_OWNED);
	}

	private CharSequence appLabel(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	// Not reached by the app's calls.
	@Override
	public int zza(int apiVersion, String packageName, String purchaseToken) {
		return ERROR;
	}

	@Override
	public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
		return ERROR;
	}

	@Override
	public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
		return answer(ERROR);
	}

	@Override
	public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return answer(ERROR);
	}

	@Override
	public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		return answer(ERROR);
	}

	@Override
	public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
		return answer(ERROR);
	}

	@Override
	public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
		return answer(ERROR);
	}

	@Override
	public Bundle zzm(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
		return answer(ERROR);
	}

	@Override
	public void zzn(int apiVersion, String packageName, Bundle extraParams, zzg callback) throws RemoteException {
		callback.zza(answer(ERROR));
	}
}
