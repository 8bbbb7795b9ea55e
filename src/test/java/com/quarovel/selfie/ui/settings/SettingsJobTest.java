/*
 * Robolectric tests that drive the settings screens through clicks on real views, then check the
 * card toast the screen shows and the data read back from TestBackend or, for payout data, from
 * the Selfie API. Every test starts with a user made fresh in createUser, logs in through
 * AppDriver and opens SettingsActivity with openSettings, whose optional mode picks the screen
 * shown first. Backend answers arrive after the click returns, so results are polled with waitFor,
 * while idling the main looper runs the fragment changes a click posts. The FSK18 test moves on to
 * FSKCheckActivity and feeds it picker results through the gallery and camera helpers.
 */
package com.quarovel.selfie.ui.settings;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.testing.TestFiles;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;

/**
 * Settings jobs (H1–H10, H12; H10 is B5) against the backend stand-in: the settings hub from the main
 * menu, the personal data screens reached from it, personal and push settings, the FSK18 upload and
 * the phone number check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Base64 text decoded with Base64.DEFAULT in fskCheckUploadsPortraitAndIdCard and written to
	 * the file that both FSK steps hand back as their picture.
	 */
	private static final String ONE_PIXEL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/**
	 * Login name of this test's user, set anew before each test by createUser.
	 */
	private String name;
	/**
	 * Backend objectId of this test's user, used to build the "users/<id>" paths the tests read
	 * and write.
	 */
	private String userId;

	/**
	 * Runs before each test, so no test sees the user or data of another one.
	 */
	@Before
	public void createUser() throws Exception {
		// Granted before any activity starts, so the app's network-state checks are allowed under
		// Robolectric.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		name = TestBackend.uniqueName("set");
		userId = TestBackend.createUser(name);
	}

	@Test
	public void hubFromMenuShowsVersionAndOpensWebsite() {
		AppDriver.logIn(name);
		MainActivity main = AppDriver.startMain();
		// Drops activities started earlier, so nextStarted finds the intent the menu click starts
		// and not an older one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.settings);
		// setup() runs create, start and resume on the intent the menu click started, as the
		// system would.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppDriver.nextStarted(SettingsActivity.class)).setup().get();

		assertEquals("1.9.76 (2010)", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		settings.findViewById(R.id.further_info_btn).performClick();
		// The further-info button starts an ACTION_VIEW intent whose data is the website string
		// resource.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(settings.getString(R.string.selfiestar_website), web.getDataString());
	}

	@Test
	public void personalDataSavesEmailAndRejectsInvalidOne() throws Exception {
		SettingsActivity settings = openEditData();
		EditText email = settings.findViewById(R.id.email);

		email.setText("not-an-email");
		settings.findViewById(R.id.save_changes).performClick();
		// Checked with no waitFor: the refusal toast is already shown when the click returns.
		assertEquals(settings.getString(R.string.no_email), CardToasts.text(settings));

		// A unique local part keeps this address from matching one another run already saved.
		String newEmail = TestBackend.uniqueName("new") + "@mail.example";
		email.setText(newEmail);
		settings.findViewById(R.id.save_changes).performClick();
		// The save finishes after the click returns; once data_saved shows, the stored email can
		// be read back.
		waitFor("saved", () -> settings.getString(R.string.data_saved).equals(CardToasts.text(settings)));
		assertEquals(newEmail, TestBackend.get("users/" + userId).getString("email"));
		// The call rate the screen holds (the default here) is saved unchanged.
		assertEquals(BuildConfig.DEFAULT_RATE_MEN, TestBackend.get("users/" + userId).getInt("rate"));
	}

	@Test
	public void personalDataSavesCityTypedAfterPickingSuggestion() throws Exception {
		SettingsActivity settings = openEditData();
		AutoCompleteTextView city = settings.findViewById(R.id.city);
		// Only postal code and locality are set, which is all the city field shows, as "10115
		// Berlin".
		Address berlin = new Address(Locale.GERMANY);
		berlin.setPostalCode("10115");
		berlin.setLocality("Berlin");
		// The user taps the suggestion a lookup offered.
		ListView suggestions = new ListView(settings);
		suggestions.setAdapter(new ArrayAdapter<>(settings, 0, new Address[] { berlin }));
		// The field's own listener is called with a hand-built list whose adapter holds the Berlin
		// address at position 0, since no dropdown is on screen.
		city.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
		assertEquals("10115 Berlin", city.getText().toString());

		// The user then types another city over the picked one.
		city.setText("Hamburg");
		settings.findViewById(R.id.save_changes).performClick();
		waitFor("saved", () -> settings.getString(R.string.data_saved).equals(CardToasts.text(settings)));
		// The typed text wins: the stored locality is "Hamburg", not the locality of the
		// suggestion picked before.
		assertEquals("Hamburg", TestBackend.get("users/" + userId).getString("locality"));
	}

	@Test
	public void passwordChangeNeedsOldPassword() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.change_password).performClick();
		// Idling runs the posted fragment change, so the password fields exist before they are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.new_password)).setText("secret2");
		((EditText) settings.findViewById(R.id.new_password_retype)).setText("secret2");

		// The tap returns before the backend has answered the check of the old password.
		((EditText) settings.findViewById(R.id.old_password)).setText("wrong1");
		settings.findViewById(R.id.submit).performClick();
		assertNotEquals(settings.getString(R.string.credentials_invalid), CardToasts.text(settings));
		// The refusal arrives later, once the backend has checked the old password.
		waitFor("refused", () -> settings.getString(R.string.credentials_invalid).equals(CardToasts.text(settings)));

		((EditText) settings.findViewById(R.id.old_password)).setText("secret1");
		settings.findViewById(R.id.submit).performClick();
		waitFor("saved", () -> settings.getString(R.string.password_saved).equals(CardToasts.text(settings)));
		String username = ParseUser.getCurrentUser().getUsername();
		// A login with the new password returning this user's objectId proves the change reached
		// the backend.
		assertEquals(userId, TestBackend.get("login?username=" + username + "&password=secret2").getString("objectId"));
	}

	@Test
	public void bankAccountIsSavedAndDeleted() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.bank_account).performClick();
		// Runs the posted fragment change so the bank form's fields can be found.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.holder_text)).setText("Ann Example");
		((EditText) settings.findViewById(R.id.iban_text)).setText("DE89370400440532013000");
		((EditText) settings.findViewById(R.id.bic_text)).setText("COBADEFFXXX");

		settings.findViewById(R.id.save_btn).performClick();
		waitFor("saved", () -> settings.getString(R.string.successfully_saved_bank_info).equals(CardToasts.text(settings)));
		// Bank data is read through the Selfie API with the user's session, not from TestBackend.
		JSONObject bank = selfieApi("accounts/bank");
		assertEquals("Ann Example", bank.getString("holder"));
		assertEquals("DE89370400440532013000", bank.getString("iban"));

		settings.findViewById(R.id.delete_btn).performClick();
		waitFor("deleted", () -> settings.getString(R.string.successfully_deleted_bank_info).equals(CardToasts.text(settings)));
		// isNull is true both when iban is missing and when it is JSON null, so either counts as
		// deleted.
		assertTrue(selfieApi("accounts/bank").isNull("iban"));
	}

	@Test
	public void payPalEmailIsSaved() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.edit_paypal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.paypal_email)).setText("payout@mail.example");

		settings.findViewById(R.id.save_btn).performClick();
		waitFor("saved", () -> settings.getString(R.string.successfully_saved_paypal_info).equals(CardToasts.text(settings)));
		assertEquals("payout@mail.example", selfieApi("accounts/paypal").getString("paypalEmail"));
	}

	@Test
	public void accountDeletionLogsOut() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.request_deletion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The deletion request is sent only after the confirmation dialog's OK button is clicked.
		clickDialogOk(settings);

		waitFor("request sent", () -> settings.getString(R.string.delete_account_request_received).equals(CardToasts.text(settings)));
		// Advances the main looper clock two seconds to run the delayed work that follows the
		// toast and leads to logout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("logout", () -> ParseUser.getCurrentUser() == null);
		// The welcome screen must have been started after the logout.
		AppDriver.nextStarted(WelcomeActivity.class);
		// Queries users by objectId with a URL-encoded where filter; zero results means the
		// account is gone.
		JSONArray left = TestBackend.get("users?where=" + java.net.URLEncoder.encode("{\"objectId\":\"" + userId + "\"}", "UTF-8")).getJSONArray("results");
		assertEquals(0, left.length());
	}

	@Test
	public void personalSettingsTogglePrivacyAndClearHistory() throws Exception {
		// Seeds one saved search, so clearing the history has something to remove.
		TestBackend.request("PUT", "users/" + userId, "{\"lastImageSearches\":[\"cats\"]}");
		AppDriver.logIn(name);
		SettingsActivity settings = openSettings(null);
		settings.findViewById(R.id.personal_settings_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		settings.findViewById(R.id.privacy_mode).performClick();
		// Waits for the toast, then checks that the flag was stored on the user.
		waitFor("privacy on", () -> settings.getString(R.string.privacy_active).equals(CardToasts.text(settings)));
		assertTrue(TestBackend.get("users/" + userId).getBoolean("privacyMode"));

		settings.findViewById(R.id.saved_searches).performClick();
		waitFor("history deleted", () -> settings.getString(R.string.history_deleted).equals(CardToasts.text(settings)));
		JSONArray searches = TestBackend.get("users/" + userId).optJSONArray("lastImageSearches");
		// Both a missing field and an empty array count as a cleared history.
		assertTrue(searches == null || searches.length() == 0);
	}

	@Test
	public void pushSettingsSwitchOffOneType() throws Exception {
		// Seeds all ten push types 0 to 9 as accepted, so every button starts selected.
		TestBackend.request("PUT", "users/" + userId, "{\"acceptedPushes\":[0,1,2,3,4,5,6,7,8,9]}");
		AppDriver.logIn(name);
		SettingsActivity settings = openSettings(SettingsActivity.MODE_PUSH_SETTINGS);
		// Push buttons are found by their tag, the push type; await polls until the button tagged
		// 1 exists.
		View likes = AppDriver.await("push buttons", () -> settings.findViewById(R.id.fragment_container).findViewWithTag(1));
		// Buttons become enabled once the user's settings are loaded.
		waitFor("enabled", likes::isEnabled);
		assertTrue(likes.isSelected());

		likes.performClick();
		waitFor("saved", () -> {
			// Uses the local get, which turns checked exceptions into AssertionError, since the
			// lambda may not throw them.
			JSONArray accepted = get("users/" + userId).optJSONArray("acceptedPushes");
			// Saved when type 1 is gone: [0,2,3,4,5,6,7,8,9] has 9 entries and no standalone 1,
			// which the word-boundary regex checks.
			return accepted != null && accepted.length() == 9 && !accepted.toString().matches(".*\\b1\\b.*");
		});
		assertFalse(likes.isSelected());
	}

	@Test
	public void phoneNumberIsVerifiedWithPin() throws Exception {
		AppDriver.logIn(name);
		SettingsActivity settings = openSettings(SettingsActivity.MODE_VERIFY_NUMBER);
		String pin = requestPin(settings);
		EditText pinText = settings.findViewById(R.id.pin_text);

		// Three wrong tries end the PIN; a new one is asked for.
		pinText.setText(pin.equals("1111") ? "2222" : "1111");
		for (int tries = 1; tries <= 3; tries++) {
			settings.findViewById(R.id.verify_pin).performClick();
			// Tries 1 and 2 expect wrong_pin, try 3 expects pin_too_many_tries.
			int message = tries < 3 ? R.string.wrong_pin : R.string.pin_too_many_tries;
			waitFor("wrong pin " + tries, () -> settings.getString(message).equals(CardToasts.text(settings)));
			// Dismissed so the next waitFor sees a new toast and not the one left from the
			// previous try.
			CardToasts.dismiss(settings);
		}
		// The backend drops the PIN field once the PIN has ended.
		waitFor("pin ended", () -> !get("users/" + userId).has("numberVerificationPIN"));

		// The second request gives a new PIN, read from the backend again, which is then entered
		// correctly.
		pin = requestPin(settings);
		pinText.setText(pin);
		settings.findViewById(R.id.verify_pin).performClick();
		waitFor("verified", () -> settings.getString(R.string.verification_success).equals(CardToasts.text(settings)));
		JSONObject user = TestBackend.get("users/" + userId);
		assertTrue(user.getBoolean("numberIsVerified"));
		// The number was typed as "1701234567" and is stored with a leading 0.
		assertEquals("01701234567", user.getString("phoneNumber"));
	}

	@Test
	public void pinCountdownGoesOnAfterLeavingTheApp() throws Exception {
		AppDriver.logIn(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra(SettingsActivity.KEY_FRAGMENT, SettingsActivity.MODE_VERIFY_NUMBER);
		// Built by hand to keep the controller, which later drives the lifecycle.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		requestPin(controller.get());

		// The user leaves to read the SMS and comes back; the wait for a new PIN runs out.
		controller.pause().stop().restart().resume();
		// Advances the main looper two minutes and five seconds, past the wait; the "not received"
		// text must then be visible although the activity was stopped on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(5));
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.not_received_text).getVisibility());
	}

	@Test
	public void fskCheckUploadsPortraitAndIdCard() throws Exception {
		AppDriver.logIn(name);
		SettingsActivity settings = openSettings(null);
		View fsk18 = settings.findViewById(R.id.fsk18_btn);
		// The FSK18 button is enabled only after loading, so it is waited for before the click.
		waitFor("fsk18 button", fsk18::isEnabled);
		fsk18.performClick();
		// Builds the FSK check from the intent the button started.
		FSKCheckActivity fsk = Robolectric.buildActivity(FSKCheckActivity.class, AppDriver.nextStarted(FSKCheckActivity.class)).setup().get();
		File picture = new File(fsk.getCacheDir(), "picked.png");
		// The file goes into the cache dir, from where both helpers below offer it.
		Files.write(picture.toPath(), Base64.decode(ONE_PIXEL_PNG, Base64.DEFAULT));

		// The first step uses the gallery and the second the camera, so both picker sources are
		// exercised.
		pickFromGallery(fsk, R.id.layout_first_step, picture);
		takeWithCamera(fsk, R.id.layout_second_step, picture);
		fsk.findViewById(R.id.submit).performClick();

		// await waits for a non-null value, so the check yields true once the thanks fragment is
		// shown and null before.
		AppDriver.await("thanks", () -> fsk.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FSKCheckThanksFragment ? true : null);
		JSONObject user = TestBackend.get("users/" + userId);
		// Each image must be stored as a Parse file object, marked by "__type":"File".
		assertEquals("File", user.getJSONObject("portraitImage").getString("__type"));
		assertEquals("File", user.getJSONObject("idCardImage").getString("__type"));
		assertTrue(user.has("dateFskCheck"));
	}

	/** Enters the number and asks for a PIN; returns the PIN the SMS carries. */
	private String requestPin(SettingsActivity settings) throws Exception {
		((EditText) settings.findViewById(R.id.phone_number_text)).setText("1701234567");
		// The tap starts the request; the PIN is stored on the user record and read from there
		// below.
		settings.findViewById(R.id.verify).performClick();
		// pin_on_its_way confirms the backend has stored a PIN.
		waitFor("pin sent", () -> settings.getString(R.string.pin_on_its_way).equals(CardToasts.text(settings)));
		// Dismissed so later toast checks do not see this message.
		CardToasts.dismiss(settings);
		return TestBackend.get("users/" + userId).getString("numberVerificationPIN");
	}

	/**
	 * Logs in, opens the settings hub and taps the personal data button; idling commits the
	 * fragment that click posts.
	 */
	private SettingsActivity openEditData() {
		AppDriver.logIn(name);
		SettingsActivity settings = openSettings(null);
		settings.findViewById(R.id.edit_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/**
	 * A null mode opens the hub; any other value is passed as KEY_FRAGMENT to open that screen
	 * directly.
	 */
	private static SettingsActivity openSettings(Integer mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		if (mode != null) {
			intent.putExtra(SettingsActivity.KEY_FRAGMENT, mode);
		}
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Taps a step, chooses the gallery in the picker and returns the picture as the gallery would. */
	private static void pickFromGallery(FSKCheckActivity fsk, int step, File picture) {
		// Must be an ACTION_PICK intent, the one a gallery answers.
		Intent gallery = choose(fsk, step, R.id.action_gallery);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Answers the pick as the gallery would, with the picture's gallery Uri as result data;
		// idling lets the activity handle it.
		shadowOf(fsk).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(TestFiles.inGallery(picture)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a step, chooses the camera in the picker and writes the picture where the camera app is told to, as it would. */
	private static void takeWithCamera(FSKCheckActivity fsk, int step, File picture) throws IOException {
		Intent camera = choose(fsk, step, R.id.action_camera);
		// The camera intent must name a content Uri in EXTRA_OUTPUT for the picture.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
		// Writes the picture's bytes through the content resolver to that Uri, where a camera app
		// would save its photo.
		try (OutputStream out = fsk.getContentResolver().openOutputStream(output)) {
			Files.copy(picture.toPath(), out);
		}
		// The result carries no data: the picture is already at the output Uri.
		shadowOf(fsk).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a step and a source in the picker; returns the intent the picker starts. */
	private static Intent choose(FSKCheckActivity fsk, int step, int source) {
		fsk.findViewById(step).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker dialog is looked up by the tag "dialog".
		DialogFragment picker = (DialogFragment) fsk.getSupportFragmentManager().findFragmentByTag("dialog");
		picker.requireView().findViewById(source).performClick();
		// The source button starts an activity for result; its intent is returned for the caller
		// to answer.
		return shadowOf(fsk).getNextStartedActivityForResult().intent;
	}

	/**
	 * Clicks OK in the first dialog fragment that has a view and idles so its effect runs; fails
	 * when no dialog is shown.
	 */
	private static void clickDialogOk(SettingsActivity settings) {
		for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
			if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null) {
				f.getView().findViewById(R.id.btn_OK).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Turns checked exceptions from TestBackend.get into AssertionError so it can be used in
	 * waitFor lambdas.
	 */
	private static JSONObject get(String path) {
		try {
			return TestBackend.get(path);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Reads the user's data from the Selfie API the way the app authorizes (objectId:sessionToken). */
	private static JSONObject selfieApi(String path) throws Exception {
		ParseUser user = ParseUser.getCurrentUser();
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.SELFIE_API_URL + "api/v1/selfieapiusers/" + path).openConnection();
		String auth = user.getObjectId() + ":" + user.getSessionToken();
		// Basic authentication over objectId:sessionToken; NO_WRAP keeps a line break out of the
		// header value.
		http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, http.getResponseCode());
		// The "\A" delimiter makes next() return the whole response body as one token.
		try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}
}
