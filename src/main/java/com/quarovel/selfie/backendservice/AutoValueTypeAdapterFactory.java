package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.quarovel.selfie.backendservice.transactionreasons.ChatTransactionReason;

/**
 * Hands Gson the generated adapter of each AutoValue class of this package and of
 * ChatTransactionReason; null for any other type, so Gson keeps looking.
 */
public final class AutoValueTypeAdapterFactory implements TypeAdapterFactory {

	public static TypeAdapterFactory create() {
		return new AutoValueTypeAdapterFactory();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class<?> rawType = type.getRawType();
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
		} else if (ChatTransactionReason.class.isAssignableFrom(rawType)) {
			return (TypeAdapter<T>) ChatTransactionReason.typeAdapter(gson);
		} else {
			return null;
		}
	}
}
