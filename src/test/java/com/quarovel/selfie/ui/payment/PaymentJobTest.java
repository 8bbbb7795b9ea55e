/*
 * Drives the star shop and membership screens through Robolectric, with users made through
 * TestBackend. openPayment creates and logs in a user, gives stars if asked, starts MainActivity,
 * clicks the buy-stars menu item and builds UserPaymentActivity from the intent that click
 * started. openPackages opens one provider's package list, and buyFirstPackage picks the first
 * package and returns the checkout intent. The test then builds that intent as a web activity,
 * steers it by calling its WebViewClient, and hands its result back with deliverResult. Outcomes
 * are read from card toasts, views and the account's accountOutbox star count.
 */
package com.quarovel.selfie.ui.payment;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.payment.google.BillingException;
import com.quarovel.selfie.data.payment.google.GoogleBillingHelper;
import com.quarovel.selfie.data.payment.google.PaymentEvent;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestAccounts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.ui.settings.SuperSonicFragment;

import io.reactivex.observers.TestObserver;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Buying and earning stars, membership (G1–G8, G10, G11, G18) from the main menu's "buy stars" against the backend stand-in.
 * The providers are not rebuilt: their checkout is the stand-in's /pay page, the Play Store's billing
 * service is its stand-in (lists the products, owns nothing, cancels every purchase); Stripe's own service is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

	@Test
	public void providersWithPricesShowBalanceAndPackages() throws Exception {
		// The user starts with 30 stars, the balance checked below.
		UserPaymentActivity payment = openPayment(30);

		for (int id : new int[] {R.id.playstore_btn, R.id.paypal_btn, R.id.klarna_btn, R.id.stripe_btn, R.id.stripe_ideal_btn,
				R.id.kanzaroo_btn, R.id.paysafecard_btn}) {
			assertEquals(View.VISIBLE, payment.findViewById(id).getVisibility());
		}
		waitFor("balance", () -> "30".equals(text(payment, R.id.payment_currency_packages_balance)));

		RecyclerView list = openPackages(payment, R.id.paypal_btn);
		// Ascending by size, titles from the store without the app's name, the provider's price in cents.
		assertEquals(4, list.getAdapter().getItemCount());
		// Row 0 is the smallest package, so its price text is expected to contain 4.99.
		TextView price = list.getChildAt(0).findViewById(R.id.text_view_price);
		assertTrue(price.getText().toString(), price.getText().toString().contains("4.99"));
		// Opening the package list leaves the balance at 30.
		assertEquals("30", text(payment, R.id.payment_currency_packages_balance));
	}

	@Test
	public void playPurchaseCancelledAtStoreCreditsNothing() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		// Subscribed before the click, so the TestObserver records the store's answer when it
		// arrives.
		TestObserver<PaymentEvent> events = SelfieApp.component().googlePaymentManager().getPaymentEventsObservable().test();
		openPackages(payment, R.id.playstore_btn).getChildAt(0).performClick();

		// The store answers unpaid (the user cancelled): the screen drops its spinner and shows no error.
		waitFor("store's answer", () -> events.valueCount() == 1);
		// Idles the main looper so the screen handles the event before its views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BillingException.USER_CANCELLED, ((BillingException) events.values().get(0).getError()).getCode());
		assertEquals(View.GONE, payment.findViewById(R.id.toolbar_progress).getVisibility());
		assertEquals(null, CardToasts.text(payment));
		// No stars were credited; the balance is still 0.
		assertEquals(0, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void premiumFeatureOffersMembershipThatPlayMustVerify() throws Exception {
		String name = TestBackend.uniqueName("prem");
		TestBackend.createUser(name);
		AppDriver.logIn(name);
		MainActivity main = AppDriver.startMain();
		// A premium-only feature sends the user here with fromPremium.
		BecomePremiumUserActivity premium = Robolectric.buildActivity(BecomePremiumUserActivity.class,
				BecomePremiumUserActivity.newIntent(main, true)).setup().get();
		// Opened with fromPremium true, the screen starts with the no_premium card toast.
		assertEquals(premium.getString(R.string.no_premium), CardToasts.text(premium));
		TextView oneMonth = premium.findViewById(R.id.button_one_month_play);
		// The one-month button becomes enabled once the offers have loaded.
		waitFor("offers", () -> oneMonth.isEnabled());
		waitFor("no membership", () -> premium.getString(R.string.na).equals(text(premium, R.id.txt_expiration_date)));

		// A purchase handed to the app's billing listener, as the library hands over the store's, without
		// a valid signature for the app's key is refused.
		GoogleBillingHelper billing = ReflectionHelpers.getField(
				ReflectionHelpers.getField(SelfieApp.component().googlePaymentManager(), "rxIabHelper"), "billingHelper");
		billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
				Collections.singletonList(new Purchase("{\"productId\":\"membership_1_month\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "")));
		// RxConvertKt.asObservable turns getPurchase's coroutine stream into an Observable, and
		// blockingFirst waits for its first value, the refusal.
		Object result = RxConvertKt.asObservable(billing.getPurchase(), EmptyCoroutineContext.INSTANCE).blockingFirst();
		assertTrue(result.toString(), result.toString().contains("(code " + BillingException.VERIFICATION_FAILED + ")"));
		// membershipUntil stays 0, so no membership was granted.
		assertEquals(0, TestAccounts.account().getLong("membershipUntil"));
	}

	@Test
	public void payPalCheckoutOpensProviderPageAndReturnsWithSuccess() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		// Clicking the first PayPal package starts PayPalWebViewActivity, and buyFirstPackage
		// returns that intent.
		Intent checkout = buyFirstPackage(payment, R.id.paypal_btn, PayPalWebViewActivity.class);
		PayPalWebViewActivity web = Robolectric.buildActivity(PayPalWebViewActivity.class, checkout).setup().get();
		WebView view = web.findViewById(R.id.web_view);
		// The checkout page is loaded from the app's API base URL, under pay/.
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith(BuildConfig.SELFIE_API_URL + "pay/"));

		// The provider sends the browser to the shop's return address.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PayPalWebViewActivity.RETURN_URL + "?token=1"));
		deliverResult(payment, checkout, web);
		// A successful PayPal return is reported with the sofort_success text.
		waitFor("success", () -> payment.getString(R.string.sofort_success).equals(CardToasts.text(payment)));
	}

	@Test
	public void kanzarooCheckoutReturnsWithSuccess() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		Intent checkout = buyFirstPackage(payment, R.id.kanzaroo_btn, KanzarooWebViewActivity.class);
		KanzarooWebViewActivity web = Robolectric.buildActivity(KanzarooWebViewActivity.class, checkout).setup().get();
		WebView view = web.findViewById(R.id.web_view);

		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(BuildConfig.SELFIE_API_URL + "pay/"));
		// The client intercepts the bare RETURN_URL, with no query attached.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, KanzarooWebViewActivity.RETURN_URL));
		deliverResult(payment, checkout, web);
		waitFor("success", () -> payment.getString(R.string.sofort_success).equals(CardToasts.text(payment)));
	}

	@Test
	public void cardPaymentRefusesIncompleteCard() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		openPackages(payment, R.id.stripe_btn).getChildAt(0).performClick();
		CreditCardInputFragment card = AppDriver.awaitFragment(payment, CreditCardInputFragment.class);
		// Without saved cards (the user's list from the backend is empty) the card input is used.
		waitFor("saved cards loaded", () -> card.requireView().findViewById(R.id.submit).isEnabled());
		assertEquals(View.GONE, card.requireView().findViewById(R.id.card_spinner).getVisibility());

		// Submitting with nothing typed counts as an invalid card.
		card.requireView().findViewById(R.id.submit).performClick();
		assertEquals(payment.getString(R.string.credit_card_invalid), CardToasts.text(payment));
	}

	@Test
	public void klarnaPaidAtProviderIsCreditedAndCancelledIsNot() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		// The provider's page sends the browser to the return or cancel address the app sent.
		klarnaAtProvider(payment, "/pay");
		waitFor("success", () -> payment.getString(R.string.sofort_success).equals(CardToasts.text(payment)));
		// Paying for the first package moves the balance from 0 to 50 stars.
		assertEquals(50, TestAccounts.account().getInt("accountOutbox"));

		// A second Klarna checkout, this time cancelled on the provider's page.
		klarnaAtProvider(payment, "/cancel");
		waitFor("cancelled", () -> payment.getString(R.string.sofort_cancelled).equals(CardToasts.text(payment)));
		// The cancelled checkout leaves the 50 stars from the paid one unchanged.
		assertEquals(50, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void paysafecardPaidAtProviderIsCreditedOnReturn() throws Exception {
		UserPaymentActivity payment = openPayment(0);
		Intent checkout = buyFirstPackage(payment, R.id.paysafecard_btn, PaysafeCardWebViewActivity.class);
		PaysafeCardWebViewActivity web = Robolectric.buildActivity(PaysafeCardWebViewActivity.class, checkout).setup().get();
		WebView view = web.findViewById(R.id.web_view);
		String url = shadowOf(view).getLastLoadedUrl();
		// The payment id is the last path segment of the checkout URL; a URL ending in /pay/abc
		// gives abc.
		String paymentId = url.substring(url.lastIndexOf('/') + 1);

		// The user pays on the provider's page, which sends the browser to the shop's success address.
		String success = TestAccounts.browse(url + "/pay");
		// The provider's redirect carries the same payment id back as the id query parameter.
		assertEquals(PaysafeCardWebViewActivity.SUCCESS_URL + "?id=" + paymentId, success);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, success));
		deliverResult(payment, checkout, web);

		waitFor("paysafecard success", () -> payment.getString(R.string.paysafecard_success).equals(CardToasts.text(payment)));
		// The credit is polled rather than read once, because it lands asynchronously.
		waitFor("credited", () -> TestAccounts.account().getInt("accountOutbox") == 50);
	}

	@Test
	public void earnStarsOffersOfferwall() throws Exception {
		String name = TestBackend.uniqueName("earn");
		TestBackend.createUser(name);
		AppDriver.logIn(name);
		MainActivity main = AppDriver.startMain();
		// Clears earlier launches so that nextStarted picks the activity the menu click starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.earn_stars);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppDriver.nextStarted(SettingsActivity.class))
				.setup().get();

		SuperSonicFragment earn = AppDriver.awaitFragment(settings, SuperSonicFragment.class);
		assertEquals(View.VISIBLE, earn.requireView().findViewById(R.id.offerwall).getVisibility());
	}

	/** A new user with the given stars opens "buy stars" from the main menu and sees the providers. */
	private static UserPaymentActivity openPayment(int stars) throws Exception {
		String name = TestBackend.uniqueName("pay");
		String id = TestBackend.createUser(name);
		AppDriver.logIn(name);
		// Stars are granted only when asked for; 0 skips the call.
		if (stars > 0) {
			TestBackend.giveStars(id, ParseUser.getCurrentUser().getSessionToken(), stars);
		}
		MainActivity main = AppDriver.startMain();
		// Without this, intents from earlier starts would still be queued ahead of the one from
		// the menu click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.buy_stars);
		// Robolectric only records started intents, so the activity is built here from the intent
		// the menu click started.
		UserPaymentActivity payment = Robolectric.buildActivity(UserPaymentActivity.class, AppDriver.nextStarted(UserPaymentActivity.class))
				.setup().get();
		// The Play Store button becoming visible is taken as the sign that the providers have
		// loaded.
		waitFor("providers", () -> payment.findViewById(R.id.playstore_btn).getVisibility() == View.VISIBLE);
		return payment;
	}

	private static RecyclerView openPackages(UserPaymentActivity payment, int provider) {
		payment.findViewById(provider).performClick();
		// Idling the main looper lets the click's work run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = payment.findViewById(R.id.packages_recycler_view);
		// getChildCount counts rows that are laid out, so the returned list has rows ready to
		// click.
		waitFor("packages", () -> list.getChildCount() > 0);
		return list;
	}

	private static Intent buyFirstPackage(UserPaymentActivity payment, int provider, Class<? extends Activity> checkout) {
		openPackages(payment, provider).getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so each intent is seen once;
		// returning null keeps await polling.
		return AppDriver.await("checkout", () -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				assertEquals(checkout.getName(), intent.getComponent().getClassName());
			}
			return intent;
		});
	}

	/** Buys the first Klarna package and chooses "/pay" or "/cancel" on the provider's page. */
	private static void klarnaAtProvider(UserPaymentActivity payment, String choice) throws Exception {
		// Klarna's checkout also runs in PayPalWebViewActivity.
		Intent checkout = buyFirstPackage(payment, R.id.klarna_btn, PayPalWebViewActivity.class);
		PayPalWebViewActivity web = Robolectric.buildActivity(PayPalWebViewActivity.class, checkout).setup().get();
		WebView view = web.findViewById(R.id.web_view);
		// TestAccounts.browse opens the provider page for the choice and returns the address it
		// sends the browser to, and the WebViewClient must intercept that address.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, TestAccounts.browse(shadowOf(view).getLastLoadedUrl() + choice)));
		deliverResult(payment, checkout, web);
	}

	private static void deliverResult(UserPaymentActivity payment, Intent checkout, Activity web) {
		// The web activity must have finished itself with a result before that result is handed
		// back.
		assertTrue(web.isFinishing());
		// receiveResult delivers the web activity's result code and intent to the payment screen
		// as the answer to the checkout intent.
		shadowOf(payment).receiveResult(checkout, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		// Idles so the payment screen finishes handling the result before the caller checks its
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
