/*
 * Tests for DateUtil's clock shift, set from a server time, and for its duration text built from a
 * count of seconds.
 */
package com.quarovel.selfie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

	@After
	public void resetOffset() {
		// Passing the current local time as server time sets the shift to about zero for the tests
		// that follow.
		DateUtil.setServerToLocalDifference(System.currentTimeMillis());
	}

	@Test
	public void serverTimeShiftsTheClock() {
		long hour = TimeUnit.HOURS.toMillis(1);
		// Server time an hour ahead of the local clock.
		DateUtil.setServerToLocalDifference(System.currentTimeMillis() + hour);

		long shift = DateUtil.currentTimeMillis() - System.currentTimeMillis();
		// Allows under a second for the time passing between the two clock reads.
		assertTrue("shift " + shift, Math.abs(shift - hour) < 1000);
	}

	@Test
	public void callDurationsReadAsMinutesAndHours() {
		// a call push carries the seconds as text, a transaction as a number
		assertEquals("1:05", DateUtil.getDurationString("65"));
		assertEquals("0:07", DateUtil.getDurationString(7));
		// 3725 s is 1 h 2 min 5 s, shown as "1:02:05"; under an hour there is no hour part, so 65
		// s is "1:05".
		assertEquals("1:02:05", DateUtil.getDurationString(3725));
	}
}
