// Stand-in for the Supersonic mediation SDK's com.supersonic.mediationsdk.sdk.SupersonicFactory, which can't
// be had. Plain stand-in: there is no ad network behind it, so every init, load and show reports a failure
// to the listener and no interstitial is ever ready.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class SupersonicFactory {

	private static Supersonic instance;

	public static synchronized Supersonic getInstance() {
		if (instance == null) {
			instance = new NoAdsSupersonic();
		}
		return instance;
	}

	/**
	 * Unlike the real SDK, which answers after contacting ad networks, this one reports each
	 * failure at once inside the calling method, and only to a listener already set. Its onResume
	 * and onPause do nothing.
	 */
	private static class NoAdsSupersonic implements Supersonic {

		private static final int ERROR_CODE_NO_ADS = 509;

		private OfferwallListener offerwallListener;
		private InterstitialListener interstitialListener;

		private static SupersonicError noAds() {
			return new SupersonicError(ERROR_CODE_NO_ADS, "No ads available");
		}

		@Override
		public void initOfferwall(Activity activity, String appKey, String userId) {
			if (offerwallListener != null) offerwallListener.onOfferwallInitFail(noAds());
		}

		@Override
		public void initInterstitial(Activity activity, String appKey, String userId) {
			if (interstitialListener != null) interstitialListener.onInterstitialInitFailed(noAds());
		}

		@Override
		public void setOfferwallListener(OfferwallListener listener) {
			offerwallListener = listener;
		}

		@Override
		public void setInterstitialListener(InterstitialListener listener) {
			interstitialListener = listener;
		}

		@Override
		public void showOfferwall() {
			if (offerwallListener != null) offerwallListener.onOfferwallShowFail(noAds());
		}

		@Override
		public void loadInterstitial() {
			if (interstitialListener != null) interstitialListener.onInterstitialLoadFailed(noAds());
		}

		@Override
		public boolean isInterstitialReady() {
			return false;
		}

		@Override
		public void showInterstitial() {
			if (interstitialListener != null) interstitialListener.onInterstitialShowFailed(noAds());
		}

		@Override
		public void onResume(Activity activity) {
		}

		@Override
		public void onPause(Activity activity) {
		}
	}
}
