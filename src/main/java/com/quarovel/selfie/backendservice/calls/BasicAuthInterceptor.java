/*
 * Adds a Basic Authorization header built from the current user's object id and session token,
 * plus a JSON Accept header, to each request passing through the client.
 */
package com.quarovel.selfie.backendservice.calls;

import com.quarovel.selfie.model.SelfieUser;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class BasicAuthInterceptor implements Interceptor {

	@Override
	public Response intercept( Chain chain ) throws IOException {

		// Credentials.basic joins the two values as id:token, Base64-encodes them and prefixes
		// Basic. The current user is read again on every request.
		String basicAuth = Credentials.basic( SelfieUser.getCurrentSelfieUser().getObjectId(), SelfieUser.getCurrentSelfieUser().getSessionToken() );

		Request request = chain.request();

		Headers headers = new Headers.Builder()
				.add( "Authorization", basicAuth )
				.add( "Accept", "application/json" )
				.build();

		// Only header names are logged so the credentials never end up in the log
		for ( String name : headers.names() ) {
			Timber.d( "AUTH_HEADERS: %s", name );
		}

		// headers() replaces the request's whole header set, so any header set earlier is dropped
		// and only these two go out.
		Request authenticatedRequest = request.newBuilder().headers( headers ).build();

		return chain.proceed( authenticatedRequest );
	}
}
