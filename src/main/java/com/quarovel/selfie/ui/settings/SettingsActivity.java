/*
 * Hosts the settings screens in fragment_container and picks the first one from the KEY_FRAGMENT
 * intent extra, which holds one of the MODE_ constants. It creates a Supersonic mediation agent,
 * forwards the activity's resume and pause to it, and exposes it to its fragments through a
 * getter. As the phone-verification listener, it either pops the verification screen off the back
 * stack or refreshes the user and closes itself. Pops go through a PopBackstackHandler that is
 * paused and resumed together with the activity.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.ui.register.VerifyPhoneNumberFragment;
import com.quarovel.selfie.util.PopBackstackHandler;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class SettingsActivity extends BaseActivity implements VerifyPhoneNumberFragment.OnVerifyNumberListener {

    private Supersonic mMediationAgent;

    /**
     * The extra is read as an int; any value that matches no MODE_ constant falls through to
     * SettingsFragment.
     */
    public static final String KEY_FRAGMENT = "Fragment";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_VERIFY_NUMBER = 1;
    public static final int MODE_SUPERSONIC = 2;
    public static final int MODE_PUSH_SETTINGS = 3;

    private PopBackstackHandler popBackStackHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toggleHomeAsUp(true);

        // Only runs on a fresh start: after recreation the FragmentManager restores the fragment
        // itself, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().hasExtra(KEY_FRAGMENT)) {
                launchFragment(getIntent().getIntExtra(KEY_FRAGMENT, MODE_DEFAULT));
            } else {
                launchFragment(MODE_DEFAULT);
            }
        }

        mMediationAgent = SupersonicFactory.getInstance();

        popBackStackHandler = new PopBackstackHandler(getSupportFragmentManager());

        new AnalyticsEvent.ScreenEvent(this, Screens.settings()).track();
    }

    private void launchFragment(int mode) {
        Fragment fragment;

        switch (mode) {

            case MODE_VERIFY_NUMBER:

                fragment = VerifyPhoneNumberFragment.newInstance(false);
                break;

            case MODE_SUPERSONIC:

                fragment = new SuperSonicFragment();
                break;

            case MODE_PUSH_SETTINGS:

                fragment = new PushSettingsFragment();
                break;

            default:
                fragment = new SettingsFragment();
                break;
        }

        // The first screen is added without a back-stack entry, so pressing back from it leaves
        // the activity.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onVerifyNumberSuccess() {
        // More than one back-stack entry means verification was pushed on top of another screen,
        // so it is popped through the handler that follows the activity's pause and resume.
        // Otherwise the user is refreshed and the activity finishes 2000 ms after the fetch
        // completes, even if the fetch failed.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popBackStackHandler.enqueuePopBackStackAction();
        } else {
            SelfieUser user = SelfieUser.getCurrentSelfieUser();

            user.fetchInBackground((object, e) -> new Handler().postDelayed(this::finish, 2000));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar Up arrow acts exactly like the back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMediationAgent != null) {
            mMediationAgent.onResume(this);
        }

        // Resuming the handler here pairs with pausing it in onPause, so back-stack pops queued
        // while paused are tied to this lifecycle.
        popBackStackHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMediationAgent != null) {
            mMediationAgent.onPause(this);
        }

        popBackStackHandler.pause();
    }

    public Supersonic getSupersonicMediationAgent() {
        return mMediationAgent;
    }
}
