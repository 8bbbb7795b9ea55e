/*
 * Declares the account, payment, payout and transaction endpoints under /api/v1 as Retrofit
 * methods. Single and Completable results need an RxJava2 call adapter on the Retrofit instance
 * that creates this interface, while Call methods must be executed or enqueued by the caller. Form
 * methods send their arguments as url-encoded body fields, and GET methods send them in the query
 * string, which Retrofit percent-encodes.
 */
package com.quarovel.selfie.backendservice.services;

import com.google.gson.JsonObject;
import com.quarovel.selfie.backendservice.AccountInfo;
import com.quarovel.selfie.backendservice.BankAccountInfo;
import com.quarovel.selfie.backendservice.CardResponse;
import com.quarovel.selfie.backendservice.KanzarooUrl;
import com.quarovel.selfie.backendservice.PackagesResponse;
import com.quarovel.selfie.backendservice.PayPalAccountInfo;
import com.quarovel.selfie.backendservice.PaypalUrl;
import com.quarovel.selfie.backendservice.PaysafeCardUrl;
import com.quarovel.selfie.backendservice.SofortURL;
import com.quarovel.selfie.backendservice.StripeCheckoutUrl;
import com.quarovel.selfie.backendservice.StripeSourceResponse;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.backendservice.VoucherRedeemResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface SelfieAuthorizedHttpService {

	String BASEPATH = "/api/v1";
	/**
	 * Shared parameter names keep the package and country keys spelled alike across the payment
	 * endpoints. getPackages and getCreditViaStripe write the same names as literals.
	 */
	String PACKAGE_KEY = "package_key";
	String COUNTRY = "country";

	@GET( BASEPATH + "/selfieapiusers" )
	Single<AccountInfo> getAccountInfo();

	@POST( BASEPATH + "/selfieapiusers/accounts/voucher" )
	@FormUrlEncoded
	Call<VoucherRedeemResponse> redeemVoucher( @Field( "code" ) String code );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/kanzarooURL" )
	Single<KanzarooUrl> getKanzarooUrl( @Field( PACKAGE_KEY ) String packageKey, @Field( "redirect_url" ) String redirectUrl );

	/**
	 * Unlike the other checkout-URL lookups this one is a GET, so the success and failure redirect
	 * URLs are percent-encoded into the query string.
	 */
	@GET( BASEPATH + "/selfieapiusers/accounts/paysafecardURL" )
	Single<PaysafeCardUrl> getPaysafeCardUrl( @Query( PACKAGE_KEY ) String packageKey, @Query( "successUrl" ) String successUrl, @Query( "failureUrl" ) String failureUrl, @Query( COUNTRY ) String countryCode );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/sofortURL" )
	Single<SofortURL> getSofortUrl( @Field( PACKAGE_KEY ) String packageKey, @Field( COUNTRY ) String countryCode );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/paypalURL" )
	Single<PaypalUrl> getPaypalUrl( @Field( PACKAGE_KEY ) String packageKey, @Field( COUNTRY ) String countryCode, @Field( "returnUrl" ) String returnUrl, @Field( "cancelUrl" ) String cancelUrl );

	/**
	 * Both payout methods post to the same exchangeRequest path and differ only in the fields
	 * sent: a PayPal address here and bank details in the next one. The amount goes out exactly as
	 * the caller formatted it.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/exchangeRequest" )
	Completable exchangeRequestPayPalAccount( @Field( "amount" ) String amount, @Field( "paypalEmail" ) String email );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/exchangeRequest" )
	Completable exchangeRequestBankAccount( @Field( "amount" ) String amount, @Field( "iban" ) String iban, @Field( "swift" ) String swift, @Field( "accountHolder" ) String accountHolder );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/refreshRequest" )
	Completable exchangeReceivedToAvailableUnits( @Field( "amount" ) String amount );

	@GET( BASEPATH + "/selfieapiusers/package" )
	Single<PackagesResponse> getPackages( @Query( "country" ) String countryCode );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/bank" )
	Completable setBankAccountInformation( @Field( "holder" ) String holder, @Field( "iban" ) String iban, @Field( "swift" ) String swift );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/paypal" )
	Completable setPayPalAccountInformation( @Field( "paypalEmail" ) String paypalemail );

	@GET( BASEPATH + "/selfieapiusers/accounts/bank" )
	Single<BankAccountInfo> getBankAccountInformation();

	@GET( BASEPATH + "/selfieapiusers/accounts/paypal" )
	Single<PayPalAccountInfo> getPayPalAccountInformation();

	/**
	 * The raw ResponseBody reaches the subscriber unparsed, and OkHttp requires it to be closed
	 * after reading.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/credit" )
	Single<ResponseBody> getCreditViaGoogle( @Field( "signedData" ) String signedJson, @Field( "signature" ) String signature, @Field( "clientIdentifier" ) String idToProof  );

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/stripeCheckoutURL" )
	Single<StripeCheckoutUrl> getstripeCheckoutUrl(@Field( PACKAGE_KEY ) String packageKey, @Field( COUNTRY ) String countryCode, @Field( "returnUrl" ) String returnUrl, @Field( "cancelUrl" ) String cancelUrl);

	@GET( BASEPATH + "/selfieapiusers/accounts/stripePaymentMethods" )
	Single<CardResponse> getSavedCreditCard();

	/**
	 * Retrofit writes the boolean persist field as the text true or false.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/stripePaymentIntent" )
	Single<JsonObject> getCreditViaStripe( @Field( "payment_method_id" ) String paymentMethodId, @Field( "package_key" ) String packageKey, @Field( "country" ) String country, @Field( "persist" ) boolean persist );

	/**
	 * Retrofit still sends a body on this PUT, an empty one, and the intent id travels in the
	 * query.
	 */
	@PUT( BASEPATH + "/selfieapiusers/accounts/stripePaymentIntent" )
	Single<JsonObject> confirmStripePayment(@Query( "payment_intent_id" ) String intentId  );

	@GET( BASEPATH + "/selfieapiusers/stripeSource" )
	Single<StripeSourceResponse> getStripeSourceStatus( @Query( "sourceID" ) String source_id );

	/**
	 * Sends the same three signed fields as getCreditViaGoogle, to the membership endpoint
	 * instead.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/membershipRequest" )
	Single<ResponseBody> requestMembership(@Field( "signedData" ) String signedJson, @Field( "signature" ) String signature, @Field( "clientIdentifier" ) String idToProof );

	/**
	 * The reply body must be a JSON array for the transaction list to parse.
	 */
	@GET( BASEPATH + "/selfieapiusers/transactions" )
	Single<List<Transaction>> getTransactions();

	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/marketingParams" )
	Completable sendMarketingParams( @Field( "deviceId" ) String deviceID, @Field( "parameters" ) String affiliateToken );

	/**
	 * Call<Void> discards any reply body, so success can only be read from the response status.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/affiliateToken" )
	Call<Void> postTrackingToken( @Field( "affiliateToken" ) String affiliateToken, @Field( "program" ) String program );

	/**
	 * Retrofit turns the JSONObject reason into a form value through its toString, which is the
	 * object's JSON text.
	 */
	@FormUrlEncoded
	@POST( BASEPATH + "/selfieapiusers/accounts/transfer" )
	Call<Void> transferSelfieRosesToOtherUser( @Field( "amount" ) String selfieStarsToTransfer, @Field( "receiverParseObjectId" ) String receiverParseObjectId, @Field( "reason" ) JSONObject reason );
}
