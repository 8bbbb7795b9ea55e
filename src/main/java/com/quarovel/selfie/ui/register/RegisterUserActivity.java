/*
 * Runs registration as a sequence of steps in one fragment container: creating the user, then
 * phone verification and voucher redemption when the build enables them, then opening the main
 * screen. currentStep is the shared state: onCreate picks the starting fragment from it, nextStep
 * advances it and swaps the fragment, and it is saved across recreation. Fragments report
 * completion through the step and verification callbacks. onResumeFragments also advances whenever
 * the container does not hold a fragment that fits the current step.
 */
package com.quarovel.selfie.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.upload.CropImageFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;
import com.quarovel.selfie.util.PopBackstackHandler;
import com.quarovel.selfie.util.ViewUtils;

public class RegisterUserActivity extends BaseActivity implements CreateUserFragment.OnStepFinishedListener, VerifyPhoneNumberFragment.OnVerifyNumberListener, PopBackstackHandler.PopBackStackHandlerProvider {

	/**
	 * Number of steps in this build: 1 with both flags off, 3 with both on. The last step index is
	 * STEP_COUNT - 1.
	 */
	private static final int STEP_COUNT = 1 + (BuildConfig.ENABLE_PHONECALLS ? 1 : 0) + (BuildConfig.ENABLE_VOUCHER ? 1 : 0);
	public static final String REGISTER_STEP = "registerStep";
	public static final String KEY_GOOGLE_REGISTRATION = "facebookRegistration";

	private int currentStep = 0;
	private PopBackstackHandler popBackStackHandler;
	private ImageView stepsView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		new AnalyticsEvent.ScreenEvent(this, Screens.register()).track();

		// A current user who already has an email has finished user creation, so the flow starts
		// at step 1.
		if (ParseUser.getCurrentUser() != null && !TextUtils.isEmpty(ParseUser.getCurrentUser().getEmail())) {
			currentStep++;
		}

		stepsView = findViewById(R.id.steps);

		// A saved step overrides the email check above.
		if (savedInstanceState != null && savedInstanceState.containsKey(REGISTER_STEP)) {
			currentStep = savedInstanceState.getInt(REGISTER_STEP);
		}

			// The drawable level of the steps indicator follows the step index.
			stepsView.setImageLevel(currentStep);


		// After recreation the fragment manager has already restored the container fragment, so no
		// new one is added. popBackStackHandler then stays null, and the popBackStack methods use
		// their fallbacks.
		if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
			return;
		}

		Fragment introductionFragment;

		switch (currentStep) {
			// Show CreateUserFragment
			case 0:
				introductionFragment = new CreateUserFragment();

				//for google registration
				if (getIntent().getBooleanExtra(KEY_GOOGLE_REGISTRATION, false)) {
					introductionFragment.setArguments(getIntent().getExtras());
				}

				break;
			// Show Either PhoneVerification or VoucherFragment (if we skip PhoneVerification)
			case 1:
				if (BuildConfig.ENABLE_PHONECALLS) {
					introductionFragment = VerifyPhoneNumberFragment.newInstance(true);
				} else if (BuildConfig.ENABLE_VOUCHER) {
					introductionFragment = RedeemVoucherFragment.Companion.newInstance(RedeemVoucherFragment.Mode.REGISTRATION);
				} else {
					SelfieApp.INSTANCE.startMainAsRoot();
					return;
				}
				break;
			// Show VoucherFragment (if we show phoneVerification)
			case 2:
				// Step 2 exists only when both phone calls and vouchers are enabled; otherwise
				// registration is complete.
				if (!BuildConfig.ENABLE_PHONECALLS || !BuildConfig.ENABLE_VOUCHER) {
					SelfieApp.INSTANCE.startMainAsRoot();
					return;
				}
				introductionFragment = RedeemVoucherFragment.Companion.newInstance(RedeemVoucherFragment.Mode.REGISTRATION);
				break;
			// No more steps left
			default:
				SelfieApp.INSTANCE.startMainAsRoot();
				return;
		}

		popBackStackHandler = new PopBackstackHandler(getSupportFragmentManager());

		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, introductionFragment)
				.commit();

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

		// Each check accepts a fragment that fits the current step. The image taking and cropping
		// screens are also accepted at step 0, and a voucher screen is accepted at any step above
		// 0.
		if (currentStep == 0 && currentFragment instanceof CreateUserFragment) {
			return;
		}

		if (currentStep == 0 && currentFragment instanceof TakeImageFragment) {
			return;
		}

		if (currentStep == 0 && currentFragment instanceof CropImageFragment) {
			return;
		}

		if (currentStep == 1 && currentFragment instanceof VerifyPhoneNumberFragment) {
			return;
		}

		if (currentStep > 0 && currentFragment instanceof RedeemVoucherFragment) {
			return;
		}

		// Any other content, including an empty container, means the screen shown no longer fits
		// the step, so the flow moves on.
		nextStep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void nextStep() {

		// Committing a fragment transaction after state is saved throws, so the advance is
		// skipped. The next onResumeFragments finds the mismatch again and calls this method
		// again.
		if (getSupportFragmentManager().isStateSaved()) {
			return;
		}

		// Example with both flags on: from step 1, 1 < 2, so step 2 shows the voucher screen. From
		// step 2 the flow ends and the main screen opens.
		if (currentStep < STEP_COUNT - 1) {
			stepsView.setImageLevel(++currentStep);

			BaseFragment nextFragmnet;

			switch (currentStep) {
				case 1:
					// Without phone calls, step 1 is the voucher step.
					nextFragmnet = BuildConfig.ENABLE_PHONECALLS ? VerifyPhoneNumberFragment.newInstance(true) : RedeemVoucherFragment.Companion.newInstance(RedeemVoucherFragment.Mode.REGISTRATION);

					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.container, nextFragmnet)
							.commit();

					break;
				case 2:
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.container, RedeemVoucherFragment.Companion.newInstance(RedeemVoucherFragment.Mode.REGISTRATION))
							.commit();
					break;
			}

		} else {
			SelfieApp.INSTANCE.startMainAsRoot();
		}
	}

	@Override
	public void onStepFinished() {
		nextStep();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(REGISTER_STEP, currentStep);
	}

	@Override
	public void onBackPressed() {
		// Back is refused on steps 1 and 2, with an informational toast.
		if (currentStep == 1) {
			ViewUtils.showCardToast(this, R.string.no_back_on_verifyscreen, ViewUtils.ToastType.INFO);
			return;
		} else if (currentStep == 2) {
			ViewUtils.showCardToast(this, R.string.no_back_on_voucherscreen, ViewUtils.ToastType.INFO);
			return;
		}

		// Leaving from step 0 abandons registration, so any user saved so far is logged out before
		// the default back handling runs.
		currentStep = 0;

		//If a User is saved despite them canceling the process
		if (SelfieUser.getCurrentSelfieUser() != null) {
			SelfieUser.logOut();
		}

		super.onBackPressed();
	}

	@Override
	public void onVerifyNumberSuccess() {
		nextStep();
	}

	@Override
	public void popBackStack(String fragmentTag) {
		// The handler exists only when onCreate added the first fragment itself; without it the
		// activity finishes.
		if (popBackStackHandler != null) {
			popBackStackHandler.enqueuePopBackStackAction(fragmentTag);
		} else {
			finish();
		}
	}

	@Override
	public void popBackStack() {
		// Without the handler, the pop goes straight to the fragment manager.
		if (popBackStackHandler != null) {
			popBackStackHandler.enqueuePopBackStackAction();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}
}
