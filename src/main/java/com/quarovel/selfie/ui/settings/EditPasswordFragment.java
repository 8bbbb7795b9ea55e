/*
 * Changes the current user's password using Parse. checkPasswordAndChange validates the new
 * password fields locally, then logs in with the old password to check it, sets and saves the new
 * password, and logs in again with the new one. setProgress disables the submit button while work
 * runs, and every exit path turns it back on through showDialogAndResetSubmitButton or
 * setProgress(false).
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ViewUtils;

public class EditPasswordFragment extends BaseFragment {

    /**
     * Bound in onCreateView and read both by the click handler and by the asynchronous Parse
     * callbacks.
     */
    Button submitButton;
    EditText oldPassword;
    EditText newPassword;
    EditText newPasswordRetype;

    public static EditPasswordFragment newInstance() {
        return new EditPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editpassword, container, false);

        oldPassword = view.findViewById(R.id.old_password);
        newPassword = view.findViewById(R.id.new_password);
        newPasswordRetype = view.findViewById(R.id.new_password_retype);

        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(v -> checkPasswordAndChange());

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.editPassword()).track();
    }

    private void checkPasswordAndChange() {
        ViewUtils.closeKeyboard(getActivity(), submitButton);
        // The button is disabled before validation, so each failing check below has to re-enable
        // it, which showDialogAndResetSubmitButton does.
        setProgress(true);

        // Checks run in order: non-empty, both fields at least 6 characters, then equal. For
        // example "abc12" (5 characters) is too short, and "abcdef" with "abcdeg" fails as a
        // mismatch. The old password is not checked locally, and an empty one goes straight to the
        // login.
        if (TextUtils.isEmpty(newPassword.getText())) {
            showDialogAndResetSubmitButton(getString(R.string.no_password));
            newPassword.requestFocus();
            return;
        } else if (newPassword.getText().length() < 6 || newPasswordRetype.getText().length() < 6) {
            showDialogAndResetSubmitButton(getString(R.string.password_too_short));
            newPassword.requestFocus();
            return;
        } else if (!newPassword.getText().toString().equals(newPasswordRetype.getText().toString())) {
            showDialogAndResetSubmitButton(getString(R.string.passwords_dont_match));
            newPassword.requestFocus();
            return;
        }

        // The current user supplies the username for both logins and is the object whose password
        // gets saved.
        SelfieUser user = SelfieUser.getCurrentSelfieUser();
        String username = user.getUsername();
        String oldPw = oldPassword.getText().toString();
        String newPw = newPassword.getText().toString();
        // Logging in with the old password checks it. If it is wrong the login fails with
        // OBJECT_NOT_FOUND, and the new password is never set.
        SelfieUser.logInInBackground(username, oldPw, (loggedIn, loginError) -> {
            if (loginError == null) {
                // The password is set on the captured user object and only reaches the server
                // through saveInBackground.
                user.setPassword(newPw);
                user.saveInBackground(e -> {
                    if (e == null) {
                        // we need to login with new credentials
                        SelfieUser.logInInBackground(username, newPw);
                        // The success message and field clearing happen without waiting for the
                        // second login to finish.
                        showDialogAndResetSubmitButton(getString(R.string.password_saved));
                        newPassword.setText("");
                        newPasswordRetype.setText("");
                        oldPassword.setText("");
                    } else {
                        // can't save
                        SelfieApp.handleError(getActivity(), "Error saving new password", e, SelfieApp.ActionType.SAVE);
                        // Re-enables the submit button and hides progress after the save error.
                        setProgress(false);
                    }
                });
            } else if (loginError.getCode() == ParseException.OBJECT_NOT_FOUND) {
                // old password was wrong
                showDialogAndResetSubmitButton(getString(R.string.credentials_invalid));
                oldPassword.requestFocus();
            } else {
                // Any login error code other than OBJECT_NOT_FOUND is reported through
                // handleError, and the button is re-enabled.
                SelfieApp.handleError(getActivity(), "Error checking old password", loginError, SelfieApp.ActionType.SAVE);
                setProgress(false);
            }
        });
    }

    /**
     * Every validation and result message, errors included, is shown as an INFO toast, and each
     * one ends the progress state.
     */
    private void showDialogAndResetSubmitButton(String message) {
        ViewUtils.showCardToast(getActivity(), message, ViewUtils.ToastType.INFO);

        // enable the button again
        setProgress(false);
    }

    /**
     * One flag drives both the button and the progress indicator, so the button is disabled
     * exactly while progress shows.
     */
    private void setProgress(boolean progress) {
        submitButton.setEnabled(!progress);
        showProgress(progress);
    }
}
