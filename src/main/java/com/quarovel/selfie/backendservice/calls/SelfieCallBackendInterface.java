/*
 * Declares the call API endpoints as Retrofit methods, all under /callsapi/v1, and
 * SelfieCallClient.getService() creates the live implementation. Call results must be executed or
 * enqueued by the caller, while getVideoPricing yields an Observable through the RxJava2 call
 * adapter.
 */
package com.quarovel.selfie.backendservice.calls;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SelfieCallBackendInterface {

	/**
	 * The leading slash makes Retrofit resolve each path from the host root of the base URL,
	 * dropping any path the base URL itself carries.
	 */
	String BASEPATH = "/callsapi/v1";

	@POST( BASEPATH + "/createcall" )
	@FormUrlEncoded
	Call<InitCallResponse> initiateCall( @Field( "userID" ) String userId, @Field( "partnerID" ) String partnerID, @Field( "clientID" ) String clientID );

	@GET( BASEPATH + "/user/online" )
	Call<HashMap<String, VideoUserOnlineResponse>> isVideoChatUserOnline( @Query( "id" ) String parseID );

	@POST( BASEPATH + "/stream" )
	@FormUrlEncoded
	Call<StartVideoStreamResponse> startVideoStream( @Field( "userID" ) String userId,
													 @Field( "partnerID" ) String partnerID,
													 @Field( "clientID" ) String clientID,
													 @Field( "language" ) String language );

	@GET( BASEPATH + "/stream/pricing" )
	Observable<PricingResponse> getVideoPricing();

	@DELETE( BASEPATH + "/stream/{id}" )
	Call<GeneralResponse> cancelVideoStream( @Path( "id" ) String streamUUID );

	/**
	 * The Gson converter sends the String body as a JSON string literal, quotes included.
	 */
	@PUT( BASEPATH + "/stream/{id}" )
	Call<GeneralResponse> keepVideoStreamAlive( @Path( "id" ) String chatId, @Body String user );

	@FormUrlEncoded
	@POST( BASEPATH + "/user/{user}/number" )
	Call<VerificationResponse> verifyNumber( @Path( "user" ) String parseObjectId, @Field( "clientID" ) String clientID );

	final class Constants{
		/**
		 * GeneralResponse.isNotEnoughStarsResult compares ResultCode against this value.
		 */
		public static final int RESULT_CODE_NOT_ENOUGH_STARS = 4;

		/**
		 * 402 is the standard HTTP Payment Required status.
		 */
		public static final int HTTP_STATUS_NOT_ENOUGH_STARS = 402;
	}
}
