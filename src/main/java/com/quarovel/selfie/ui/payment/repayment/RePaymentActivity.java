/*
 * Hosts the repayment flow in one container. It starts with RePaymentFirstFragment and swaps in
 * the second step, the two-to-one exchange or the success screen when fragments call its public
 * methods. Fragments cast getActivity() to this class, so they only work inside it.
 */
package com.quarovel.selfie.ui.payment.repayment;

import android.os.Bundle;
import android.view.MenuItem;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.BaseActivity;

public class RePaymentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Runs only on first creation. After recreation the fragment manager restores the existing
		// fragment, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new RePaymentFirstFragment())
					.commit();
		}

		toggleHomeAsUp(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void showSecondStep(RePaymentRelation amount) {
		getSupportFragmentManager().beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, RePaymentSecondFragment.newInstance(amount))
				.commitAllowingStateLoss();
	}

	public void showSuccess() {
		// Pops the second step first, so back from the success screen returns to the first step
		// rather than to the form already submitted.
		getSupportFragmentManager().popBackStackImmediate();
		getSupportFragmentManager().beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, RePaymentSuccessFragment.newInstance())
				.commitAllowingStateLoss();
	}

	public void show2to1() {
		getSupportFragmentManager().beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, TwoToOneExchangeFragment.newInstance())
				.commitAllowingStateLoss();
	}
}
