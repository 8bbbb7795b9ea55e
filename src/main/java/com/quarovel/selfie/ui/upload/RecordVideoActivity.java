/*
 * Shows a RecordVideoFragment as the whole content view. It adds one only when the fragment
 * manager has none under its tag, so a recreated activity keeps its restored fragment rather than
 * gaining a second one.
 */
package com.quarovel.selfie.ui.upload;

import android.os.Bundle;

import com.quarovel.selfie.ui.BaseActivity;

@Deprecated
public class RecordVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportFragmentManager().findFragmentByTag(RecordVideoFragment.TAG) != null) {
			return;
		}
		final RecordVideoFragment videofragment = new RecordVideoFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, videofragment, RecordVideoFragment.TAG).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
