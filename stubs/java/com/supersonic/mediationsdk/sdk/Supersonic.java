// Stand-in for the Supersonic mediation SDK's com.supersonic.mediationsdk.sdk.Supersonic, which can't be had.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {

	void initOfferwall(Activity activity, String appKey, String userId);

	void initInterstitial(Activity activity, String appKey, String userId);

	void setOfferwallListener(OfferwallListener listener);

	void setInterstitialListener(InterstitialListener listener);

	void showOfferwall();

	void loadInterstitial();

	boolean isInterstitialReady();

	void showInterstitial();

	void onResume(Activity activity);

	void onPause(Activity activity);
}
