/*
 * Hosts PrivateRequestsFragment with up navigation and tracks the screen, and on each start clears
 * a notification counter and records push opens when the intent carries those extras.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.parse.ParseAnalytics;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.push.PushReceiver;
import com.quarovel.selfie.ui.BaseActivity;

public class PrivateRequestActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_private_request);

		new AnalyticsEvent.ScreenEvent(this, Screens.privateRequests()).track();
		toggleHomeAsUp(true);

		// After recreation the fragment manager restores the earlier fragment, so adding again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PrivateRequestsFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow acts like back.
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (getIntent().hasExtra("reset")) {
			// This runs on every onStart while the intent keeps the extra, not only on the first
			// launch.
			PushReceiver.resetNotificationCounter(getIntent().getStringExtra("reset"));
		}

		// Track app opened from push
		if (getIntent().hasExtra("com.parse.Data")) {
			ParseAnalytics.trackAppOpenedInBackground(getIntent());
		}
	}
}
