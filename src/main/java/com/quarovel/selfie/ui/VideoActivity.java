/*
 * Hosts a VideoFragment in the content area for the video URL passed in the intent, handing the
 * whole extras bundle to the fragment as its arguments.
 */
package com.quarovel.selfie.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 *
 * Activity that shows a video
 *
 */
public class VideoActivity extends BaseActivity {

	public static final String EXTRA_VIDEO_URL = "videoUrl";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null || intent.getStringExtra(EXTRA_VIDEO_URL) == null) {
			return;
		}

		// After recreation the fragment manager already holds the fragment, so a second one is not
		// added.
		if (getSupportFragmentManager().findFragmentByTag(VideoFragment.TAG) != null) {
			return;
		}

		//SETUP FRAGMENT IF NECCESSARY
		Fragment f = new VideoFragment();
		f.setArguments(intent.getExtras());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, VideoFragment.TAG
		).commit();
	}
}
