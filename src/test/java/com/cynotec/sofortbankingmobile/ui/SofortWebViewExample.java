package com.cynotec.sofortbankingmobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cynotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The library's example (README), not a test: run it with -Dtest=SofortWebViewExample. A caller starts
 * SofortWebViewActivity for a result, the main thread runs while the library checks the payment host, the
 * screen is printed, then the user closes the warning or cancels and confirms, and the caller prints the result code
 * it gets back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SofortWebViewExample {

	private static final int REQUEST_SOFORT = 1;
	private static final long RUN_MILLIS = 10000;
	private static final long STEP_MILLIS = 50;

	/** The caller's part: start the payment screen for a result and take the result back. */
	public static class Caller extends Activity {
		void pay(String paymentUrl) {
			startActivityForResult(new Intent(this, SofortWebViewActivity.class)
					.putExtra(SofortWebViewActivity.PAYMENT_URL, paymentUrl)
					.putExtra(SofortWebViewActivity.USER_CONFIRM_CLOSE_ACTIVE, true)
					.putExtra(SofortWebViewActivity.USER_CONFIRM_LEAVE_ACTIVE, true), REQUEST_SOFORT);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("Caller got request " + requestCode + " back with result code " + resultCode
					+ (resultCode == RESULT_OK ? " (RESULT_OK)" : resultCode == RESULT_CANCELED ? " (RESULT_CANCELED)" : ""));
		}
	}

	@Test
	public void payAndCancel() throws Exception {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		caller.pay("https://pay.cynotec.com/payment/example-4711");
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		SofortWebViewActivity payment = Robolectric.buildActivity(SofortWebViewActivity.class, started.intent).setup().get();

		// The library checks the payment host's certificate in the background; its answer reaches the main thread.
		for (long ran = 0; ran < RUN_MILLIS && ShadowAlertDialog.getLatestAlertDialog() == null; ran += STEP_MILLIS) {
			Thread.sleep(STEP_MILLIS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		}
		System.out.println("URL bar: \"" + ((TextView) payment.findViewById(R.id.tvUrl)).getText() + "\"");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		if (shown != null) {
			System.out.println("Dialog: " + shadowOf(shown).getTitle() + " - " + shadowOf(shown).getMessage());
			shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the user closes the warning, which ends the payment
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Still open, the user leaves with the library's cancel and confirms it.
		if (!payment.isFinishing()) {
			payment.findViewById(R.id.btnCancel).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("Dialog: " + shadowOf(confirm).getTitle());
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Payment screen finishing: " + payment.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}
}
