/*
 * Reason for stars taken away by an admin; toString(context, transaction) turns it into display
 * text, and the static factories return the AutoValue_AdminRemovedTransactionReason implementation
 * and its Gson adapter.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;

public abstract class AdminRemovedTransactionReason implements Reason {
	@SerializedName("reason")
	public abstract String reason();

	@Override
	public String toString(Context context, Transaction transaction) {
		// TextUtils.isEmpty treats null and empty alike, so either one yields the
		// admin_removed_stars text, which is used with no format arguments.
		if (!TextUtils.isEmpty(reason())) {
			return reason();
		} else {
			return context.getString(R.string.admin_removed_stars);
		}
	}

	public static AdminRemovedTransactionReason create(String reason) {
		return new AutoValue_AdminRemovedTransactionReason(reason);
	}

	public static TypeAdapter<AdminRemovedTransactionReason> typeAdapter(Gson gson) {
		return new AutoValue_AdminRemovedTransactionReason.GsonTypeAdapter(gson);
	}
}
