/*
 * Builds Retrofit callbacks that react to only one outcome. fail handles transport or conversion
 * errors, response handles every server reply, and the other outcome falls through to the no-op
 * base.
 */
package com.quarovel.selfie.backendservice.calls;

import com.quarovel.selfie.common.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public final class Callbacks {

	/**
	 * One raw no-op instance serves every type parameter, so empty() returns it through the
	 * unchecked conversion covered by the class-level suppression.
	 */
	private static final Callback EMPTY = new BaseCallback<>();

	public static <T> Callback<T> empty() {
		return EMPTY;
	}

	public static <T> Callback<T> fail(Functions.BiConsumer<Call<T>, Throwable> handler) {
		return new BaseCallback<T>() {

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				handler.invoke(call, t);
			}
		};
	}

	/**
	 * Retrofit also reports HTTP error statuses through onResponse, so the handler has to check
	 * the status itself.
	 */
	public static <T> Callback<T> response(Functions.BiConsumer<Call<T>, Response<T>> handler) {
		return new BaseCallback<T>() {

			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				handler.invoke(call, response);
			}
		};
	}

	private static class BaseCallback<T> implements Callback<T> {

		@Override
		public void onFailure(Call<T> call, Throwable t) {}

		@Override
		public void onResponse(Call<T> call, Response<T> response) {}
	}
}
