// Stand-in for androidsx rate-me (com.androidsx.rateme.RateMeDialog), which can't be had.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Asks the user to rate the app: "Rate" opens the app's store page, "Feedback" (when enabled)
 * writes an e-mail, "Share" (when enabled) shares the store link.
 */
public class RateMeDialog extends DialogFragment {

	private static final String MARKET_URL = "market://details?id=";
	private static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

	private static final String ARG_PACKAGE = "package";
	private static final String ARG_NAME = "name";
	private static final String ARG_BODY_BACKGROUND = "bodyBackground";
	private static final String ARG_BODY_TEXT = "bodyText";
	private static final String ARG_FEEDBACK_EMAIL = "feedbackEmail";
	private static final String ARG_SHARE = "share";

	private String appPackage;
	private String appName;
	private String feedbackEmail;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		appPackage = args.getString(ARG_PACKAGE);
		appName = args.getString(ARG_NAME);
		feedbackEmail = args.getString(ARG_FEEDBACK_EMAIL);

		TextView body = new TextView(getActivity());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		body.setPadding(padding, padding, padding, padding);
		body.setText("Do you like " + appName + "? Please rate it.");
		body.setTextColor(args.getInt(ARG_BODY_TEXT));
		body.setBackground(new ColorDrawable(args.getInt(ARG_BODY_BACKGROUND)));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(appName)
				.setView(body)
				.setPositiveButton("Rate", (dialog, which) -> openStorePage());
		if (feedbackEmail != null) {
			builder.setNegativeButton("Feedback", (dialog, which) -> sendFeedback());
		}
		if (args.getBoolean(ARG_SHARE)) {
			builder.setNeutralButton("Share", (dialog, which) -> share());
		}
		return builder.create();
	}

	private void openStorePage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + appPackage)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL + appPackage)));
		}
	}

	private void sendFeedback() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		startActivity(Intent.createChooser(intent, null));
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, WEB_URL + appPackage);
		startActivity(Intent.createChooser(intent, null));
	}

	public static class Builder {
		private final String appPackage;
		private final String appName;
		private int bodyBackgroundColor = 0xFFFFFFFF;
		private int bodyTextColor = 0xFF000000;
		private String feedbackEmail;
		private boolean showShareButton;

		public Builder(String appPackage, String appName) {
			this.appPackage = appPackage;
			this.appName = appName;
		}

		/**
		 * The dialog uses the platform's header; the colour is accepted and not shown.
		 */
		public Builder setHeaderBackgroundColor(int color) {
			return this;
		}

		public Builder setBodyBackgroundColor(int color) {
			bodyBackgroundColor = color;
			return this;
		}

		public Builder setBodyTextColor(int color) {
			bodyTextColor = color;
			return this;
		}

		public Builder enableFeedbackByEmail(String email) {
			feedbackEmail = email;
			return this;
		}

		public Builder setShowShareButton(boolean show) {
			showShareButton = show;
			return this;
		}

		/**
		 * The dialog uses the platform's buttons; the colour is accepted and not shown.
		 */
		public Builder setRateButtonBackgroundColor(int color) {
			return this;
		}

		/**
		 * The dialog uses the platform's buttons; the colour is accepted and not shown.
		 */
		public Builder setRateButtonPressedBackgroundColor(int color) {
			return this;
		}

		public RateMeDialog build() {
			Bundle args = new Bundle();
			args.putString(ARG_PACKAGE, appPackage);
			args.putString(ARG_NAME, appName);
			args.putInt(ARG_BODY_BACKGROUND, bodyBackgroundColor);
			args.putInt(ARG_BODY_TEXT, bodyTextColor);
			args.putString(ARG_FEEDBACK_EMAIL, feedbackEmail);
			args.putBoolean(ARG_SHARE, showShareButton);
			RateMeDialog dialog = new RateMeDialog();
			dialog.setArguments(args);
			return dialog;
		}
	}
}
