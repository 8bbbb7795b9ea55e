/*
 * Immutable upload image record of width, height and url. create and typeAdapter both delegate to
 * AutoValue_InstagramImage, giving Gson a hand-built adapter for this abstract type.
 */
package com.quarovel.selfie.backendservice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
abstract class InstagramImage
{
	abstract Integer width();
	abstract Integer height();
	abstract String url();

	public static InstagramImage create(Integer width, Integer height, String url) {
		return new AutoValue_InstagramImage(width, height, url);
	}

	public static TypeAdapter<InstagramImage> typeAdapter(Gson gson) {
		return new AutoValue_InstagramImage.GsonTypeAdapter(gson);
	}
}
