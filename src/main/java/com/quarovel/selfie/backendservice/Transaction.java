/*
 * Models one currency transaction as read from JSON: the two parties, a type, an amount, a
 * creation time, an optional image id, and a reason kept as a raw JSON string. On each call,
 * getReason parses that string into the Reason subtype chosen by the transaction type, using the
 * app-wide Gson instance.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.transactionreasons.AdminGiftTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.AdminRemovedTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.BoughtImageTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.CallTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.ChatTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.GiftTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.ModeratorPayoutReason;
import com.quarovel.selfie.backendservice.transactionreasons.Reason;
import com.quarovel.selfie.backendservice.transactionreasons.VideoTransactionReason;

public class Transaction {
	private String paytype;
    private String sender;
    private String receiver;
    /**
     * Null when the JSON lacks the field or names a constant this enum lacks, because Gson then
     * leaves it null; getType maps that case to UNKNOWN.
     */
    private Type type;
	private int currencyUnits;
    private long createdAt;
    private String imageId;
    /**
     * Raw JSON text whose shape depends on type; only getReason interprets it.
     */
    private String reason;

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public Type getType() {
        return type == null ? Type.UNKNOWN : type;
    }

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public int getCurrencyUnits() {
        return currencyUnits;
    }

    public long getCreatedAt() { return createdAt; }

    /**
     * Parses afresh on every call with no caching, so each call returns a new object. Types
     * without a case below, such as BUYING_TRANSACTION or UNKNOWN, give null. A null reason string
     * also gives null, because Gson returns null for null input.
     */
    public Reason getReason() {
    	Reason returnReason;
        // Requires the app component to be set up before this runs.
        Gson gson = SelfieApp.component().gson();
        switch (getType()) {
            case INTER_USER_TRANSACTION:
				// All inter-user transactions share one type, so the payload is first read as a
				// chat reason and is kept only when its own type field is "chat".
				ChatTransactionReason chatReason = gson.fromJson(reason, ChatTransactionReason.class);
				if (chatReason != null && "chat".equals(chatReason.type())) {
					returnReason = chatReason;
				} else {
					// Otherwise the payload is read as an image purchase. For example, a payload
					// whose imageURL is "star" is then parsed a third time, as a
					// GiftTransactionReason.
					BoughtImageTransactionReason boughtReason = gson.fromJson(reason, BoughtImageTransactionReason.class);
					returnReason = boughtReason;
					// a bought "star" image is a gift
					if (boughtReason != null && "star".equals(boughtReason.imageURL())) {
						returnReason = gson.fromJson(reason, GiftTransactionReason.class);
					}
				}
                break;
            case GIFT_TRANSACTION:
                returnReason = gson.fromJson(reason, AdminGiftTransactionReason.class);
                break;
			case REMOVED_TRANSACTION:
                returnReason = gson.fromJson(reason, AdminRemovedTransactionReason.class);
                break;
			case CALL_TRANSACTION:
			// Both call types share one reason shape.
			case CALL_INTERCHANGED:
                returnReason = gson.fromJson(reason, CallTransactionReason.class);
                break;
			case VIDEO_TRANSACTION:
                returnReason = gson.fromJson(reason, VideoTransactionReason.class);
				break;
			case MODERATOR_PAYOUT:
				returnReason = gson.fromJson(reason, ModeratorPayoutReason.class);
				break;
            default:
                returnReason = null;
        }



        return returnReason;
    }

    public String getImageId() { return imageId;}

    public void setImageId(String imageId) { this.imageId = imageId;}

	/**
	 * Constant names must match the type strings in the JSON exactly for Gson to map them. UNKNOWN
	 * is the fallback that getType returns.
	 */
	public static enum Type {
		BUYING_TRANSACTION,
		INTER_USER_TRANSACTION,
		SELLING_TRANSACTION,
		SOLD_PREMIUM,
		REFRESH_TRANSACTION,
		BONUS_PREMIUM,
		REGISTER_TRANSACTION,
		GIFT_TRANSACTION,
		VOUCHER_TRANSACTION,
		REMOVED_TRANSACTION,
		REFRESH_TRANSACTION_GIVEN,
		REFRESH_TRANSACTION_RECEIVED,
		CALL_TRANSACTION,
		CALL_INTERCHANGED,
		SUPERSONIC_ADDED_TRANSACTION,
		PAYPAL_BUYING_TRANSACTION,
		SHOPIFY_BUYING_TRANSACTION,
		SOFORT_BUYING_TRANSACTION,
		STRIPE_CHECKOUT_BUYING_TRANSACTION,
		STRIPE_BUYING_TRANSACTION,
		PAYSAFECARD_BUYING_TRANSACTION,
		STRIPE_IDEAL_BUYING_TRANSACTION,
		DAILY_BONUS_TRANSACTION,
		EMAIL_BONUS_TRANSACTION,
		VIDEO_TRANSACTION,
		MODERATOR_PAYOUT,
		UNKNOWN
    }
}
