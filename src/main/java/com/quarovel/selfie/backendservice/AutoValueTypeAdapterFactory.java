/*
 * Chooses Gson adapters by type. create returns the adapter of the first listed class that the
 * requested type can be assigned to, and null for any other type. Because the checks use
 * isAssignableFrom, asking for a subclass of a listed type, such as a concrete implementation,
 * also yields the parent's adapter. Each adapter comes from that type's static typeAdapter method,
 * given the Gson instance that is asking. Gson caches adapters per type, so this runs about once
 * per type for each Gson instance.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.quarovel.selfie.backendservice.transactionreasons.AdminGiftTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.AdminRemovedTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.BoughtImageTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.CallTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.ChatTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.GiftTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.ModeratorPayoutReason;
import com.quarovel.selfie.backendservice.transactionreasons.VideoTransactionReason;

/**
 * Hands Gson the generated adapter of each AutoValue class of this package and of each
 * transaction reason; null for any other type, so Gson keeps looking.
 */
public final class AutoValueTypeAdapterFactory implements TypeAdapterFactory {

	/**
	 * Returns a new factory that holds no state, so any number of instances behave the same.
	 */
	public static TypeAdapterFactory create() {
		return new AutoValueTypeAdapterFactory();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		// getRawType drops generic arguments, so a parameterized token still matches its plain
		// class.
		Class<?> rawType = type.getRawType();
		// The order of checks matters only when a type is assignable to more than one listed
		// class, in which case the first match wins.
		if (AccountInfo.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) AccountInfo.typeAdapter(gson);
		} else if (CardData.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) CardData.typeAdapter(gson);
		} else if (InstagramImage.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) InstagramImage.typeAdapter(gson);
		} else if (InstagramImages.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) InstagramImages.typeAdapter(gson);
		} else if (InstagramUpload.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) InstagramUpload.typeAdapter(gson);
		} else if (AdminGiftTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) AdminGiftTransactionReason.typeAdapter(gson);
		} else if (AdminRemovedTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) AdminRemovedTransactionReason.typeAdapter(gson);
		} else if (BoughtImageTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) BoughtImageTransactionReason.typeAdapter(gson);
		} else if (CallTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) CallTransactionReason.typeAdapter(gson);
		} else if (ChatTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) ChatTransactionReason.typeAdapter(gson);
		} else if (GiftTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) GiftTransactionReason.typeAdapter(gson);
		} else if (ModeratorPayoutReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) ModeratorPayoutReason.typeAdapter(gson);
		} else if (VideoTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) VideoTransactionReason.typeAdapter(gson);
		} else {
			// Returning null tells Gson this factory does not handle the type, so Gson moves on to
			// the next registered factory or to its built-in adapters.
			return null;
		}
	}
}
