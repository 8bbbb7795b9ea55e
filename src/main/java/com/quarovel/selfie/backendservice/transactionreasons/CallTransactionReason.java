/*
 * Describes a call transaction: duration, session id and the two parties. It maps "client" to the
 * call receiver and "user" to the caller. toString builds a display line from string resources,
 * choosing between three formats. The choice depends on the transaction type, the duration and
 * whether the current user sent the transaction.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;

@AutoValue
public abstract class CallTransactionReason implements Reason {

	@SerializedName("duration")
	public abstract int duration();

	@SerializedName("session_id")
	public abstract int sessionId();

	/**
	 * "client" holds the call receiver and "user" holds the caller, the same keys
	 * VideoTransactionReason uses for its two names.
	 */
	@SerializedName("client")
	public abstract String callReceiver();

	@SerializedName("user")
	public abstract String caller();

	/**
	 * Checks if the duration is valid. The duration is valid, if it is not... <br>
	 *   <li>= -1</li>
	 *   <li>= 0</li>
	 *
	 * @return true if the duration is invalid, otherwise false
	 */
	private boolean isInvalidDuration() {
		// A duration of -1 or 0 is treated as missing, so no length is shown; any other value,
		// including other negatives, counts as valid.
		return duration() == -1 || duration() == 0;
	}

	@SuppressWarnings( "TransactionToastUtil" )
	@Override
	public String toString( Context context, Transaction transaction ) {

		// Needs a current SelfieUser; the transaction's sender is compared with its object id.
		String objectId = SelfieUser.getCurrentSelfieUser().getObjectId();

		boolean isCurrentUserSender = transaction.getSender().equals( objectId );

		// A CALL_TRANSACTION always shows the receiver, whoever sent it and whatever the duration.
		if( transaction.getType() == Transaction.Type.CALL_TRANSACTION ) {
			return String.format( context.getString( R.string.cost_for_call ), callReceiver() );
		} else if( isInvalidDuration() ) {
			// Shows the other party: the receiver when the current user sent the transaction,
			// otherwise the caller.
			return String.format( context.getString( R.string.call_with ), ( isCurrentUserSender ? callReceiver() : caller() ) );
		} else {
			// The same party choice, plus the duration formatted by DateUtil.getDurationString.
			return String.format( context.getString( R.string.call_with_duration ), ( isCurrentUserSender ? callReceiver() : caller() ), DateUtil.getDurationString( duration() ) );
		}
	}

	/**
	 * Argument order is duration, session id, receiver, caller; swapping the last two swaps who is
	 * shown.
	 */
	public static CallTransactionReason create( int duration, int sessionId, String callReceiver, String caller ) {
		return new AutoValue_CallTransactionReason( duration, sessionId, callReceiver, caller );
	}

	public static TypeAdapter<CallTransactionReason> typeAdapter(Gson gson) {
		return new AutoValue_CallTransactionReason.GsonTypeAdapter(gson);
	}
}
