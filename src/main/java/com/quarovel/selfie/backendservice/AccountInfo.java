package com.quarovel.selfie.backendservice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Date;

/**
 * The user's star account from the backend: accountOutbox holds the spendable stars, accountInbox
 * the received (exchangeable) ones. Times are milliseconds since the epoch.
 */
@AutoValue
public abstract class AccountInfo {

	public abstract int accountInbox();

	public abstract int accountOutbox();

	public abstract String parseObjectId();

	public abstract long createdAt();

	public abstract long updatedAt();

	public abstract long deletedAt();

	public abstract long membershipUntil();

	/**
	 * Stands in when the account could not be loaded: no stars and no membership.
	 */
	public static AccountInfo empty() {
		return new AutoValue_AccountInfo(0, 0, null, 0, 0, 0, 0);
	}

	/**
	 * Premium while the membership end lies in the future.
	 */
	public boolean hasPremium() {
		return membershipUntil() > System.currentTimeMillis();
	}

	public Date getMembershipUntil() {
		return new Date(membershipUntil());
	}

	public static TypeAdapter<AccountInfo> typeAdapter(final Gson gson) {
		return new AutoValue_AccountInfo.GsonTypeAdapter(gson);
	}
}
