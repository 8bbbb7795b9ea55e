/*
 * Immutable upload record holding an id and its images. Both factories delegate to
 * AutoValue_InstagramUpload, and typeAdapter supplies the adapter used for nested parsing.
 */
package com.quarovel.selfie.backendservice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
abstract class InstagramUpload
{
	abstract String id();
	abstract InstagramImages images();

	public static InstagramUpload create(String id, InstagramImages images) {
		return new AutoValue_InstagramUpload(id, images);
	}

	public static TypeAdapter<InstagramUpload> typeAdapter(Gson gson) {
		return new AutoValue_InstagramUpload.GsonTypeAdapter(gson);
	}
}
