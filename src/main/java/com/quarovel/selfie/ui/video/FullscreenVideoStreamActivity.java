/*
 * Shows caller-supplied HTML for a video stream in a full-screen WebView and keeps the stream
 * alive on the backend while it is open. newIntent packs the HTML and stream id into extras, and
 * onCreate loads that HTML. The first onPageFinished starts a keep-alive poll, which runs until
 * onStop disposes it. The activity closes with RESULT_OK and the stream id when the page navigates
 * to the exit URL or the activity stops. It closes with RESULT_CANCELED when keep-alive calls keep
 * failing, and onStop also asks the backend to cancel a non-empty stream id.
 */
package com.quarovel.selfie.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.backendservice.calls.Callbacks;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.databinding.ActivityFullscreenVideoStreamBinding;
import com.quarovel.selfie.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FullscreenVideoStreamActivity extends BaseActivity {
	
	public static final String KEY_STREAM_ID = "streamUUID";
	
	private static final String KEY_HTML = "html";
	
	/**
	 * Any navigation whose URL starts with this prefix is taken as the page asking to close, and
	 * the WebView never loads it.
	 */
	private static final String EXIT_URL = "http://videoexit.example";
	
	private static final int KEEP_ALIVE_INTERVAL = 15; // seconds
	
	/**
	 * A delay of 0 sends the first keep-alive call as soon as polling starts, then one every 15
	 * seconds.
	 */
	private static final int KEEP_ALIVE_DELAY = 0; // seconds
	
	private ActivityFullscreenVideoStreamBinding binding;
	
	private String streamUUID;
	
	/**
	 * Null until the first page load finishes and again after onStop; non-null means a keep-alive
	 * subscription has been started.
	 */
	private Disposable keepAliveDisposable;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// A window feature has to be requested before the content view exists, and BaseActivity's
		// onCreate already reads it, so this must stay ahead of super.onCreate.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		binding = ActivityFullscreenVideoStreamBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		
		Intent intent = getIntent();
		String html = intent.getStringExtra(KEY_HTML);
		streamUUID = intent.getStringExtra(KEY_STREAM_ID);
		// Without HTML there is nothing to show, so the activity closes at once with the default
		// canceled result.
		if (TextUtils.isEmpty(html)) {
			finish();
			return;
		}
		
		// From portrait this forces landscape; otherwise it hands orientation back to the system
		// with UNSPECIFIED rather than forcing portrait.
		binding.fullscreen.setOnClickListener(v -> {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
		
		// Defined here but not subscribed, so nothing is polled before the page loads. Each tick
		// blocks an io thread on a synchronous call, and an exception from that call ends the
		// stream with an error.
		Observable<Long> keepAliveObservable = Observable.interval(KEEP_ALIVE_DELAY, KEEP_ALIVE_INTERVAL, TimeUnit.SECONDS).observeOn(Schedulers.io())
				.doOnNext(tick -> SelfieCallClient.getService().keepVideoStreamAlive(streamUUID, "").execute());
		
		binding.webView.setWebChromeClient(new WebChromeClient());
		binding.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished can fire more than once, and this null check keeps a single
				// keep-alive subscription.
				if (keepAliveDisposable == null) {
					// The predicate receives a running failure count. Failures 1 and 2
					// resubscribe, which restarts the interval with an immediate call, and the
					// third failure reaches the error handler.
					keepAliveDisposable = keepAliveObservable.retry((integer, throwable) -> integer < 3)
							.subscribe(tick -> {
						
					}, e -> {
						Timber.e(e, "Error while trying to access backend: ");
						setResult(Activity.RESULT_CANCELED);
						finish();
					});
				}
				binding.fullscreen.setVisibility(View.VISIBLE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the exit URL; other URLs get the
				// default handling.
				if (url.startsWith(EXIT_URL)) {
					getResultIntentAndFinish();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		binding.webView.getSettings().setJavaScriptEnabled(true);
		binding.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		
		new AnalyticsEvent.ScreenEvent(this, Screens.cam()).track();
	}
	
	public static Intent newIntent(Context context, String html, String streamUUID) {
		Intent intent = new Intent(context, FullscreenVideoStreamActivity.class);
		intent.putExtra(KEY_HTML, html);
		intent.putExtra(KEY_STREAM_ID, streamUUID);
		return intent;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		binding.webView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		binding.webView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping by any route ends the stream. The cancel request is fire-and-forget with an
		// empty callback.
		if (!TextUtils.isEmpty(streamUUID)) {
			SelfieCallClient.getService().cancelVideoStream(streamUUID).enqueue(Callbacks.empty());
		}
		if (keepAliveDisposable != null) {
			keepAliveDisposable.dispose();
			keepAliveDisposable = null;
		}
		getResultIntentAndFinish();
	}
	
	private void getResultIntentAndFinish() {
		Intent result = new Intent();
		result.putExtra(KEY_STREAM_ID, streamUUID);
		setResult(Activity.RESULT_OK, result);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape switches the window to fullscreen and shows the exit icon, and any other
		// orientation does the reverse. Each branch clears the opposite flag first so the two
		// never apply together.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			binding.fullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			binding.fullscreen.setImageResource(R.drawable.ic_fullscreen);
		}
	}
}
