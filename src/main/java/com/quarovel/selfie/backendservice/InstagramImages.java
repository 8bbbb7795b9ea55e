/*
 * Immutable set of three image sizes. create builds AutoValue_InstagramImages, and typeAdapter
 * supplies that class's Gson adapter.
 */
package com.quarovel.selfie.backendservice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
abstract class InstagramImages
{
	/**
	 * These names match the literal keys in AutoValue_InstagramImages.GsonTypeAdapter, and both
	 * places must change together.
	 */
	@SerializedName("thumbnail")
	abstract InstagramImage thumbnail();

	@SerializedName("low_resolution")
	abstract InstagramImage lowResolution();

	@SerializedName("standard_resolution")
	abstract InstagramImage standardResolution();

	public static InstagramImages create(InstagramImage thumbnail, InstagramImage lowResolution, InstagramImage standardResolution) {
		return new AutoValue_InstagramImages(thumbnail, lowResolution, standardResolution);
	}

	public static TypeAdapter<InstagramImages> typeAdapter(Gson gson) {
		return new AutoValue_InstagramImages.GsonTypeAdapter(gson);
	}
}
