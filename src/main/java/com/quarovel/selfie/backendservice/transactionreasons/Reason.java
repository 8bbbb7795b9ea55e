package com.quarovel.selfie.backendservice.transactionreasons;

import android.content.Context;

import com.quarovel.selfie.backendservice.Transaction;

/**
 * Common type for transaction reasons. Each implementation turns its JSON data into a display
 * string, often naming the other party relative to the current user.
 */
public interface Reason {

	/**
	 * Chat transactionreason has following json:<br>
	 * sender_name: String<br>
	 * receiver_name: String<br>
	 * type: String<br>
	 * fee: int
	 */
	String TYPE_CHAT = "chat";

	/**
	 * Star/Gift transactionreason has following json:<br>
	 * user: String, gift receiver<br>
	 * receiver: String, gift sender<br>
	 */
	String KEY_STAR = "star";

	/**
	 * Returns a {@link String} which contains useful information about the corresponding {@link Transaction}.
	 *
	 * @param context
	 * 		to get access to the string resources
	 * @param transaction
	 * 		The transaction you are receiving the information for.
	 *
	 * @return a {@link String} which contains useful information about the transaction.
	 */
	String toString( Context context, Transaction transaction );
}
