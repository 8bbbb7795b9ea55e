package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.BaseActivity;

/**
 * Hosts the age check: FSKCheckFragment, then FSKCheckThanksFragment, in R.id.fragment_container,
 * with the step indicator R.id.steps above them.
 */
public class FSKCheckActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fsk_check);
		toggleHomeAsUp(true);

		// After recreation the fragment manager has restored the current step.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FSKCheckFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar Up arrow acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
