/*
 * Checks with the cloud whether this app build may keep running and, when it may not, shows a
 * non-cancelable dialog that sends the user to the store or closes the activity. showUpdateDialog
 * calls the getServerTimeAndCheckVersion function, syncs the server time difference from the
 * result and reports one of three outcomes through OnUpdateDialogResult. An UpdateDialogFragment
 * is shown only on a failed check, and only for a BaseActivity that is not stopped. It carries the
 * server's title and message in its arguments when both are strings. Its OK button opens the store
 * page for the package, and its cancel button finishes the activity.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.util.DateUtil;

import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 *
 * Creates an alert dialog
 *
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TITLE = "title";

	/**
	 * Exactly one method is called per check: unavailable on an error or empty result, successful
	 * when the server approves, and failed otherwise.
	 */
	public interface OnUpdateDialogResult {
		/**
		 * The cloud did not accept the current version of the app
		 */
		void onUpdateCheckFailed();

		void onUpdateCheckSuccessful();

		void onUpdateCheckUnavailable();
	}

	private static final String TAG = "UpdateDialogFragment";
	private TextView titleTV;
	private TextView messageTV;
	private Button cancelBtn;
	private Button okBtn;
	/**
	 * Prefix of the store link; createUpdateUri appends the package name.
	 */
	private static final String URL_PLAY_MARKET = "market://details?id=";

	/**
	 * Factory method for this fragment class. Constructs a new fragment for
	 * the user.
	 * @param title the dialog title.
	 * @param message the dialog message.
	 */
	public static UpdateDialogFragment newInstance(String title, String message) {
		// Title and message go into the arguments so they survive fragment recreation.
		Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
		
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
		// The user must choose a button; the back key and outside taps don't dismiss the dialog.
		setCancelable(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alert_dialog, container);
		
		titleTV = v.findViewById(R.id.title);
        messageTV = v.findViewById(R.id.text);
        cancelBtn = v.findViewById(R.id.btn_cancel);
        okBtn = v.findViewById(R.id.btn_OK);
        
        // A missing or empty title falls back to the default resource, so newInstance("", "Text")
        // shows the default title with "Text" as the message. The message is handled the same way
        // below.
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_TITLE, ""))){
            titleTV.setText(getArguments().getString(KEY_TITLE));
        } else {
            titleTV.setText(R.string.versionupdatetitle);
        }
        
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_MESSAGE, ""))){
            messageTV.setText(getArguments().getString(KEY_MESSAGE));
        } else {
            messageTV.setText(R.string.versionupdatetext);
        }
        
        cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(okBtn)) {
			showMarket(getActivity());
		} else if (v.equals(cancelBtn)) {
			// Cancel closes the hosting activity, not just the dialog.
			getActivity().finish();
		}
	}

	
	/**
	 * Opens the store page for this app's package. The origin is finished only after the store
	 * activity has started, so without a store app the user stays where they are.
	 */
	public static void showMarket(Activity origin) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(createUpdateUri(origin));
		try {
			origin.startActivity(intent);
			origin.finish();
		} catch (ActivityNotFoundException e) {
			Timber.w(e, "no activity found to open the store link");
		}
	}
	
	private static Uri createUpdateUri(Context context) {
        return Uri.parse(URL_PLAY_MARKET + context.getPackageName());
    }

	public static void showUpdateDialog(final FragmentActivity activity,
			final OnUpdateDialogResult listener) {

		Timber.d("showUpdateDialog");

		// COLLECT PARAMETERS
		String language = Locale.getDefault().getLanguage();
		HashMap<String, Object> params = new HashMap<>();
		// Sent as the app's version number for the server to check; the log lines below report the
		// same number.
		params.put("version", 2010);
		params.put("language", language);
		params.put("appFlavor", "selfie");

		//PREPARE CALL
		ParseCloud.callFunctionInBackground("getServerTimeAndCheckVersion", params, new
				FunctionCallback<HashMap<String, Object>>() {

			@Override
			public void done(final HashMap<String, Object> object, ParseException e) {
				Timber.d(e, "checkVersion finished");
				// An error or an empty result counts as unavailable, and the app carries on
				// without a verdict.
				if (e != null || object == null) {
					// Error check version info
					Timber.i("version check failed with %s - carrying on", e != null ? e.getMessage() : null);
					if (listener != null) {
						listener.onUpdateCheckUnavailable();
					}
				} else {
					onValidParseResult(object);
				}
			}

			private void onValidParseResult(final HashMap<String, Object> object) {
				// SYNC SERVER TIME
				if (object.get("serverTime") != null && object.get("serverTime") instanceof Long) {
					long serverSystemTime = (Long) object.get("serverTime");
					DateUtil.setServerToLocalDifference(serverSystemTime);
				}

				// UPDATE VERSION
				if (object.get("requiredVersion") != null &&
						object.get("requiredVersion") instanceof Boolean &&
						(Boolean) object.get("requiredVersion")) {
					// Reached only when requiredVersion is a Boolean true; a missing, non-Boolean
					// or false value takes the else branch as a failed check.
					Timber.i("version check result for number %d was true (successful) - carrying on",
							2010);

					if (listener != null) {
						listener.onUpdateCheckSuccessful();
					}
				} else {
					Timber.i("version check result for number %d was false (unsuccessful) - upgrade required",
							2010);

					UpdateDialogFragment dialog = null;

					if (listener != null) {
						// The listener learns of the failure even when no dialog can be shown.
						listener.onUpdateCheckFailed();
					}

					if (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityStopped()) { // 	It wouldn't be possible to show the dialog without an activity

						if (object.get("updateMessage") != null &&
								object.get("updateMessage") instanceof String &&
								object.get("updateTitle") != null &&
								object.get("updateTitle") instanceof String) {
							// The server texts are used only when both are strings; otherwise the
							// fragment has no arguments and shows the default texts.
							String updateMessage = (String) object.get("updateMessage");
							String updateTitle = (String) object.get("updateTitle");
							dialog = UpdateDialogFragment.newInstance(updateTitle, updateMessage);
						} else {
							dialog = new UpdateDialogFragment();
						}

						dialog.show(activity.getSupportFragmentManager(), "UpdateDialog");
					}
				}
			}
		});
	}
}
