/*
 * Records both parties of a gift transaction. toString returns whichever party is not the current
 * user. It decides this by comparing the transaction's sender with the current SelfieUser's object
 * id.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.model.SelfieUser;

@AutoValue
public abstract class GiftTransactionReason implements Reason {

	/**
	 * The keys are crossed: sender() reads "receiver" and receiver() reads "user", as the Reason
	 * constant documentation describes for star/gift JSON.
	 */
	@SerializedName( "receiver" )
	public abstract String sender();

	@SerializedName( "user" )
	public abstract String receiver();

	@Override
	public String toString( Context context, Transaction transaction ) {

		String objectId = SelfieUser.getCurrentSelfieUser().getObjectId();

		// If the current user did not send the transaction, show the gift sender; otherwise show
		// the receiver.
		if( !transaction.getSender().equals( objectId ) ) {
			return sender();
		} else {
			return receiver();
		}
	}

	public static GiftTransactionReason create( String sender, String receiver ) {
		return new AutoValue_GiftTransactionReason( sender, receiver );
	}

	public static TypeAdapter<GiftTransactionReason> typeAdapter( Gson gson ) {
		return new AutoValue_GiftTransactionReason.GsonTypeAdapter( gson );
	}
}
