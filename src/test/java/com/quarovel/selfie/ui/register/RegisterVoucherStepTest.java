/*
 * Covers the registration steps after signup for a user who already exists and is logged in. The
 * phone step is skipped, and a voucher created in the backend is redeemed. The test then checks
 * that MainActivity starts with the task cleared.
 */
package com.quarovel.selfie.ui.register;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Registration after the account exists (B6): the phone step is skipped, the voucher step redeems a
 * code and the main screen opens as the new root.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterVoucherStepTest {

	@Test
	public void skipPhoneThenRedeemVoucherOpensMain() throws Exception {
		// ACCESS_NETWORK_STATE is granted to the application before the activity starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		String code = TestBackend.uniqueName("R");
		// The voucher is created with the value 50, the amount the success message below expects.
		TestBackend.createVoucher(code, 50, 0);
		String name = TestBackend.uniqueName("regvoucher");
		TestBackend.createUser(name);
		// Because the user is logged in, the freshly built RegisterUserActivity opens directly on
		// the phone number step.
		AppDriver.logIn(name);
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterUserActivity.class)).setup().get();
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyPhoneNumberFragment);

		register.findViewById(R.id.skip).performClick();
		// Idling applies the fragment change before the container is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RedeemVoucherFragment);
		((EditText) register.findViewById(R.id.coupon)).setText(code);
		register.findViewById(R.id.submit).performClick();

		// The expected text joins the success string and the activated-stars string with a single
		// space, for example "... 50 ...".
		String redeemed = register.getString(R.string.redeemed_successfully) + " " + register.getString(R.string.activated_stars, "50");
		waitFor("redeemed", () -> redeemed.equals(CardToasts.text(register)));
		// Three seconds of main looper time let the delayed start of the main screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = AppDriver.nextStarted(MainActivity.class);
		// Masking with FLAG_ACTIVITY_CLEAR_TASK checks that one bit whatever other flags are set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}
}
