/*
 * Lets the current user enter, verify and delete a phone number in two modes: number entry, then a
 * 4-digit PIN check. A valid number is saved on the user object, the backend is asked to send a
 * PIN, and the PIN is checked through a Parse cloud function. The mode lives in currentMode and is
 * drawn by updateView. restorePhoneNumber rebuilds the screen from the stored user, choosing PIN
 * mode while an unverified request is under an hour old. On success nextStep either advances the
 * registration flow or notifies the hosting activity.
 */
package com.quarovel.selfie.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.Country;
import com.quarovel.selfie.backendservice.calls.SelfieCallBackendInterface;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.backendservice.calls.VerificationResponse;
import com.quarovel.selfie.databinding.FragmentVerifyPhoneNumberBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.SafeParseObjectAsyncResultCallbackWrapper;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneNumberFragment extends BaseFragment {

	private FragmentVerifyPhoneNumberBinding binding;

	/**
	 * Argument key whose boolean tells whether the fragment runs inside registration (true) or a
	 * later profile edit.
	 */
	private static final String KEY_MODE = "mode";

	private boolean afterRegistration;
	private static final int MODE_PHONENUMBER = 0;
	private static final int MODE_PIN = 1;
	/**
	 * Kept apart from the views so setProgress and onStart can read the mode even when updateView
	 * returned early because the fragment was not visible.
	 */
	private int currentMode = MODE_PHONENUMBER;

	private CountDownTimer countDownTimer;
	/**
	 * Counts PIN check responses since the last switch to number mode; reset to 0 in onViewCreated
	 * and whenever updateView draws number mode.
	 */
	private int pinVerifyCounter;
	private static final int MAX_TRIES = 3;

	private CountryAdapter countryAdapter;
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	public interface OnVerifyNumberListener {
		void onVerifyNumberSuccess();
	}

	OnVerifyNumberListener mCallback;

	private SelfieCallBackendInterface callInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mCallback is set only when the host implements the listener; otherwise nextStep does
		// nothing outside registration.
		if (activity instanceof OnVerifyNumberListener) {
			mCallback = (OnVerifyNumberListener) activity;
		}
	}

	public static VerifyPhoneNumberFragment newInstance(boolean afterRegistration) {
		VerifyPhoneNumberFragment fragment = new VerifyPhoneNumberFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_MODE, afterRegistration);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentVerifyPhoneNumberBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		afterRegistration = getArguments().getBoolean(KEY_MODE);

		initCountrySpinner();

		if (afterRegistration) {
			// The skip button only works during registration and moves straight to the next step;
			// otherwise it is hidden.
			binding.skip.setOnClickListener(view -> nextStep());
		} else {
			binding.skip.setVisibility(View.GONE);
		}

		binding.verificationExplained.setText(getString(R.string.telephone_verify_explained, getString(R.string.app_label)));

		binding.verify.setOnClickListener(b -> {
			ViewUtils.closeKeyboard(getActivity(), b);
			// The calling code is read from the selected Country, so the spinner must have an
			// adapter with items, which initCountrySpinner sets up first.
			validateNumber(binding.phoneNumberText.getText().toString(), ((Country) binding.countryCodeSpinner.getSelectedItem()).getCallingCode());
		});

		binding.verifyPin.setOnClickListener(b -> {
			ViewUtils.closeKeyboard(getActivity(), b);
			verifyPin(binding.pinText.getText().toString());
		});

		binding.verifiedCheck.setOnClickListener(b -> binding.phoneNumberText.requestFocusFromTouch());

		// Clears the number, country code, verified flag and request timer, saves, and leaves the
		// screen only if the save worked and the fragment is still visible.
		binding.deleteNumberBtn.setOnClickListener(b -> {
			final SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
			selfieUser.setNumberIsVerified(false);
			selfieUser.resetNumberVerificationTimer();
			selfieUser.setPhoneNumber("");
			selfieUser.setCountryCode("");
			setProgress(true);
			selfieUser.saveInBackground(e -> {
				setProgress(false);
				if (e != null) {
					SelfieApp.handleError(getActivity(), "not possible to delete phone number", e, SelfieApp.ActionType.DELETE);
				} else if (isVisible()) {
					nextStep();
				}
			});
		});

		binding.phoneNumberText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				final SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
				if (TextUtils.isEmpty(selfieUser.getPhoneNumber())) {
					binding.verifiedCheck.setImageResource(0);
				} else if (selfieUser.getPhoneNumber().equals(editable.toString()) && selfieUser.isPhoneNumberVerified()) {
					binding.verifiedCheck.setImageResource(R.drawable.ic_checkmark_green);
				} else {
					binding.verifiedCheck.setImageResource(0);
				}
			}
		});

		// Resetting the request timer makes restorePhoneNumber pick number mode later, so the user
		// can ask for a new PIN. The save runs without waiting for its result.
		binding.notReceivedText.setOnClickListener(view -> {
			SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
			selfieUser.resetNumberVerificationTimer();
			selfieUser.saveInBackground();
			currentMode = MODE_PHONENUMBER;
			updateView(MODE_PHONENUMBER);
		});

		// Runs once with the cached user and again after the fetch, so fresher server data can
		// replace what was first shown.
		restorePhoneNumber();

		SafeParseObjectAsyncResultCallbackWrapper.fetchInBackground(this, SelfieUser.getCurrentSelfieUser(), (object, e) -> {
			if (e == null) {
				restorePhoneNumber();
			}
		});

		callInterface = SelfieCallClient.getService();
		// A new view starts with a fresh try count even if the user was in PIN mode.
		pinVerifyCounter = 0;
	}

	private void initCountrySpinner() {
		countryAdapter = new CountryAdapter();
		// Fixed starting list, shown until the first result of the countries use case replaces it.
		List<Country> allCountries = new ArrayList<>(Arrays.asList(
				Country.fromIsoWithCallingCode("AT", getActivity()),
				Country.fromIsoWithCallingCode("BE", getActivity()),
				Country.fromIsoWithCallingCode("CA", getActivity()),
				Country.fromIsoWithCallingCode("DK", getActivity()),
				Country.fromIsoWithCallingCode("FR", getActivity()),
				Country.fromIsoWithCallingCode("DE", getActivity()),
				Country.fromIsoWithCallingCode("IT", getActivity()),
				Country.fromIsoWithCallingCode("LI", getActivity()),
				Country.fromIsoWithCallingCode("LU", getActivity()),
				Country.fromIsoWithCallingCode("MT", getActivity()),
				Country.fromIsoWithCallingCode("NL", getActivity()),
				Country.fromIsoWithCallingCode("NO", getActivity()),
				Country.fromIsoWithCallingCode("PL", getActivity()),
				Country.fromIsoWithCallingCode("PT", getActivity()),
				Country.fromIsoWithCallingCode("ES", getActivity()),
				Country.fromIsoWithCallingCode("SE", getActivity()),
				Country.fromIsoWithCallingCode("CH", getActivity()),
				Country.fromIsoWithCallingCode("GB", getActivity()),
				Country.fromIsoWithCallingCode("US", getActivity())));

		countryAdapter.setItems(allCountries);
		// Copies the selected country's calling code into the text beside the spinner.
		binding.countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				binding.countryCodeText.setText(countryAdapter.getItem(position).getCallingCode());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		binding.countryCodeSpinner.setAdapter(countryAdapter);

		// Only the first emission is used. The earlier preselection indexed the old list, so
		// restorePhoneNumber runs again to select the right entry in the new one. The subscription
		// is cleared in onDestroyView.
		SelfieApp.component().getGetCountries().invoke()
				.observeOn(AndroidSchedulers.mainThread())
				.take(1)
				.doOnNext(countries -> {
					countryAdapter.setItems(countries);
					restorePhoneNumber();
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	private void restorePhoneNumber() {
		SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		String phonenumber = selfieUser.getPhoneNumber();
		String country = selfieUser.getCountryCode();

		// Without a saved number and code, the user's own country is preselected if known. With
		// both saved, the number is shown and the country comes from the stored code.
		if (TextUtils.isEmpty(phonenumber) || TextUtils.isEmpty(country)) {
			if (!TextUtils.isEmpty(selfieUser.getCountry())) {
				preselectCountry(selfieUser.getCountry());
			}
		} else {
			binding.phoneNumberText.setText("");
			binding.phoneNumberText.append(phonenumber);
			binding.verifiedCheck.setVisibility(View.VISIBLE);

			if (selfieUser.isPhoneNumberVerified()) {
				binding.verifiedCheck.setImageResource(R.drawable.ic_checkmark_green);
			} else {
				binding.verifiedCheck.setImageResource(0);
			}

			// Non-digits are stripped from the stored code before lookup, so "+49" becomes 49 and
			// gives region "DE".
			String regionIsoCode = PhoneNumberUtil.createInstance(getContext())
					.getRegionCodeForCountryCode(Integer.parseInt(country.replaceAll("[\\D]", "")));
			preselectCountry(regionIsoCode);
		}

		// PIN mode is chosen only for an unverified number whose request timer is set and less
		// than one hour old. For example, 50 minutes after the request it is PIN mode; after 61
		// minutes it is number mode.
		if (!selfieUser.isPhoneNumberVerified() && selfieUser.getNumberVerificationTimer() != null &&
				(DateUtil.currentTimeMillis() - selfieUser.getNumberVerificationTimer().getTime()) < TimeUnit.HOURS.toMillis(1)) {
			currentMode = MODE_PIN;
			updateView(MODE_PIN);
		} else {
			currentMode = MODE_PHONENUMBER;
			updateView(MODE_PHONENUMBER);
		}
	}

	/**
	 * A negative index means the region is not in the current list, so the selection is left
	 * unchanged.
	 */
	private void preselectCountry(final String regionIsoCode) {
		int position = countryAdapter.getIndexOfCountryIso(regionIsoCode);
		if (position >= 0) {
			binding.countryCodeSpinner.setSelection(position);
		}
	}

	private void nextStep() {
		// goto next step after the registration or leave fragment after profile change
		if (afterRegistration && getActivity() != null && getActivity() instanceof CreateUserFragment.OnStepFinishedListener) {
			((CreateUserFragment.OnStepFinishedListener) getActivity()).onStepFinished();
		} else if (mCallback != null) {
			mCallback.onVerifyNumberSuccess();
		}
	}

	private void validateNumber(String number, final String countryCode) {
		final SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		// Re-submitting the already verified number only shows an info toast; nothing is saved or
		// sent.
		if (selfieUser.isPhoneNumberVerified() && selfieUser.getPhoneNumber() != null && selfieUser.getPhoneNumber().equals(number)) {
			ViewUtils.showCardToast(getActivity(), R.string.already_verified, ViewUtils.ToastType.INFO);
		} else {
			if (isNotAValidNumber(number) || TextUtils.isEmpty(countryCode)) {
				ViewUtils.showCardToast(getActivity(), R.string.not_a_valid_phonenumber, ViewUtils.ToastType.ERROR);
			} else {
				// Stored with exactly one leading zero: "1701234567" and "01701234567" both become
				// "01701234567".
				number = "0" + (number.charAt(0) == '0' ? number.substring(1) : number);
				selfieUser.setPhoneNumber(number);
				selfieUser.setCountryCode(countryCode);
				selfieUser.setNumberIsVerified(false);
				// Resetting the timer before the save lets restorePhoneNumber and the countdown
				// measure from this request.
				selfieUser.resetNumberVerificationTimer();
				setProgress(true);

				selfieUser.saveInBackground(e -> {
					if (e == null) {
						// The PIN is requested only after the save succeeds, so the backend works
						// on the new number; progress stays on until verifyNumber's callback ends
						// it.
						verifyNumber();
					} else {
						SelfieApp.handleError(getActivity(), "Could not save phone number", e, SelfieApp.ActionType.SAVE);
						setProgress(false);
					}
				});
			}
		}
	}

	private void verifyNumber() {
		SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		// Identifies the user by object id; on success the screen switches to PIN mode, and on an
		// HTTP error or network failure it stays in number mode.
		callInterface.verifyNumber(selfieUser.getObjectId(), "1").enqueue(new Callback<VerificationResponse>() {
			@Override
			public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
				setProgress(false);
				if (response.isSuccessful()) {
					ViewUtils.showCardToast(getActivity(), R.string.pin_on_its_way, ViewUtils.ToastType.INFO);
					currentMode = MODE_PIN;
					updateView(currentMode);
				} else {
					SelfieApp.handleError(getActivity(), "Could not contact backend to verify number", null, SelfieApp.ActionType.SAVE);
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				setProgress(false);
				SelfieApp.handleError(getActivity(), "Could not contact backend to verify number", t, SelfieApp.ActionType.SAVE);
			}
		});
	}

	private void verifyPin(String pin) {
		SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		// Accepts exactly four digits, so "123", "12345" and "12a4" are rejected before any
		// network call.
		if (TextUtils.isEmpty(pin) || pin.length() < 4 || pin.length() > 4 || !pin.matches("[0-9]+")) {
			ViewUtils.showCardToast(getActivity(), R.string.not_a_valid_pin, ViewUtils.ToastType.ERROR);
		} else {
			setProgress(true);
			HashMap<String, Object> params = new HashMap<>();
			params.put("pin", pin);
			ParseCloud.callFunctionInBackground("verifyUserPin", params, (o, e) -> {
				// Incremented for every response, success included, before the result is checked.
				pinVerifyCounter += 1;
				if (e == null) {
					ViewUtils.showCardToast(getActivity(), R.string.verification_success, ViewUtils.ToastType.INFO);
					if (afterRegistration) {
						// During registration the step advances 3 seconds after the success toast,
						// with progress shown meanwhile; outside registration it advances at once.
						new Handler().postDelayed(() -> {
							setProgress(false);
							nextStep();
						}, 3000);
					} else {
						setProgress(false);
						nextStep();
					}
				} else {
					// On the third failed check the stored PIN is removed and the screen goes back
					// to number mode, which also resets the counter, so a new PIN must be
					// requested.
					if (pinVerifyCounter >= MAX_TRIES) {
						ViewUtils.showCardToast(getActivity(), R.string.pin_too_many_tries, ViewUtils.ToastType.ERROR);
						selfieUser.removeNumberVerificationPIN();
						selfieUser.saveInBackground();
						currentMode = MODE_PHONENUMBER;
						updateView(MODE_PHONENUMBER);
					} else {
						ViewUtils.showCardToast(getActivity(), R.string.wrong_pin, ViewUtils.ToastType.ERROR);
					}
					setProgress(false);
				}
			});
		}
	}

	private void updateView(int mode) {
		// Skipped while not visible; onStart redraws PIN mode later, and currentMode keeps the
		// chosen mode.
		if (!isVisible()) {
			return;
		}

		final boolean isPhoneNumberMode = mode == MODE_PHONENUMBER;

		binding.verify.setEnabled(isPhoneNumberMode);
		binding.phoneNumberText.setEnabled(isPhoneNumberMode);
		binding.countryCodeText.setEnabled(isPhoneNumberMode);
		binding.verifiedCheck.setEnabled(isPhoneNumberMode);
		binding.verifyPin.setVisibility(isPhoneNumberMode ? View.GONE : View.VISIBLE);
		binding.pinText.setVisibility(isPhoneNumberMode ? View.GONE : View.VISIBLE);
		binding.pinExplained.setVisibility(isPhoneNumberMode ? View.GONE : View.VISIBLE);
		binding.pinText.setHint(isPhoneNumberMode ? "" : getString(R.string.pin_to_verify));
		if (SelfieUser.getCurrentSelfieUser().isPhoneNumberVerified()) {
			binding.verifiedCheck.setImageResource(R.drawable.ic_checkmark_green);
		} else {
			binding.verifiedCheck.setImageResource(0);
		}

		if (isPhoneNumberMode) {
			pinVerifyCounter = 0;
			binding.pinText.setText("");

			binding.notReceivedText.setVisibility(View.GONE);
			binding.countdownText.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(SelfieUser.getCurrentSelfieUser().getPhoneNumber())) {
				binding.deleteNumberBtn.setVisibility(View.VISIBLE);
			} else {
				binding.deleteNumberBtn.setVisibility(View.GONE);
			}
		} else {
			final SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
			// More than 2 minutes after the request the option to get a new PIN is shown; before
			// that a countdown runs for the remaining time.
			if ((selfieUser.getNumberVerificationTimer() != null && (DateUtil.currentTimeMillis() - selfieUser.getNumberVerificationTimer().getTime()) >
					TimeUnit.MINUTES.toMillis(2))) {
				binding.notReceivedText.setVisibility(View.VISIBLE);
				binding.countdownText.setVisibility(View.GONE);
			} else {
				if (selfieUser.getNumberVerificationTimer() != null) {
					// Remaining time is 2 minutes minus elapsed time: 45 seconds after the request
					// gives a 75-second countdown.
					initCountdown(TimeUnit.MINUTES.toMillis(2) -
							(DateUtil.currentTimeMillis() - selfieUser.getNumberVerificationTimer().getTime()));
				} else {
					initCountdown(TimeUnit.MINUTES.toMillis(2));
				}
			}
			binding.deleteNumberBtn.setVisibility(View.GONE);
		}
	}

	private void initCountdown(long milliseconds) {
		// Any earlier timer is cancelled so only one countdown writes to the label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		binding.notReceivedText.setVisibility(View.GONE);
		binding.countdownText.setVisibility(View.VISIBLE);
		countDownTimer = new CountDownTimer(milliseconds, TimeUnit.SECONDS.toMillis(1)) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isVisible())
					return;
				// Formats the remaining milliseconds as minutes and zero-padded seconds, so
				// millisUntilFinished = 75000 shows "1:15".
				binding.countdownText.setText(getString(R.string.please_wait_for) + " " + String.format(Locale.getDefault(), "%d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
				));
			}

			@Override
			public void onFinish() {
				// When the countdown ends the wait label gives way to the "not received" option.
				binding.countdownText.setVisibility(View.GONE);
				binding.notReceivedText.setVisibility(View.VISIBLE);
			}
		};
		countDownTimer.start();
	}

	private void setProgress(boolean progress) {
		if (getActivity() == null) {
			return;
		}
		showProgress(progress);
		binding.verifyPin.setEnabled(!progress);
		// In PIN mode the number controls stay disabled when progress ends; in number mode the
		// verify and delete buttons follow the progress state.
		if (currentMode == MODE_PIN) {
			binding.verify.setEnabled(false);
			binding.phoneNumberText.setEnabled(false);
		} else if (currentMode == MODE_PHONENUMBER) {
			binding.verify.setEnabled(!progress);
			binding.deleteNumberBtn.setEnabled(!progress);
		} else {
			binding.verify.setEnabled(false);
			binding.phoneNumberText.setEnabled(false);
		}
	}

	private boolean isNotAValidNumber(String number) {
		// The number is checked with one leading zero added if missing, so "123" becomes "0123"
		// and passes the 4 to 13 length limits. The result must be all digits and accepted by
		// PhoneNumberUtils.isGlobalPhoneNumber.
		if (TextUtils.isEmpty(number) || number.length() <= 0) {
			return true;
		}

		if (number.charAt(0) != '0') {
			number = "0" + number;
		}
		return number.length() > 13 || number.length() < 4 || !number.matches("[0-9]+") || !PhoneNumberUtils.isGlobalPhoneNumber(number);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any progress shown when the fragment pauses, even if a request is still running.
		setProgress(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (countDownTimer != null) {
			// The countdown stops with the fragment; onStart rebuilds it in PIN mode from the
			// stored request time, so the remaining time stays right.
			countDownTimer.cancel();
		}
		ViewUtils.closeKeyboard(getActivity(), binding.verify);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resize mode is used only while this screen is started; onStop sets pan mode again.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (currentMode == MODE_PIN) {
			updateView(MODE_PIN);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops the countries subscription so a late emission cannot reach the destroyed binding.
		compositeDisposable.clear();
		super.onDestroyView();
	}
}
