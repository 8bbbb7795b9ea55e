package com.quarovel.selfie.ui.settings;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/**
 * Settings jobs (H1–H8, H12) against the backend stand-in: the settings hub from the main menu, the
 * personal data screens reached from it, personal and push settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private String userId;

	@Before
	public void logIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		String name = TestBackend.uniqueName("set");
		userId = TestBackend.createUser(name);
		AppDriver.logIn(name);
	}

	@Test
	public void hubFromMenuShowsVersionAndOpensWebsite() {
		MainActivity main = AppDriver.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppDriver.nextStarted(SettingsActivity.class)).setup().get();

		assertEquals("1.9.76 (2010)", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		settings.findViewById(R.id.further_info_btn).performClick();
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
		assertEquals(settings.getString(R.string.no_email), CardToasts.text(settings));

		String newEmail = TestBackend.uniqueName("new") + "@mail.example";
		email.setText(newEmail);
		settings.findViewById(R.id.save_changes).performClick();
		waitFor("saved", () -> settings.getString(R.string.data_saved).equals(CardToasts.text(settings)));
		assertEquals(newEmail, TestBackend.get("users/" + userId).getString("email"));
	}

	@Test
	public void passwordChangeNeedsOldPassword() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.change_password).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.new_password)).setText("secret2");
		((EditText) settings.findViewById(R.id.new_password_retype)).setText("secret2");

		((EditText) settings.findViewById(R.id.old_password)).setText("wrong1");
		settings.findViewById(R.id.submit).performClick();
		assertEquals(settings.getString(R.string.credentials_invalid), CardToasts.text(settings));

		((EditText) settings.findViewById(R.id.old_password)).setText("secret1");
		settings.findViewById(R.id.submit).performClick();
		waitFor("saved", () -> settings.getString(R.string.password_saved).equals(CardToasts.text(settings)));
		String username = ParseUser.getCurrentUser().getUsername();
		assertEquals(userId, TestBackend.get("login?username=" + username + "&password=secret2").getString("objectId"));
	}

	@Test
	public void bankAccountIsSavedAndDeleted() throws Exception {
		SettingsActivity settings = openEditData();
		settings.findViewById(R.id.bank_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.holder_text)).setText("Ann Example");
		((EditText) settings.findViewById(R.id.iban_text)).setText("DE89370400440532013000");
		((EditText) settings.findViewById(R.id.bic_text)).setText("COBADEFFXXX");

		settings.findViewById(R.id.save_btn).performClick();
		waitFor("saved", () -> settings.getString(R.string.successfully_saved_bank_info).equals(CardToasts.text(settings)));
		JSONObject bank = selfieApi("accounts/bank");
		assertEquals("Ann Example", bank.getString("holder"));
		assertEquals("DE89370400440532013000", bank.getString("iban"));

		settings.findViewById(R.id.delete_btn).performClick();
		waitFor("deleted", () -> settings.getString(R.string.successfully_deleted_bank_info).equals(CardToasts.text(settings)));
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
		clickDialogOk(settings);

		waitFor("request sent", () -> settings.getString(R.string.delete_account_request_received).equals(CardToasts.text(settings)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("logout", () -> ParseUser.getCurrentUser() == null);
		AppDriver.nextStarted(WelcomeActivity.class);
		JSONArray left = TestBackend.get("users?where=" + java.net.URLEncoder.encode("{\"objectId\":\"" + userId + "\"}", "UTF-8")).getJSONArray("results");
		assertEquals(0, left.length());
	}

	@Test
	public void personalSettingsTogglePrivacyAndClearHistory() throws Exception {
		TestBackend.request("PUT", "users/" + userId, "{\"lastImageSearches\":[\"cats\"]}");
		SettingsActivity settings = openSettings(null);
		settings.findViewById(R.id.personal_settings_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		settings.findViewById(R.id.privacy_mode).performClick();
		waitFor("privacy on", () -> settings.getString(R.string.privacy_active).equals(CardToasts.text(settings)));
		assertTrue(TestBackend.get("users/" + userId).getBoolean("privacyMode"));

		settings.findViewById(R.id.saved_searches).performClick();
		waitFor("history deleted", () -> settings.getString(R.string.history_deleted).equals(CardToasts.text(settings)));
		JSONArray searches = TestBackend.get("users/" + userId).optJSONArray("lastImageSearches");
		assertTrue(searches == null || searches.length() == 0);
	}

	@Test
	public void pushSettingsSwitchOffOneType() throws Exception {
		SettingsActivity settings = openSettings(SettingsActivity.MODE_PUSH_SETTINGS);
		View likes = AppDriver.await("push buttons", () -> settings.findViewById(R.id.fragment_container).findViewWithTag(1));
		waitFor("enabled", likes::isEnabled);
		assertTrue(likes.isSelected());

		likes.performClick();
		waitFor("saved", () -> {
			JSONArray accepted = get("users/" + userId).optJSONArray("acceptedPushes");
			return accepted != null && accepted.length() == 9 && !accepted.toString().matches(".*\\b1\\b.*");
		});
		assertFalse(likes.isSelected());
	}

	private SettingsActivity openEditData() {
		SettingsActivity settings = openSettings(null);
		settings.findViewById(R.id.edit_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private static SettingsActivity openSettings(Integer mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		if (mode != null) {
			intent.putExtra(SettingsActivity.KEY_FRAGMENT, mode);
		}
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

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
		http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}
}
