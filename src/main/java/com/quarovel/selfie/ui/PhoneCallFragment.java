/*
 * Shows a call-progress dialog for calling another user, and offers static helpers that open the
 * payment or confirmation popups and explain why a partner can't be called. newInstance stores the
 * partner in the application-wide instance store, and onViewCreated reads it back from there.
 * While started, the fragment is registered with the CallService singleton, which drives the views
 * through onTimerUpdate, onCallStatusUpdate and the request result callbacks. Each status update
 * is also forwarded to the parent fragment as an OnCallListener. The views bound in onCreateView
 * must exist before any of these callbacks run.
 */
package com.quarovel.selfie.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.calls.InitCallResponse;
import com.quarovel.selfie.data.CallService;
import com.quarovel.selfie.model.CallStatus;
import com.quarovel.selfie.model.SelfieInstallation;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.payment.CallOrVideoPaymentPopup;
import com.quarovel.selfie.util.ViewUtils;

import java.text.DateFormat;
import java.util.HashMap;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Simple Alertdialog that presents all info regarding a current call process
 *
 */
public class PhoneCallFragment extends DialogFragment implements CallService.CallListener {

	/**
	 * Key under which newInstance stores the partner in the application-wide store and
	 * onViewCreated fetches it; both sides must use the same key.
	 */
	private static final String KEY_CALLPARTNER = "partner";
	public static final String TAG = "PhoneCallFragment";

	/**
	 * Passed as the target request codes of the payment popup and the confirmation popup, so the
	 * calling fragment can tell the two results apart.
	 */
	public static final int REQUESTCODE_STARTING_CALL = 1013;
	public static final int REQUESTCODE_ONGOING_CALL = 1014;
	/**
	 * Partner app version that explainSetup compares against with
	 * SelfieInstallation.versionCompare; a lower version gets the old-app texts.
	 */
	public static final String VERSION_WITH_CALLS = "1.5";

	/**
	 * Root of the dialog content; it is hidden three seconds after a successful call and shown
	 * again when the call ends.
	 */
	View wholeView;

	TextView statusTV;
	View rowWaiting;
	TextView remainingTime;
	ProgressBar additionalTime;
	TextView waitingMessage;
	TextView callDetails;
	View rowDetails;
	/**
	 * Read from the application-wide store in onViewCreated; when it is null, onTimerUpdate leaves
	 * the status line unchanged.
	 */
	SelfieUser partner;

	/**
	 * Implemented by the parent fragment to receive every status passed to onCallStatusUpdate.
	 */
	public interface OnCallListener {
		void onCallStatusUpdate(CallStatus status);
	}

	/**
	 *
	 * @param partner the person to call
	 * @return a new instance of the Fragment with your user in it.
	 */
	public static PhoneCallFragment newInstance(SelfieUser partner) {
		// The partner goes into the application-wide store under KEY_CALLPARTNER rather than into
		// the fragment arguments, and onViewCreated reads it from there.
		PhoneCallFragment f = new PhoneCallFragment();
		GenericGlobalsApplication.INSTANCE.putInstance(SelfieUser.class, KEY_CALLPARTNER, partner);
		return f;
	}

	public static void showCallPaymentPopup(Fragment context, SelfieUser partner) {

		// PRE CHECKS
		if (partner == null || context == null || !context.isVisible()) {
			return;
		}

		// CREATE DIALOG
		CallOrVideoPaymentPopup dialog = CallOrVideoPaymentPopup.newInstance(partner, false);
		// The caller becomes the popup's target under REQUESTCODE_STARTING_CALL.
		dialog.setTargetFragment(context, REQUESTCODE_STARTING_CALL);
		dialog.show(context.getFragmentManager(), "confirmcalldialog");
	}

	/**
	 * Show the popup to confirm that we start a call to the partner.
	 *
	 * @param context the fragment context
	 * @param partner the person to call
	 */
	public static void showConfirmCallPopup(Fragment context, SelfieUser partner) {

		// PRE CHECKS
		if (partner == null || context == null || !context.isVisible()) {
			return;
		}

		// CREATE DIALOG
		AlertDialogFragment a = AlertDialogFragment.newInstance(context.getString(R.string.action_confirm_call),
				context.getString(R.string.call_ongoing_call));

		// Follows the same pattern as the payment popup, but tagged with REQUESTCODE_ONGOING_CALL.
		a.setTargetFragment(context, REQUESTCODE_ONGOING_CALL);
		a.show(context.getFragmentManager(), "dialingpopup");

	}

	/**
	 *
	 * Explain to the user that {@param partner} has not yet set up the call functionality
	 *
	 * @param fragment the context of the activity
	 * @param partner the person to call
	 * @param contextTV the optional textview to set the text on
	 */
	public static void explainSetup(final Fragment fragment, SelfieUser partner,
			final TextView contextTV) {

		if (fragment == null || partner == null) {
			return;
		}

		// Asks the cloud function getUserVersion for the partner's app version by object id; the
		// answer arrives later in the callback below.
		HashMap<String, String> dimensions = new HashMap<>();
		dimensions.put("userId", partner.getObjectId());

		ParseCloud.callFunctionInBackground("getUserVersion", dimensions,
				new FunctionCallback<String>() {
					@Override
					public void done(String partnerVersion, ParseException e) {

						// The request may finish after the fragment is detached, when getString
						// and getActivity can't be used, so the result is dropped.
						if (!fragment.isAdded()) {
							return;
						}

						// Both texts are chosen together: message goes into the toast and
						// condition into contextTV. When versionCompare puts the partner version
						// below VERSION_WITH_CALLS, the old-app texts are used; otherwise the
						// not-set-up texts are used.
						final String message;
						final String condition;

						// With an error, only OBJECT_NOT_FOUND reaches the user, as a partner
						// without chat set up. Any other error is logged and the method returns
						// without a toast.
						if (e != null) {
							if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
								message = fragment.getString(R.string.partner_not_setup_chat_message);
								condition = fragment.getString(R.string.call_status_notsetup_chat);
							} else {
								Timber.e(e, "ERROR getUserVersion");
								return;
							}
						} else {
							// IT EXISTS
							if (SelfieInstallation.versionCompare(partnerVersion, VERSION_WITH_CALLS) < 0) {
								// CHECK VERSION
								message = fragment.getString(R.string.partner_not_setup_oldselfie,
										fragment.getString(R.string.app_label));
								condition = fragment.getString(
										R.string.call_status_notsetup_chat_oldselfie,
										fragment.getString(R.string.app_label));
							} else {
								// VERSION IS OK AND PARTNER NOT SETUP
								message = fragment.getString(R.string.partner_not_setup_chat_message);
								condition = fragment.getString(R.string.call_status_notsetup_chat);
							}
						}

						// SHOW TOAST
						ViewUtils.showCardToast(fragment.getActivity(), message, ViewUtils.ToastType.INFO);

						// DISPLAY UNDERLYING REASON
						if (fragment.isVisible()) {
							// The toast is shown whenever a message was chosen, but the reason
							// text is set only while the fragment is visible.
							ViewUtils.setText(contextTV, condition);
						}
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering only between onStart and onStop means call updates reach the views only
		// while the dialog is started, and the views from onCreateView already exist by then.
		CallService.get().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		CallService.get().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the dialog without a title bar, using the app's Dialog_Free style.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phone_call, container, false);

		// The views are kept in fields because the CallService callbacks update them later.
		wholeView = v.findViewById(R.id.calling);

		statusTV = v.findViewById(R.id.status);
		rowWaiting = v.findViewById(R.id.rowWaiting);
		rowDetails = v.findViewById(R.id.rowDetails);
		remainingTime = v.findViewById(R.id.remainingTime);
		additionalTime = v.findViewById(R.id.additionalTime);
		callDetails = v.findViewById(R.id.callDetails);
		waitingMessage = v.findViewById(R.id.waitingMessage);

		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// This reads the partner stored by newInstance. onTimerUpdate below calls
		// partner.getUsername() only when a partner was stored.
		partner = GenericGlobalsApplication.INSTANCE.getInstance(SelfieUser.class,
				KEY_CALLPARTNER);

		//set starting-state
		onTimerUpdate(null, -1);
	}

	/**
	 * @param user The user to call
	 * @return whether calls to the user should be offered
	 */
	public static boolean shouldEnableCalls(SelfieUser user) {
		// calls must be enabled in the build, the user must accept calls and both users need a verified number
		return BuildConfig.ENABLE_PHONECALLS
				&& user != null && user.isDataAvailable() && user.isPhoneNumberVerified() && user
				.isAcceptingCalls() && SelfieUser.getCurrentSelfieUser().isPhoneNumberVerified();
	}

	@Override
	public void onCallStatusUpdate(CallStatus lastStatus) {
		Timber.i("onCallStatusUpdate() for %s", lastStatus);

		// Every state other than CALL_INITIALIZATION ends the waiting phase, so the countdown row
		// is hidden.
		if (lastStatus.getState() != CallStatus.State.CALL_INITIALIZATION) {
			rowWaiting.setVisibility(View.GONE);
		}

		switch (lastStatus.getState()) {

			case CALL_INITIALIZATION:
				callDetails.setText(R.string.call_successful);

				break;

			case CALL_FAIL_RECEIVER:
				statusTV.setText(R.string.calling_call_failed);
				callDetails.setText(
						getString(R.string.calling_failed_receiver, getString(R.string.app_label)));
				break;

			case CALL_FAIL_SENDER:
				statusTV.setText(R.string.calling_call_failed);
				callDetails
						.setText(getString(R.string.calling_failed_sender, getString(R.string.app_label)));
				break;

			// These states leave the texts as they are, but they are still forwarded to the parent
			// below.
			case CALL_RETROFIT_FAILURE:
			case CALL_DISMISS:
				break;

			case CALL_SUCCESS:
				DateFormat f = DateFormat.getTimeInstance();
				statusTV.setText(R.string.calling_status_established);
				callDetails.setText(getString(R.string.calling_established_at, f.format(lastStatus.getCallInitTime())));
				// The no-argument Handler posts to the current thread's looper, so the hide runs
				// on that thread after 3000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// its important to check to see if the fragment was still visible, because user might have closed it.
						if (isVisible() && wholeView != null) {
							Timber.i("Call established 3 seconds ago, Hiding the popup");
							wholeView.setVisibility(View.GONE);
						} else {
							Timber.i("Call established 3 seconds ago, popup already destroyed");
						}

					}
				}, 3000);
				break;
			case CALL_ENDED:
				// Made visible again because CALL_SUCCESS may have hidden it.
				wholeView.setVisibility(View.VISIBLE);
				String durationString = lastStatus.getCallDurationString();
				// Without a duration from the status, the time since call start is used in whole
				// seconds. For example, 125000 ms gives 125 s, which formatElapsedTime renders as
				// 02:05.
				if (TextUtils.isEmpty(durationString)) {
					long duration = (System.currentTimeMillis() - lastStatus.getCallInitTime()) / 1000;
					durationString = DateUtils.formatElapsedTime((int) duration);
				}

				statusTV.setText(R.string.calling_status_ended);
				callDetails.setText(getString(R.string.calling_ended_after, durationString));
				break;
			default:
				Timber.i("Unexpected callState");
				break;
		}

		// The parent must implement OnCallListener; if it doesn't, the ClassCastException is
		// logged and the update is not forwarded.
		try {
			Timber.i("Ask parent to hide his popup");
			((OnCallListener) getParentFragment()).onCallStatusUpdate(lastStatus);
		} catch (ClassCastException e) {
			Timber.e(e);
		}
	}

	@Override
	public void onTimerUpdate(final CallStatus lastStatus, final int timeBeforeTargetCallSuccessful) {
		// Sets the status line only when onViewCreated found a partner.
		if (partner != null) {
			statusTV.setText(getString(R.string.calling_someone, partner.getUsername()));
		}

		// The waiting row is shown for any value up to 60, including the negative start state, and
		// hidden above 60.
		if (timeBeforeTargetCallSuccessful <= 60) {
			rowWaiting.setVisibility(View.VISIBLE);
		} else {
			rowWaiting.setVisibility(View.GONE);
		}

		// A negative value means the call is still being set up; onViewCreated passes -1 to reach
		// this state.
		if (timeBeforeTargetCallSuccessful < 0) { // Setup start call
			int message = R.string.calling_initialising;
			waitingMessage.setText(message);
			additionalTime.setVisibility(View.GONE);
			remainingTime.setVisibility(View.GONE);
		} else if (timeBeforeTargetCallSuccessful < 60) {
			waitingMessage.setText(R.string.calling_estimate);
			remainingTime.setText((60 - timeBeforeTargetCallSuccessful) + "s");
			additionalTime.setVisibility(View.GONE);
			remainingTime.setVisibility(View.VISIBLE);
		} else if (timeBeforeTargetCallSuccessful == 60) {
			waitingMessage.setText(R.string.calling_still_waiting);
			remainingTime.setVisibility(View.GONE);
			additionalTime.setVisibility(View.VISIBLE);
		} else if (timeBeforeTargetCallSuccessful == 75) {
			callDetails.setText(R.string.calling_too_long);
		} else {
			Timber.e("AsyncTask#onProgressUpdate: unexpected time=%d", timeBeforeTargetCallSuccessful);
		}
	}

	@Override
	public void onRetrofitSuccess(InitCallResponse response) {
		// OK
		if (response != null) {
			Timber.d("Server Response OK: %s", response.getResult());
		}
		// Shown even when response is null.
		callDetails.setText(R.string.call_successful);
	}

	@Override
	public void onRetrofitFailure(Response<InitCallResponse> retrofitResponse) {
		// A failed request ends the waiting phase and marks the status as failed before the
		// details text is chosen.
		rowWaiting.setVisibility(View.GONE);
		statusTV.setText(R.string.calling_call_failed);

		//OH NO THE CALL FAILED
		if (retrofitResponse == null) {
			callDetails.setText(getString(R.string.call_unsuccessful));
			return;
		}

		if (retrofitResponse.body() != null) {
			Timber.e(retrofitResponse.body().getResult());
		}

		// HTTP status 417 is shown as not enough stars and 412 as blocked; any other code gets the
		// generic failure text.
		if (retrofitResponse.code() == 417) {
			callDetails.setText(getString(R.string.call_not_enough_stars));
		} else if (retrofitResponse.code() == 412) {
			callDetails.setText(R.string.action_error_blocked);
		} else {
			callDetails.setText(getString(R.string.call_unsuccessful));
		}
	}
}
