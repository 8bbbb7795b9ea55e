/*
 * Drives the app's star screens in Robolectric against the test backend. Each test creates fresh
 * users with unique names, logs one in, seeds stars through TestBackend.giveStars or
 * TestAccounts.earn, then clicks through real views. Results arrive asynchronously, so checks poll
 * with waitFor, read the latest card toast through CardToasts and read balances through
 * TestAccounts.account(). The send and openPayout helpers hold the shared sequence of typing,
 * clicking and idling the main looper, so posted work has run before an assertion. Balances are
 * checked as arithmetic on the seeded amounts, which is why each test needs a new user of its own.
 */
package com.quarovel.selfie.ui.payment;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestAccounts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.ui.payment.repayment.RePaymentActivity;
import com.quarovel.selfie.ui.payment.repayment.RePaymentFirstFragment;
import com.quarovel.selfie.ui.payment.repayment.RePaymentSuccessFragment;
import com.quarovel.selfie.ui.profile.ProfileForeignFragment;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.widget.FramedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Using stars (G13–G17) against the backend stand-in: a locked image bought from the image search, a
 * gift from a foreign profile, the not-enough-stars prompt, payout and the 2:1 exchange of earned stars from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StarUsesJobTest {

	@Test
	public void giftFromForeignProfileIsCappedCheckedAndTransferred() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("gifted"));
		String me = TestBackend.uniqueName("giver");
		String myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		// The stars are granted with the logged-in giver's session token, so logIn has to come
		// first; 10 is the balance the gift screen is then awaited to show.
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 10);
		// The action "show_foreign_profile" with the userId extra opens the recipient's profile
		// directly, without navigating to it.
		MainActivity main = AppDriver.startMain(new Intent("show_foreign_profile").putExtra("userId", other));
		ProfileForeignFragment profile = AppDriver.awaitFragment(main, ProfileForeignFragment.class);
		// The profile's user is fetched in the background; the pay action is clicked only after
		// its data is available.
		waitFor("user loaded", () -> profile.getUser().isDataAvailable());

		main.findViewById(R.id.action_pay).performClick();
		UserPaymentStarGift gift = AppDriver.awaitFragment(main, UserPaymentStarGift.class);
		TextView balance = gift.requireView().findViewById(R.id.current_star_balance);
		waitFor("balance", () -> "10".equals(balance.getText().toString()));
		EditText amount = gift.requireView().findViewById(R.id.star_input);

		// The cap is read from the config helper rather than fixed, so the test follows whatever
		// limit is configured.
		int max = ParseConfigUtil.maxTransferableCurrencyAmount();
		// One star over the cap is refused with a toast naming the cap, and the input is rewritten
		// to the cap itself: with a cap of 50, typing 51 leaves 50 in the field.
		send(gift, amount, String.valueOf(max + 1));
		assertEquals(main.getString(R.string.max_giftable_amount, max), CardToasts.text(main));
		assertEquals(String.valueOf(max), amount.getText().toString());

		// G17: more than the balance asks for stars and leads to buying them.
		send(gift, amount, "11");
		NotEnoughStarsDialogFragment prompt = AppDriver.awaitFragment(main, NotEnoughStarsDialogFragment.class);
		// Clearing the recorded launches means nextStarted below sees only the activity the OK
		// button opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		prompt.requireView().findViewById(R.id.btn_OK).performClick();
		AppDriver.nextStarted(UserPaymentActivity.class);

		// Four stars fit the balance. The check expects accountOutbox 6, the 10 seeded less the 4
		// sent, which also shows that the two refused attempts above charged nothing.
		send(gift, amount, "4");
		waitFor("transferred", () -> main.getString(R.string.successful_transfer).equals(CardToasts.text(main)));
		assertEquals(6, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void lockedImageFromSearchIsBoughtAndShown() throws Exception {
		// A unique tag makes the search below return only this test's image.
		String tag = TestBackend.uniqueName("paid");
		String uploader = TestBackend.createUser(TestBackend.uniqueName("seller"));
		// The image record carries roses 5 and an uploaded file, and its objectId is kept to check
		// which image the details screen opens. The final check expects 5 as the price: 8 seeded
		// less 5 leaves 3.
		String imageId = TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + TestBackend.userPointer(uploader)
				+ ",\"visibility\":\"PUBLIC\",\"title\":\"t\",\"roses\":5,\"tag\":[\"" + tag + "\"],\"image\":"
				+ TestBackend.uploadFile("pic.jpg", "image/jpeg", "jpeg") + "}");
		String me = TestBackend.uniqueName("buyer");
		String myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 8);
		MainActivity main = AppDriver.startMain();
		GridView grid = AppDriver.searchImages(main, tag);
		// Waits until the single result is loaded as an item in the adapter, not merely counted,
		// before clicking it.
		waitFor("paid image", () -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getItem(0) != null);

		// Clicking a locked image opens the payment popup rather than the details.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		UserPaymentPopup popup = AppDriver.awaitFragment(main, UserPaymentPopup.class);
		waitFor("balance", () -> "8".equals(((TextView) popup.requireView().findViewById(R.id.txt_popup_balance)).getText().toString()));
		// Buy is clicked only once the popup shows the 8-star balance.
		popup.requireView().findViewById(R.id.buy).performClick();

		ImageDetailsFragment details = AppDriver.awaitFragment(main, ImageDetailsFragment.class);
		// The details fragment receives the bought image's objectId as its argument.
		assertEquals(imageId, details.requireArguments().getString("objectId"));
		assertEquals(3, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void lockedImageWithoutBlurredCopyIsNotLoadedInFull() throws Exception {
		// The image has no blurred copy, and the viewer has no stars and never buys it.
		String tag = TestBackend.uniqueName("locked");
		String uploader = TestBackend.createUser(TestBackend.uniqueName("seller"));
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + TestBackend.userPointer(uploader)
				+ ",\"visibility\":\"PUBLIC\",\"title\":\"t\",\"roses\":5,\"tag\":[\"" + tag + "\"],\"image\":"
				+ TestBackend.uploadFile("pic.jpg", "image/jpeg", "jpeg") + "}");
		String me = TestBackend.uniqueName("viewer");
		TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();
		GridView grid = AppDriver.searchImages(main, tag);
		// The cell view itself must exist, because the Glide request is read from the laid-out
		// cell.
		waitFor("locked image", () -> grid.getAdapter().getCount() == 1 && grid.getChildAt(0) != null);

		// The grid cell loads its picture through Glide; the request's model is the URL it loads.
		Object request = ((FramedImageView) grid.getChildAt(0)).getImageView().getTag(R.id.glide_custom_view_target_tag);
		// The full image URL comes from the adapter's item. The request's private model field,
		// read with ReflectionHelpers, is expected to differ from it.
		String fullImage = ((ImageUpload) grid.getAdapter().getItem(0)).getUnblurredImage().getUrl();
		assertNotEquals(fullImage, ReflectionHelpers.getField(request, "model"));
	}

	@Test
	public void payoutOfEarnedStarsViaPayPal() throws Exception {
		// With 600 earned stars the assertions expect the 500 tier to be enabled and the 1000 tier
		// disabled.
		RePaymentActivity payout = openPayout(600);
		assertTrue(payout.findViewById(R.id.currency_units_500).isEnabled());
		assertFalse(payout.findViewById(R.id.currency_units_1000).isEnabled());

		payout.findViewById(R.id.currency_units_250).performClick();
		// Idling lets the tier selection update the form before the payment method is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		payout.findViewById(R.id.paypal_radio).performClick();
		EditText email = payout.findViewById(R.id.paypal_email);
		// A malformed address is refused with a toast; the later inbox check shows that only the
		// second send paid out.
		email.setText("not-an-address");
		payout.findViewById(R.id.send).performClick();
		assertEquals(payout.getString(R.string.email_invalid), CardToasts.text(payout));

		email.setText("payout@mail.example");
		payout.findViewById(R.id.send).performClick();
		AppDriver.awaitFragment(payout, RePaymentSuccessFragment.class);
		// accountInbox 350 is the 600 earned less the 250 tier paid out.
		assertEquals(350, TestAccounts.account().getInt("accountInbox"));
	}

	@Test
	public void twoToOneExchangeNeedsEvenAmount() throws Exception {
		RePaymentActivity payout = openPayout(100);
		payout.findViewById(R.id.two_to_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText amount = payout.findViewById(R.id.star_input);

		// An odd amount such as 7 cannot be halved and is refused with the divisible-by-2 toast.
		amount.setText("7");
		payout.findViewById(R.id.exchange).performClick();
		assertEquals(payout.getString(R.string.dividable_by_2), CardToasts.text(payout));

		amount.setText("40");
		// Idling lets the preview update: 40 earned stars show as 20 stars.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20", ((TextView) payout.findViewById(R.id.calculated_stars)).getText().toString());
		payout.findViewById(R.id.exchange).performClick();
		waitFor("exchanged", () -> payout.getString(R.string.successful_transaction).equals(CardToasts.text(payout)));
		// After exchanging 40, accountInbox holds 100 - 40 = 60 earned stars and accountOutbox
		// holds the 20 received.
		assertEquals(60, TestAccounts.account().getInt("accountInbox"));
		assertEquals(20, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void twoToOneExchangeRefusesAmountBeyondIntRange() throws Exception {
		RePaymentActivity payout = openPayout(100);
		payout.findViewById(R.id.two_to_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) payout.findViewById(R.id.star_input)).setText("12345678901");
		payout.findViewById(R.id.exchange).performClick();
		assertEquals(payout.getString(R.string.dividable_by_2), CardToasts.text(payout));
		assertEquals(100, TestAccounts.account().getInt("accountInbox"));
	}

	@Test
	public void payoutShowsOneFirstStepAfterRotation() throws Exception {
		String me = TestBackend.uniqueName("earner");
		TestBackend.createUser(me);
		AppDriver.logIn(me);
		// setup takes the activity through create, start and resume for a fresh logged-in user.
		ActivityController<RePaymentActivity> payout = Robolectric.buildActivity(RePaymentActivity.class).setup();

		// recreate tears the activity down and rebuilds it from saved state, as a rotation does;
		// restored and newly added fragments must together give exactly one first step.
		payout.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, payout.get().getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof RePaymentFirstFragment).count());
	}

	/**
	 * The looper is idled after the click so the toast, dialog or fragment produced by the send
	 * exists when the caller asserts.
	 */
	private static void send(UserPaymentStarGift gift, EditText amount, String value) {
		amount.setText(value);
		gift.requireView().findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user who earned the given stars opens the payout from the settings of the main menu. */
	private static RePaymentActivity openPayout(int earned) throws Exception {
		// The user earns the amount before the main screen starts, so the payout screen reads it
		// on its first load.
		String me = TestBackend.uniqueName("earner");
		TestBackend.createUser(me);
		AppDriver.logIn(me);
		TestAccounts.earn(earned);
		MainActivity main = AppDriver.startMain();
		// Robolectric only records the activities that get started. The test clears that record,
		// clicks, and then builds each next activity itself from the intent nextStarted returns.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.settings);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, AppDriver.nextStarted(SettingsActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.repayment_btn).performClick();
		RePaymentActivity payout = Robolectric.buildActivity(RePaymentActivity.class, AppDriver.nextStarted(RePaymentActivity.class))
				.setup().get();
		// The payout balance loads asynchronously, and callers get the activity only once it shows
		// the earned amount.
		waitFor("balance", () -> String.valueOf(earned).equals(((TextView) payout.findViewById(R.id.balance)).getText().toString()));
		return payout;
	}
}
