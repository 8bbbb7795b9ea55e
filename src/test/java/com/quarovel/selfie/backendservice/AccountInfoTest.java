/*
 * Parses account JSON with the app's own Gson and checks that premium depends on membershipUntil
 * compared with the current time. Timestamps are built relative to now, so the result does not
 * depend on when the test runs.
 */
package com.quarovel.selfie.backendservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quarovel.selfie.app.SelfieApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account as the app's Gson reads it from GET /api/v1/selfieapiusers: premium lasts while
 * membershipUntil lies ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

	@Test
	public void premiumOnlyUntilTheMembershipEnds() {
		// Takes the Gson from the app's component instead of a new one, so whatever that instance
		// is configured with applies here too.
		Gson gson = SelfieApp.component().gson();
		// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
		long day = 24L * 60 * 60 * 1000;

		// membershipUntil lies one day ahead. Of the other fields, only accountOutbox is asserted.
		AccountInfo member = gson.fromJson("{\"accountInbox\":3,\"accountOutbox\":40,\"parseObjectId\":\"u1\",\"membershipUntil\":"
				+ (System.currentTimeMillis() + day) + "}", AccountInfo.class);
		assertEquals(40, member.accountOutbox());
		assertTrue(member.hasPremium());

		// All fields except accountOutbox and membershipUntil are left out, and membershipUntil
		// lies one day back.
		AccountInfo expired = gson.fromJson("{\"accountOutbox\":40,\"membershipUntil\":" + (System.currentTimeMillis() - day) + "}", AccountInfo.class);
		assertFalse(expired.hasPremium());
		assertFalse(AccountInfo.empty().hasPremium());
	}
}
