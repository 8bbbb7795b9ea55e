/*
 * Reason for stars granted by an admin, turned into display text by toString(context,
 * transaction); create and typeAdapter both return the AutoValue_AdminGiftTransactionReason
 * implementation.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;

public abstract class AdminGiftTransactionReason implements Reason {
	@SerializedName("reason")
	public abstract String reason();

	@Override
	public String toString(Context context, Transaction transaction) {
		// A non-empty reason is shown as is; a null or empty one falls back to the
		// admin_gifted_stars string filled in with the app label. The transaction argument is not
		// read.
		if (!TextUtils.isEmpty(reason())) {
			return reason();
		} else {
			return context.getString(R.string.admin_gifted_stars, context.getString(R.string.app_label));
		}
	}

	public static AdminGiftTransactionReason create(String reason) {
		return new AutoValue_AdminGiftTransactionReason(reason);
	}

	public static TypeAdapter<AdminGiftTransactionReason> typeAdapter(Gson gson) {
		return new AutoValue_AdminGiftTransactionReason.GsonTypeAdapter(gson);
	}
}
