/*
 * Describes a video chat transaction with a duration, a session id, two user names and a user
 * object id. toString shows only the "client" name. It adds a formatted duration unless the
 * duration is -1 or 0. The adapter that reads and writes these five keys is the GsonTypeAdapter on
 * AutoValue_VideoTransactionReason.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.util.DateUtil;

@AutoValue
public abstract class VideoTransactionReason implements Reason {

	@SerializedName("duration")
	public abstract int duration();

	@SerializedName("session_id")
	public abstract int sessionId();

	/**
	 * Keys match CallTransactionReason for "client" and "user"; "receiver" adds an object id.
	 */
	@SerializedName("client")
	public abstract String videoStreamUserName();

	@SerializedName("user")
	public abstract String videoStreamViewerName();

	@SerializedName("receiver")
	public abstract String videoStreamUserObjectId();

	/**
	 * Checks if the duration is valid. The duration is valid, if it is not... <br>
	 * <ul>
	 *   <li>= -1</li>
	 *   <li>= 0</li>
	 * </ul>
	 *
	 * @return true if the duration is invalid, otherwise false
	 */
	private boolean isInvalidDuration() {
		// -1 and 0 both count as no duration; for example, a missing "duration" key parses as 0
		// and takes this path.
		return duration() == -1 || duration() == 0;
	}

	@SuppressWarnings( "TransactionToastUtil" )
	@Override
	public String toString( Context context, Transaction transaction ) {
		// Unlike CallTransactionReason, this ignores the transaction and the current user, so both
		// sides see videoStreamUserName.
		if( isInvalidDuration() ) {
			return String.format( context.getString( R.string.videochat_with ), videoStreamUserName() );
		} else {
			return String.format( context.getString( R.string.videochat_with_duration ), videoStreamUserName(), DateUtil.getDurationString( duration() ) );
		}
	}

	/**
	 * Argument order must match the concrete constructor, since the three String parameters share
	 * one type and a swap would not fail to compile.
	 */
	public static VideoTransactionReason create( int duration, int sessionId, String videoStreamUserName, String videoStreamViewerName, String videoStreamUserObjectId ) {
		return new AutoValue_VideoTransactionReason( duration, sessionId, videoStreamUserName, videoStreamViewerName, videoStreamUserObjectId );
	}

	public static TypeAdapter<VideoTransactionReason> typeAdapter( Gson gson ) {
		return new AutoValue_VideoTransactionReason.GsonTypeAdapter( gson );
	}
}
