/*
 * Drives registration end to end with Robolectric: the welcome screen, then RegisterUserActivity,
 * then the camera, import and crop fragments, then the account form, the backend and the step
 * indicator. The private helpers repeat the activity start, read the indicator's colour and set a
 * birthday through the date dialog. The location tests only reach the account form and then press
 * the locate action. They check how a GPS fix that arrives late, or positioning that is turned
 * off, is reported.
 */
package com.quarovel.selfie.ui.register;

import static com.quarovel.selfie.testing.AppDriver.nextStarted;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.parse.InstallPermissions;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.testing.TestFiles;
import com.quarovel.selfie.ui.LocationDialogFragment;
import com.quarovel.selfie.ui.ImportFileFragment;
import com.quarovel.selfie.ui.LocationDialogFragment;
import com.quarovel.selfie.ui.WelcomeActivity;
import com.quarovel.selfie.ui.upload.CropImageFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Registration step 0 against the backend stand-in: the profile picture is taken from the camera
 * screen's gallery button (there is no camera device here), the account form refuses an under-age
 * birthday, then signs the user up with the picture and the registration goes on to the phone number
 * step, which the step indicator shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	/**
	 * Relies on the backend being reachable through TestBackend, because the new user is read back
	 * from the _User class at the end.
	 */
	@Test
	public void accountFormSignsUpAndOpensNextStep() throws Exception {
		String username = TestBackend.uniqueName("reg");
		InstallPermissions.grant();

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_register).performClick();
		// Robolectric only records an activity start, so the intent WelcomeActivity sent is taken
		// with nextStarted and used to build the register activity.
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, nextStarted(RegisterUserActivity.class)).setup().get();
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CreateUserFragment);
		// The indicator colour before signup, compared with the colour after the phone step opens.
		int firstStepColor = stepColor(register);

		// CAMERA is granted before tapping the picture, which opens the camera screen.
		shadowOf(register.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Prepares a picture whose Uri is later handed to TestFiles.pick, after the import list
		// asks for a file.
		Uri picture = TestFiles.offerPicture(register);
		register.findViewById(R.id.user_image).performClick();
		View camera = AppDriver.awaitFragment(register, TakeImageFragment.class).requireView();
		// CameraX starts and finds no camera device here: the screen stays, its preview empty.
		waitFor("CameraX started", ProcessCameraProvider.getInstance(register)::isDone);
		// Idling the main looper lets the CameraX callbacks run before the camera frame is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_frame).getVisibility());
		camera.findViewById(R.id.gallery_button).performClick();
		((ListView) AppDriver.awaitFragment(register, ImportFileFragment.class).requireView().findViewById(R.id.list)).performItemClick(null, 0, 0);
		TestFiles.pick(register, picture);
		View use = AppDriver.awaitFragment(register, CropImageFragment.class).requireView().findViewById(R.id.use_picture);
		// The use button is enabled only once the picked picture has loaded in the crop screen.
		waitFor("picture loaded", use::isEnabled);
		use.performClick();
		CreateUserFragment form = AppDriver.awaitFragment(register, CreateUserFragment.class);
		// A BitmapDrawable in the form's image view shows that the cropped picture came back to
		// the form.
		waitFor("picture shown", () -> ((ImageView) form.requireView().findViewById(R.id.user_image)).getDrawable() instanceof BitmapDrawable);

		((EditText) register.findViewById(R.id.username)).setText(username.toUpperCase());
		((EditText) register.findViewById(R.id.password)).setText("secret1");
		((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
		// The email, gender and accepted terms are set once and reused for both sends.
		register.findViewById(R.id.female).performClick();
		register.findViewById(R.id.gtc).performClick();
		// A 2020 birthday makes the user under 18, so the first send only shows the under_18 card
		// toast.
		pickBirthday(register, 2020);
		register.findViewById(R.id.send).performClick();
		assertEquals(register.getString(R.string.under_18), CardToasts.text(register));

		// A 1990 birthday is of age, so this send signs up.
		pickBirthday(register, 1990);
		register.findViewById(R.id.send).performClick();

		// The signup is asynchronous, so the test polls until the container holds the phone number
		// step.
		waitFor("phone number step", () -> register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyPhoneNumberFragment);
		// Queries by the original spelling of the name, although it was typed in upper case.
		JSONObject user = TestBackend.query("_User", "{\"username\":\"" + username + "\"}").getJSONObject(0);
		assertEquals("FEMALE", user.getString("gender"));
		assertEquals(username + "@mail.example", user.getString("email"));
		assertEquals("File", user.getJSONObject("image").getString("__type"));
		assertNotEquals(firstStepColor, stepColor(register));
	}

	@Test
	public void fixAtTheTimeoutIsReportedAlone() throws Exception {
		// In this test the camera, picture and signup steps are not taken.
		RegisterUserActivity register = openAccountForm();
		LocationManager locations = (LocationManager) register.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		register.findViewById(R.id.action_locate).performClick();

		// The fix waits in the main thread's queue while the ten seconds of the timeout pass.
		shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		// Sleeps half a second past the ten-second timeout, so that when the looper idles, both
		// the timeout and the queued fix are due together.
		Thread.sleep(10_500);
		shadowOf(Looper.getMainLooper()).idle();
		// The assertions expect the progress indicator hidden and no card toast at all.
		assertEquals(View.GONE, register.findViewById(R.id.toolbar_progress).getVisibility());
		assertNull(CardToasts.text(register));
	}

	@Test
	public void locatingWithPositioningOffOnlyOffersTheSettings() {
		RegisterUserActivity register = openAccountForm();
		LocationManager locations = (LocationManager) register.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		register.findViewById(R.id.action_locate).performClick();

		// Advances the main looper's clock through the ten seconds. With both providers off, the
		// positioning dialog is the only outcome and no toast appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(register.getSupportFragmentManager().findFragmentByTag("Positioning") instanceof LocationDialogFragment);
		assertNull(CardToasts.text(register));
	}

	/**
	 * The start of the first test up to the account form, with no picture, for tests that only use
	 * the form's toolbar.
	 */
	private static RegisterUserActivity openAccountForm() {
		InstallPermissions.grant();
		Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.btn_register).performClick();
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, nextStarted(RegisterUserActivity.class)).setup().get();
		AppDriver.awaitFragment(register, CreateUserFragment.class);
		return register;
	}

	/**
	 * The steps image holds a drawable whose current frame is a GradientDrawable. Its default
	 * colour changes when the registration moves to another step.
	 */
	private static int stepColor(RegisterUserActivity register) {
		return ((GradientDrawable) ((ImageView) register.findViewById(R.id.steps)).getDrawable().getCurrent()).getColor().getDefaultColor();
	}

	private static void pickBirthday(RegisterUserActivity register, int year) {
		register.findViewById(R.id.birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 4 is May.
		picker.updateDate(year, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date-set callback before the caller presses send.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
