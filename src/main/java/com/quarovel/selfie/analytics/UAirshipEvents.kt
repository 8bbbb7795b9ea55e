/*
 * Names the Airship custom events; each constant's name is sent as the event name.
 */
package com.quarovel.selfie.analytics

enum class UAirshipEvents {
	ACCOUNT_CREATED,
	EMAIL_OPTIN,
	EMAIL_OPTOUT,
	FIRST_SELFIE_POST,
	FIRST_PRIVATESELFIE,
	FIRST_HIDDENSELFIE,
	FIRST_PAYMENT,
	FIRST_MESSAGE_RECEIVED,
	FIRST_MESSAGE_SENT,
	FIRST_FOLLOW_RECEIVED,
	FIRST_FOLLOW_SENT,
	FIRST_STAR_EARNED
}
