package com.quarovel.selfie.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Registration step 0 against the backend stand-in: the account form signs the user up and the
 * registration goes on to the phone number step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Test
	public void accountFormSignsUpAndOpensNextStep() throws Exception {
		String username = "reg" + System.currentTimeMillis();
		SelfieApp app = (SelfieApp) RuntimeEnvironment.getApplication();

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_register).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, started).setup().get();
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateUserFragment);

		((EditText) register.findViewById(R.id.username)).setText(username.toUpperCase());
		((EditText) register.findViewById(R.id.password)).setText("secret1");
		((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
		register.findViewById(R.id.female).performClick();
		register.findViewById(R.id.birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		register.findViewById(R.id.gtc).performClick();
		register.findViewById(R.id.send).performClick();

		waitFor(() -> register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyPhoneNumberFragment);
		ParseUser user = ParseUser.getCurrentUser();
		assertEquals(username, user.getUsername());
		assertEquals("FEMALE", user.getString("gender"));
	}

	/** Parse answers arrive on background threads and are handed to the paused main looper. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
