/*
 * Signs a user in through Parse with a username and password, then hands off to the main screen.
 * loginUser is reached from the login button or from the keyboard action. It lowercases the
 * username, rejects empty fields, and keeps the button disabled until the Parse callback returns.
 * A failure with OBJECT_NOT_FOUND leads to a cloud function call that tells a blocked account
 * apart from wrong credentials. The last username that logged in successfully is saved in the
 * default shared preferences and filled in on the next launch.
 */
package com.quarovel.selfie.ui.login;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.util.ViewUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	private View loginBtn;

	private EditText usernameText;

	private EditText passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		usernameText = findViewById(R.id.username);
		// append puts the saved username into the field with the cursor after it; when no name has
		// been saved, the default from getUserName adds nothing.
		usernameText.append(getUserName());
		passwordText = findViewById(R.id.password);
		// KEYCODE_ENTER is passed as the action id for this label, which is why the listener below
		// compares actionId against KEYCODE_ENTER as well as IME_ACTION_SEND.
		passwordText.setImeActionLabel("Login", KeyEvent.KEYCODE_ENTER);
		passwordText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER)
                loginUser();
            // Returns true for every editor action, so all of them are consumed, including ones
            // that don't start a login.
            return true;
        });

		findViewById(R.id.forgot_password).setOnClickListener(view -> {
            // Show the forgot password dialog fragment
            ForgotPasswordDialogFragment
                    .newInstance()
                    .show(getSupportFragmentManager().beginTransaction(), "dialog");
        });

		loginBtn = findViewById(R.id.login);
		loginBtn.setOnClickListener(view -> loginUser());

		new AnalyticsEvent.ScreenEvent(this, Screens.login()).track();
	}

	private void loginUser() {
		// Disabling the button first stops a second tap from sending a parallel login; each path
		// that follows enables it again, either here on empty input or in the callback.
		loginBtn.setEnabled(false);
		// Lowercased with the default locale; this same value is sent to Parse, stored on success
		// and passed to checkBlocked.
		final String username = usernameText.getText().toString().toLowerCase(Locale.getDefault());
		final String password = passwordText.getText().toString();

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			ViewUtils.showCardToast(this, R.string.credentials_empty, ViewUtils.ToastType.ERROR);
			loginBtn.setEnabled(true);
			return;
		}

		ParseUser.logInInBackground(
				username, password, new LogInCallback() {
					public void done(ParseUser user, ParseException e) {
						// The button is enabled again before branching, so it works after any
						// login outcome.
						loginBtn.setEnabled(true);
						if (e == null) {
							storeUserName(username);
							SelfieUser.getCurrentSelfieUser().setLanguageToSelectedLocale(true);
							SelfieUser.getCurrentSelfieUser().setNotIosUser(true); /* right after login indicates that the user is using non-ios */
							SelfieApp.INSTANCE.startMainAsRoot();
						} else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
							checkBlocked(username);
						} else {
							SelfieApp.handleError(LoginActivity.this, "The user could not be logged in", e, SelfieApp.ActionType.LOGIN);
						}
					}
				}
		);
	}

	private void checkBlocked(String username) {
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		// The userBlocked function answers with a Boolean: true shows the blocked-account message,
		// and false shows the invalid-credentials message.
		ParseCloud.callFunctionInBackground("userBlocked", params, new FunctionCallback<Boolean>() {
			@Override
			public void done(Boolean blocked, ParseException e) {
				if (e != null) {
					SelfieApp.handleError(LoginActivity.this, "Could not find out if your account is blocked", e, SelfieApp.ActionType.ACTION);
				} else {
					if (blocked) {
						ViewUtils.showCardToast(LoginActivity.this, R.string.account_blocked, ViewUtils.ToastType.ERROR);
					} else {
						ViewUtils.showCardToast(LoginActivity.this, R.string.credentials_invalid, ViewUtils.ToastType.ERROR);
					}
				}
			}
		});
	}

	private void storeUserName(String username) {
		// Uses the same KEY_USERNAME key that getUserName reads; apply saves the edit without
		// waiting for the write to finish.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("KEY_USERNAME", username).apply();
	}

	private String getUserName() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("KEY_USERNAME", "");
	}
}
