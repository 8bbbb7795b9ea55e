package com.quarovel.selfie.ui.register;

import static com.quarovel.selfie.testing.AppDriver.nextStarted;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.parse.InstallPermissions;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registration step 0 against the backend stand-in: the account form refuses an under-age birthday,
 * then signs the user up and the registration goes on to the phone number step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Test
	public void accountFormSignsUpAndOpensNextStep() throws Exception {
		String username = TestBackend.uniqueName("reg");
		InstallPermissions.grant();

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_register).performClick();
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, nextStarted(RegisterUserActivity.class)).setup().get();
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateUserFragment);

		((EditText) register.findViewById(R.id.username)).setText(username.toUpperCase());
		((EditText) register.findViewById(R.id.password)).setText("secret1");
		((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
		register.findViewById(R.id.female).performClick();
		register.findViewById(R.id.gtc).performClick();
		pickBirthday(register, 2020);
		register.findViewById(R.id.send).performClick();
		assertEquals(register.getString(R.string.under_18), CardToasts.text(register));

		pickBirthday(register, 1990);
		register.findViewById(R.id.send).performClick();

		waitFor("phone number step", () -> register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyPhoneNumberFragment);
		JSONObject user = TestBackend.query("_User", "{\"username\":\"" + username + "\"}").getJSONObject(0);
		assertEquals("FEMALE", user.getString("gender"));
		assertEquals(username + "@mail.example", user.getString("email"));
	}

	private static void pickBirthday(RegisterUserActivity register, int year) {
		register.findViewById(R.id.birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
