/*
 * Shows a settings screen with two buttons that open an interstitial ad and an offerwall through a
 * mediation agent borrowed from the hosting SettingsActivity. onViewCreated wires the buttons,
 * registers this fragment as both listeners, and then either reveals the interstitial button at
 * once or starts interstitial initialisation; the offerwall is initialised every time. The
 * interstitial callbacks then form a chain: init success loads an ad, ready shows the button, and
 * close hides it and loads the next one. onDestroyView unregisters both listeners by passing null.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.model.SelfieUser;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;

import timber.log.Timber;

public class SuperSonicFragment extends Fragment implements OfferwallListener, InterstitialListener
{
	private static final String TAG = "SuperSonicFragment";

	/**
	 * Stays null when the host is not a SettingsActivity, so every use below checks for null
	 * first.
	 */
	private Supersonic mMediationAgent;

	private View interstitialBtn;

	private View offerwallBtn;

	@Nullable
	@Override
	public View onCreateView( @NonNull final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_supersonic, container, false );
	}

	@Override
	public void onViewCreated( @NonNull final View view, @Nullable final Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		interstitialBtn = view.findViewById( R.id.interstitial );
		offerwallBtn = view.findViewById( R.id.offerwall );

		// With no agent, both buttons do nothing when clicked.
		interstitialBtn.setOnClickListener( v -> {
			if( mMediationAgent != null )
			{
				mMediationAgent.showInterstitial();
			}
		} );

		offerwallBtn.setOnClickListener( v -> {
			if( mMediationAgent != null )
			{
				mMediationAgent.showOfferwall();
			}
		} );

		// Only a SettingsActivity supplies the agent, and the current user's object id is passed
		// to both init calls.
		if( getActivity() instanceof SettingsActivity )
		{
			String currentUserId = SelfieUser.getCurrentSelfieUser().getObjectId();

			mMediationAgent = ( (SettingsActivity) getActivity() ).getSupersonicMediationAgent();
			mMediationAgent.setInterstitialListener( this );
			// If an ad is already loaded, for example from an earlier view of this screen, the
			// button is shown without initialising again; otherwise initialisation starts, and its
			// success callback loads an ad.
			if( mMediationAgent.isInterstitialReady() )
			{
				interstitialBtn.setVisibility( android.view.View.VISIBLE );
			}
			else
			{
				mMediationAgent.initInterstitial( getActivity(), "YOUR_SUPERSONIC_APP_KEY", currentUserId );
			}

			mMediationAgent.setOfferwallListener( this );
			mMediationAgent.initOfferwall( getActivity(), "YOUR_SUPERSONIC_APP_KEY", currentUserId );
		}

		new AnalyticsEvent.ScreenEvent( requireActivity(), Screens.supersonic() ).track();
	}

	@Override
	public void onDestroyView()
	{
		if( mMediationAgent != null )
		{
			mMediationAgent.setInterstitialListener( null );
			mMediationAgent.setOfferwallListener( null );
		}
		super.onDestroyView();
	}

	@Override
	public void onInterstitialInitSuccess()
	{
		Timber.d( "onInterstitialInitSuccess" );
		// Callbacks can arrive after the fragment has left its activity, so nothing more is loaded
		// once it is no longer added.
		if( !isAdded() )
		{
			return;
		}

		if( mMediationAgent != null )
		{
			mMediationAgent.loadInterstitial();
		}
	}

	@Override
	public void onInterstitialInitFailed( SupersonicError supersonicError )
	{Timber.d( "onInterstitialInitFail: %s", supersonicError.getErrorMessage() );

		if( !isAdded() )
		{
			return;
		}

		// Even when init fails, the button is shown if the agent already reports a ready ad.
		if( mMediationAgent != null && mMediationAgent.isInterstitialReady() )
		{
			showInterstitialButton( true );
		}
	}

	@Override
	public void onInterstitialReady()
	{Timber.d( "onInterstitialReady;" );

		// No isAdded check is needed here, because showInterstitialButton checks it before
		// touching the view.
		showInterstitialButton( true );
	}

	@Override
	public void onInterstitialLoadFailed( SupersonicError supersonicError )
	{
		Timber.d( "onInterstitialLoadFailed, error: %s", supersonicError.getErrorMessage() );
	}

	@Override
	public void onInterstitialOpen()
	{
		Timber.d( "onInterstitialOpen" );
	}

	@Override
	public void onInterstitialClose()
	{
		Timber.d( "onInterstitialClose" );

		// After an ad closes, the button is hidden until onInterstitialReady fires again for the
		// newly loaded ad.
		if( !isAdded() || mMediationAgent == null )
		{
			return;
		}

		showInterstitialButton( false );

		//we have to call loadInterstitial() for the next interstitial ad to be ready.
		mMediationAgent.loadInterstitial();
	}

	@Override
	public void onInterstitialShowSuccess()
	{
		Timber.d( "onInterstitialShowSuccess" );
	}

	@Override
	public void onInterstitialShowFailed( SupersonicError supersonicError )
	{
		Timber.d( "onInterstitialShowFailed: %s", supersonicError.getErrorMessage() );
	}

	@Override
	public void onInterstitialClick()
	{
		Timber.d( "onInterstitialClick" );
	}

	@Override
	public void onOfferwallInitSuccess()
	{
		Timber.d( "onOfferwallInitSuccess" );
	}

	@Override
	public void onOfferwallInitFail( SupersonicError supersonicError )
	{
		Timber.e( "onOfferwallInitFail: %s", supersonicError.getErrorMessage() );
	}

	@Override
	public void onOfferwallOpened()
	{
		Timber.d( "onOfferwallOpened" );
	}

	@Override
	public void onOfferwallShowFail( SupersonicError supersonicError )
	{
		Timber.e( "onOfferwallShowFail: %s", supersonicError.getErrorMessage() );
	}

	@Override
	public boolean onOfferwallAdCredited( int credits, int totalCredits, boolean totalCreditsFlag )
	{
		Timber.d( "onOfferwallAdCredited" );
		return true;
	}

	@Override
	public void onGetOfferwallCreditsFail( SupersonicError supersonicError )
	{
		Timber.e( "onGetOfferwallCreditsFail: %s", supersonicError.getErrorMessage() );
	}

	@Override
	public void onOfferwallClosed()
	{
		Timber.d( "onOfferwallClosed" );
	}

	/**
	 * Posts the visibility change to the activity's UI thread, because views may only be changed
	 * there. It checks isAdded again when the change runs, since the fragment may detach between
	 * posting and running.
	 */
	private void showInterstitialButton( final boolean show )
	{
		if( getActivity() != null )
		{
			getActivity().runOnUiThread( () -> {
				if( isAdded() )
				{
					interstitialBtn.setVisibility( show ? android.view.View.VISIBLE : android.view.View.GONE );
				}
			} );
		}
	}
}
