/*
 * Shows a dialog where the user types an email address and asks Parse to send a password reset for
 * it in the background. Tapping the reset button starts the request and disables the email field.
 * The callback then shows a success toast or reports the error, and closes the dialog after either
 * outcome.
 */
package com.quarovel.selfie.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.util.ViewUtils;

public class ForgotPasswordDialogFragment extends DialogFragment {

	public static final String TAG = "ForgotPasswordDialogFragment";

	public static ForgotPasswordDialogFragment newInstance() {
		return new ForgotPasswordDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStyle has to run before the dialog is built, so it is called here in onCreate rather
		// than in onCreateView.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);

	}

	private EditText emailET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_forgot_password, container);

		emailET = view.findViewById(R.id.email);
		emailET.setEnabled(true);

		view.findViewById(R.id.btn_reset)
		    .setOnClickListener(
			    new View.OnClickListener() {

				    @Override
				    public void onClick(View v) {

					    ParseUser.requestPasswordResetInBackground(emailET.getText().toString(), new RequestPasswordResetCallback() {

						    @Override
						    public void done(ParseException e) {
							    onPasswordResetDone(e);

						    }
					    });

					    // The field is disabled right after the request starts, so the address
					    // can't be edited while the reset is pending; the button itself stays
					    // enabled.
					    emailET.setEnabled(false);
				    }
			    });

		return view;
	}

	private void onPasswordResetDone(ParseException e) {
		FragmentActivity activity = getActivity();
		// The success toast also needs the fragment to be attached, because getString reads
		// resources through the host; an error is reported whenever an activity is present.
		if (e == null && activity != null && isAdded()) {
			ViewUtils.showToast(activity, getString(R.string.password_reset_success), ViewUtils.ToastType.INFO);
		} else if (e != null && activity != null) {
			SelfieApp.handleError(getActivity(), "Error sending password reset request", e, SelfieApp.ActionType.ACTION);
		}
		// Reached on every path, so the dialog closes after success and failure alike.
		dismiss();
	}
}
