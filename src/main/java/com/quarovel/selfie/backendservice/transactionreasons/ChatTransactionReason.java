/*
 * Describes a chat transaction with sender and receiver names, a type string and an integer fee.
 * For display it returns the name of the other party as seen by the current user. It falls back to
 * a localized "unknown" string when that name is null or empty.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;
import android.text.TextUtils;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.model.SelfieUser;

@AutoValue
public abstract class ChatTransactionReason implements Reason {

	@SerializedName( "sender_name" )
	public abstract String senderName();

	@SerializedName( "receiver_name" )
	public abstract String receiverName();

	public abstract String type();

	public abstract int fee();

	@Override
	public String toString( Context context, Transaction transaction ) {
		String objectId = SelfieUser.getCurrentSelfieUser().getObjectId();

		// When the current user sent the transaction, the receiver is the other party; otherwise
		// the sender is.
		if( transaction.getSender().equals( objectId ) ) {
			// TextUtils.isEmpty is true for both null and "", so either falls back to the unknown
			// label.
			if( TextUtils.isEmpty( receiverName() ) ) {
				return context.getString( R.string.unknown );
			}
			return receiverName();
		} else {
			if( TextUtils.isEmpty( senderName() ) ) {
				return context.getString( R.string.unknown );
			}
			return senderName();
		}
	}


	/**
	 * sender and receiver here become senderName and receiverName.
	 */
	public static ChatTransactionReason create( String sender, String receiver, String type, int fee ){
		return new AutoValue_ChatTransactionReason( sender, receiver, type, fee );
	}

	public static TypeAdapter< ChatTransactionReason > typeAdapter( Gson gson ){
		return new AutoValue_ChatTransactionReason.GsonTypeAdapter( gson );
	}
}
