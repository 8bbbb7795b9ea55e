/*
 * Tracks the app's single in-progress phone call as a CallStatus and reports it to one registered
 * CallListener. initCall or fakeInitCall replace any current status, dismissing the old one; the
 * request callback, push events passed to handleCallEvents and the phone's own call states for
 * listed numbers then move the status forward. notifyStatusUpdate and notifyTimerUpdate forward
 * changes only while the given status is still current, and dialogDismissed clears it.
 * getStatusFor and getStatusIgnoringOwn derive a UI Status for a target user from verification,
 * acceptance and the current call. One shared instance is reached through get().
 */
package com.quarovel.selfie.data;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.calls.InitCallResponse;
import com.quarovel.selfie.model.CallStatus;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.CallUtil;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CallService extends PhoneStateListener {

	public static final int DEBUG = -1;

	private static CallService INSTANCE;

	/**
	 * Returns the one shared instance, creating it on first call; callStatus, listener and the
	 * call-state fields live on that instance.
	 */
	public static CallService get() {
		if (INSTANCE == null) {
			INSTANCE = new CallService();
		}

		return INSTANCE;
	}

	/**
	 * For Releases: Be careful when adding or removing numbers
	 */
	private static List<String> sSelfiestarPhonenombers = Arrays.asList(
			"01234567890",
			"+491234567890");

	// Statemachine
	private int lastTimeUpdate = -1;
	/**
	 * Number seen at the last RINGING state and emptied on IDLE, so calls that never ring here,
	 * such as outgoing ones, are compared as an empty string and ignored.
	 */
	private String lastIncomingNumber = "";
	/**
	 * Last telephony state seen for a listed number; read at IDLE to tell an answered call
	 * (OFFHOOK before) from an unanswered one (RINGING before).
	 */
	private int lastKnownState = -1;

	/**
	 * Current call, or null when there is none; callbacks and notifications compare against it by
	 * identity to drop results of replaced calls.
	 */
	private CallStatus callStatus;
	/**
	 * The single listener; register replaces it rather than adding another.
	 */
	private CallListener listener;

	/**
	 * Checks run in order and the first match wins: missing user data gives UNKNOWN, an unverified
	 * target FOREIGN_NOT_SETUP, then an active call ONGOING, then the target's acceptance flag.
	 * The active-call check does not compare the partner, so any call in CALL_INITIALIZATION or
	 * CALL_SUCCESS yields ONGOING for any verified target.
	 */
	public Status getStatusIgnoringOwn(SelfieUser targetUser) {

		if (targetUser == null || !targetUser.isDataAvailable()) {
			return Status.UNKNOWN;
		}

		if (!targetUser.isPhoneNumberVerified()) {
			return Status.FOREIGN_NOT_SETUP;
		}

		if (callStatus != null) {
			switch (callStatus.getState()) {
				case CALL_INITIALIZATION:
				case CALL_SUCCESS:
					return Status.ONGOING;
			}
		}

		if (!targetUser.isAcceptingCalls()) {
			return Status.NOT_ENABLED;

		} else {
			return Status.ENABLED;
		}
	}

	public Status getStatusFor(SelfieUser targetUser) {

		// The current user's own verification is checked first, so an unverified current user sees
		// OWN_NOT_SETUP even for a target that would be ENABLED.
		if (!SelfieUser.getCurrentSelfieUser().isPhoneNumberVerified()) {
			return Status.OWN_NOT_SETUP;
		}

		return getStatusIgnoringOwn(targetUser);
	}

	/**
	 * Determine when to show CallStatus in Messaging
	 *
	 * @param partnerUser
	 * @return true if the partner is ours and the calllstatus exists
	 */
	public boolean shouldShowCallStatus(SelfieUser partnerUser) {

		if (partnerUser == null) {
			Timber.e("No partner yet, please come back later");
			return false;
		}

		Timber.i("showCallStatus(): callStatus=%s partner=%s", callStatus, partnerUser.getObjectId());
		// True only for the partner of the current call, matched by object id; with no call it is
		// false.
		return callStatus != null && callStatus.getPartnerId().equals(partnerUser.getObjectId());
	}

	/**
	 * Set the one CallListener
	 *
	 * @param listener
	 */
	public void register(CallListener listener) {
		this.listener = listener;

		// Replays the current state to the new listener; during CALL_INITIALIZATION the last timer
		// value is replayed as well.
		if (callStatus == null)
			return;

		if (callStatus.getState() == CallStatus.State.CALL_INITIALIZATION) {
			notifyStatusUpdate(callStatus);
			notifyTimerUpdate(callStatus, lastTimeUpdate);
		} else {
			notifyStatusUpdate(callStatus);
		}
	}

	/**
	 * Unregister the one CallListener
	 *
	 * @param listener
	 */
	public void unregister(CallListener listener) {
		// Compares by identity, so a stale listener unregistering after a newer one registered
		// leaves the newer one attached.
		if (listener == this.listener) {
			this.listener = null;
		}
	}

	public void initCall(SelfieUser targetUser) {

		// A running call is marked CALL_DISMISS and dismissed first, which cancels its task and
		// handler messages and clears callStatus before the new status is created.
		if (callStatus != null) {
			Timber.i("initCall(), interrupting current call %s", callStatus);
			// cancel previous if nonnull
			callStatus.updateStatus(CallStatus.State.CALL_DISMISS);
			get().dialogDismissed(callStatus);
		}

		Timber.i("initCall() for partner=%s", targetUser.getUsername());
		callStatus = new CallStatus(targetUser.getObjectId());
		// Captured so the callbacks below can tell whether their call is still the current one.
		final CallStatus forStatus = callStatus;

		// The callbacks read listener when they run, and ignore results once forStatus is no
		// longer the current status.
		Callback<InitCallResponse> cb = new Callback<InitCallResponse>() {

			@Override
			public void onResponse(Call<InitCallResponse> call, Response<InitCallResponse> response) {
				// A newer initCall or a dismissal has replaced this status, so its response is
				// dropped.
				if (callStatus != forStatus)
					return;
				InitCallResponse init = response.body();
				if (listener != null) {
					if (response.isSuccessful()) {
						listener.onRetrofitSuccess(init);
					} else {
						listener.onRetrofitFailure(response);
					}
				}

				// A non-2xx response moves the status to CALL_RETROFIT_FAILURE after the listener
				// has been told.
				if (callStatus != null && !response.isSuccessful())
					callStatus.updateStatus(CallStatus.State.CALL_RETROFIT_FAILURE);
			}

			@Override
			public void onFailure(Call<InitCallResponse> call, Throwable t) {
				// onFailure passes a null response to the listener, unlike HTTP errors in
				// onResponse, which pass the Response, so listeners must handle null.
				if (callStatus != forStatus)
					return;
				if (listener != null) {
					listener.onRetrofitFailure(null);
				}
				if (callStatus != null)
					callStatus.updateStatus(CallStatus.State.CALL_RETROFIT_FAILURE);
			}
		};
		// Initialize call
		CallUtil.initCall(SelfieUser.getCurrentSelfieUser(), targetUser, cb);
	}


	/**
	 * Replaces the current call exactly as initCall does but creates the new status without any
	 * request, so no Retrofit callback follows.
	 */
	public void fakeInitCall(SelfieUser partner) {

		if (callStatus != null) {
			Timber.i("initCall(), interrupting current call %s", callStatus);
			// cancel previous if nonnull
			callStatus.updateStatus(CallStatus.State.CALL_DISMISS);
			get().dialogDismissed(callStatus);
		}

		callStatus = new CallStatus(partner.getObjectId());
	}


	/**
	 * A missing listener only logs, so updates that arrive while none is registered are not
	 * queued; register replays the current state instead.
	 */
	public void notifyStatusUpdate(CallStatus forStatus) {
		// check that the one who calls is still current
		if (callStatus != forStatus) {
			Timber.v("notifyStatusUpdate for obsolete status");
			return;
		}

		if (listener == null) {
			Timber.e("No listener for %s", callStatus);
			return;
		}

		Timber.i("Calling onCallStatusUpdate() for %s", callStatus);
		listener.onCallStatusUpdate(callStatus);
	}

	/**
	 * Stores this_t in lastTimeUpdate only after delivering it, so register replays the last value
	 * a listener actually received, not one sent while none was registered.
	 */
	public void notifyTimerUpdate(CallStatus forStatus, int this_t) {

		if (callStatus != forStatus) {
			Timber.v("notifyTimerUpdate for obsolete status");
			return;
		}

		if (listener == null) {
			return;
		}

		Timber.i("notifyTimerUpdate() t=%d for %s", this_t, callStatus);
		listener.onTimerUpdate(callStatus, this_t);
		lastTimeUpdate = this_t;
	}


	/**
	 * Maps push events onto the current status: "callfail" with owner "sender" gives
	 * CALL_FAIL_SENDER and any other owner, null included, CALL_FAIL_RECEIVER; "callsuccess" and
	 * "callended" map directly, and a null or unknown event is only logged.
	 */
	public void handleCallEvents(String event, String owner) {
		Timber.i("handleCallEvents type=%s path=%s status=%s", event, owner, callStatus);

		if (callStatus == null) {
			Timber.e("status null, doing nothing");
			return;
		}

		if ("callfail".equals(event)) {

			if ("sender".equals(owner)) {
				callStatus.updateStatus(CallStatus.State.CALL_FAIL_SENDER);
			} else {
				callStatus.updateStatus(CallStatus.State.CALL_FAIL_RECEIVER);
			}

		} else if ("callsuccess".equals(event)) {

			callStatus.updateStatus(CallStatus.State.CALL_SUCCESS);

		} else if ("callended".equals(event)) {

			callStatus.updateStatus(CallStatus.State.CALL_ENDED);
		} else {

			Timber.e("ERROR handling push notification selfie://%s/%s", event, owner);
		}
	}

	/**
	 * Ignored when there is no current call.
	 */
	public void setCallDuration(String duration) {
		if (callStatus == null) {
			return;
		}

		Timber.i("setCallDuration string=%s", duration);
		callStatus.setCallDurationString(duration);
	}

	/**
	 * The actual statemachine for CALL_SUCCESS, CALL_FAIL_SENDER and CALL_ENDED
	 *
	 * @param state          call state from the TelephonyManager
	 * @param incomingNumber
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// The number is stored only on RINGING, and it is kept until the phone is idle again. The
		// call is tracked only if that number is in the list.
		super.onCallStateChanged(state, incomingNumber);
		// Remember the number only while ringing
		if (state == TelephonyManager.CALL_STATE_RINGING)
			lastIncomingNumber = incomingNumber;

		// Example: RINGING from a listed number stores it; OFFHOOK then gives CALL_SUCCESS and the
		// following IDLE gives CALL_ENDED, while RINGING followed straight by IDLE gives
		// CALL_FAIL_SENDER. lastKnownState changes only for listed numbers.
		if (sSelfiestarPhonenombers.contains(lastIncomingNumber)) {
			if (callStatus == null) {
				Timber.e("IncomingCall Event from SelfieStar, but no CallStatus, resuming");
			} else {
				switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
						Timber.d("onCallStateChanged() RINGING incomingNumber=%s", incomingNumber);
						Timber.i("Will you take the call?");
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						Timber.d("onCallStateChanged() OFFHOOK");
						callStatus.updateStatus(CallStatus.State.CALL_SUCCESS);
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						Timber.d("onCallStateChanged() IDLE lastKnownState=%d", lastKnownState);
						if (lastKnownState == TelephonyManager.CALL_STATE_OFFHOOK) {
							callStatus.updateStatus(CallStatus.State.CALL_ENDED);
						} else if (lastKnownState == TelephonyManager.CALL_STATE_RINGING)
							callStatus.updateStatus(CallStatus.State.CALL_FAIL_SENDER);
						else
							Timber.e("That was unexpected");
						break;
					default:
						break;
				}
			}
			lastKnownState = state;
		} else
			Timber.i("This call is not from SelfieStar: Number=%s", lastIncomingNumber);
		// Cleared after the checks above so the IDLE event itself still matches the ringing
		// number.
		if (state == TelephonyManager.CALL_STATE_IDLE)
			lastIncomingNumber = "";
	}

	/**
	 * Dismiss a completed or failed call status state
	 *
	 * @param status
	 */
	public void dialogDismissed(CallStatus status) {

		Timber.i("dialogDismissed status=%s currentStatus=%s", status, callStatus);

		// Any given status has its task cancelled and handler callbacks removed, but callStatus is
		// cleared only when it is that status, so dismissing an older status leaves a newer call
		// running.
		if (status != null) {
			status.getTask().cancel(true);
			status.getHandler().removeCallbacksAndMessages(null);
		}
		if (status == callStatus) {
			callStatus = null;
		}
	}

	/**
	 * This is Debug to fire events locally.
	 */
	public void sendDebugEvent() {

		if (callStatus == null) {
			Timber.e("sendDebugEvent for null status");
			return;
		}
		Timber.i("sendDebugEvent() debug for %s", callStatus);

		CallStatus.State nextState;
		// Cycles CALL_INITIALIZATION to CALL_FAIL_RECEIVER, then CALL_FAIL_SENDER, CALL_SUCCESS,
		// CALL_ENDED and back to CALL_INITIALIZATION; CALL_DISMISS and any other state return
		// without a change.
		switch (callStatus.getState()) {
			case CALL_DISMISS:
				return;
			case CALL_INITIALIZATION:
				nextState = CallStatus.State.CALL_FAIL_RECEIVER;
				break;
			case CALL_ENDED:
				nextState = CallStatus.State.CALL_INITIALIZATION;
				break;
			case CALL_FAIL_RECEIVER:
				nextState = CallStatus.State.CALL_FAIL_SENDER;
				break;
			case CALL_FAIL_SENDER:
				nextState = CallStatus.State.CALL_SUCCESS;
				break;
			case CALL_SUCCESS:
				nextState = CallStatus.State.CALL_ENDED;
				break;
			default:
				return;
		}
		callStatus.updateStatus(nextState);
	}

	/**
	 * Implemented by the one registered listener; onRetrofitFailure receives the error Response
	 * for HTTP failures and null when the request itself failed.
	 */
	public interface CallListener {
		void onCallStatusUpdate(CallStatus status);

		void onTimerUpdate(CallStatus status, int this_t);

		void onRetrofitFailure(Response<InitCallResponse> response);

		void onRetrofitSuccess(InitCallResponse response);

	}

	/**
	 * Label and icon resource ids for each call availability state, chosen by getStatusFor and
	 * getStatusIgnoringOwn.
	 */
	public enum Status {
		UNKNOWN(R.string.unknown, 0),

		OWN_NOT_SETUP(R.string.call_status_notsetup_own, R.drawable.ic_not_yet_setup),

		FOREIGN_NOT_SETUP(R.string.call_status_notsetup_foreign, R.drawable.ic_not_yet_setup),
		NOT_ENABLED(R.string.call_status_notenabled, R.drawable.ic_not_accepted),
		ENABLED(R.string.call_status_enabled, R.drawable.ic_call),

		ONGOING(R.string.call_status_dialing, R.drawable.ic_dial);

		/**
		 * Holds the string resource id returned by getStatusLabel; image holds the drawable id
		 * returned by getImageResource.
		 */
		private final int status;
		private final int image;

		Status(int status, int image) {
			this.status = status;
			this.image = image;
		}

		public int getStatusLabel() {
			return this.status;
		}

		public int getImageResource() {
			return this.image;
		}
	}
}
