/*
 * Carries a single name for a moderator payout, bound to the "name" JSON key, and shows that name
 * as its display text.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.backendservice.Transaction;

@AutoValue
public abstract class ModeratorPayoutReason implements Reason {

    @Override
    public String toString(Context context, Transaction transaction) {
        // The context and transaction are not used.
        return name();
    }

    @SerializedName("name")
	public abstract String name();

	public static ModeratorPayoutReason create( String name ){
        return new AutoValue_ModeratorPayoutReason(name);
    }

    public static TypeAdapter<ModeratorPayoutReason> typeAdapter( Gson gson ){
        return new AutoValue_ModeratorPayoutReason.GsonTypeAdapter( gson );
    }
}
