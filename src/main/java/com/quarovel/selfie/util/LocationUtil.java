/*
 * Obtains one device location from the GPS and network providers and reports progress to an
 * OnLocationUtilListener. The constructor builds a private LocationListener that arms a ten-second
 * timeout on the main looper, and start() registers that listener with each enabled provider. The
 * first non-null fix cancels the updates and the timer and reports the location, while the timeout
 * reports expiry and cancels both. These paths, and the branch in start() where nothing is
 * enabled, all end in stopLocationUpdateAndTimer.
 */
package com.quarovel.selfie.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LocationUtil {

	private final Context context;
	private OnLocationUtilListener listener;

	private LocationManager locManager;
	private MyLocationListener locListener;

	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	public LocationUtil(Context context, OnLocationUtilListener listener) {
		this.context = context;
		this.listener = listener;
		// The manager is shared with the inner listener, so either side can cancel the same
		// registrations.
		this.locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Creating the listener here starts the timeout, so the ten seconds count from
		// construction, not from start().
		this.locListener = new MyLocationListener(this, locManager);
	}

	public static boolean isPositioningEnabled(Context context) {
		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = false;
		boolean networkEnabled = false;

		// One try covers both checks, so if the GPS query throws, the network provider is never
		// queried and the result is false.
		try {
			gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		return gpsEnabled || networkEnabled;
	}

	public void start() {
		// Use the LocationManager class to obtain a GPS / Network location update
		if (listener != null) {
			listener.onPositioningRunning(true);
		}

		// Separate try blocks let the network check run even if the GPS check throws; a failed
		// check keeps the field's previous value.
		try {
			gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (gpsEnabled) {
			// Zero minimum time and distance pass on fixes as soon as they arrive; both providers
			// share one listener, so whichever answers first wins.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		}

		if (networkEnabled) {
			locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
		}

		if (!gpsEnabled && !networkEnabled && listener != null) {

			//nothing is enabled
			locListener.stopLocationUpdateAndTimer();
			listener.onPositioningNotAvailable();
			listener.onPositioningRunning(false);
		}
	}

	public interface OnLocationUtilListener {

		void onPositioningRunning(boolean running);

		void onPositioningDone(Location location);

		void onPostioningTimedOut();

		void onPositioningNotAvailable();
	}

	private static class MyLocationListener implements LocationListener {

		private Handler timeoutHandler = new Handler(Looper.getMainLooper());
		private LocationManager locationManager = null;
		private WeakReference<LocationUtil> weakLocationUtil;

		MyLocationListener(LocationUtil locationUtil, LocationManager locationManager) {
			this.weakLocationUtil = new WeakReference<>(locationUtil);
			this.locationManager = locationManager;

			// Runs on the main looper ten seconds after construction unless
			// stopLocationUpdateAndTimer has cleared the handler first.
			timeoutHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (locationUtil.listener != null) {
						locationUtil.listener.onPostioningTimedOut();
					}
					stopLocationUpdateAndTimer();
				}
			}, TimeUnit.SECONDS.toMillis(10));
		}

		/**
		 * Can run more than once: the nulled handler is skipped on later calls, and only update
		 * removal repeats.
		 */
		private void stopLocationUpdateAndTimer() {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}

			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacksAndMessages(null);
				timeoutHandler = null;
			}
		}

		public void onLocationChanged(Location location) {
			LocationUtil locationUtil = weakLocationUtil.get();
			if (locationUtil == null) {
				return;
			}

			if (location != null) {
				// Removing the shared listener cancels both provider registrations at once.
				locationUtil.locManager.removeUpdates(locationUtil.locListener);
				if (locationUtil.listener != null) {
					locationUtil.listener.onPositioningDone(location);
				}
			}

			// This also runs for a null location, so a null fix ends positioning without a result.
			if (locationUtil.listener != null) {
				locationUtil.listener.onPositioningRunning(false);
			}
			stopLocationUpdateAndTimer();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
