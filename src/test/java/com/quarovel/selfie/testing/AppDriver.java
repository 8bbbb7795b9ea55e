package com.quarovel.selfie.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.parse.InstallPermissions;
import com.parse.ParseUser;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.ImportFileFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.search.ImagesGridFragment;
import com.quarovel.selfie.ui.search.SearchFragment;
import com.quarovel.selfie.ui.upload.CropImageFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;
import com.quarovel.selfie.ui.upload.UploadImageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Drives the app under Robolectric: waits for background work while idling the paused main looper,
 * logs a user in and opens the main screen the way the launcher does.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Parse answers arrive on background threads and are handed to the paused main looper. */
	/** A check that may ask the backend (and so throw). */
	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) {
		waitFor("condition", condition);
	}

	public static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.holds()) {
					return;
				}
			} catch (RuntimeException | Error e) {
				throw e;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until supplier gives a non-null value and returns it. */
	public static <T> T await(String what, Supplier<T> supplier) {
		AtomicReference<T> value = new AtomicReference<>();
		waitFor(what, () -> {
			value.set(supplier.get());
			return value.get() != null;
		});
		return value.get();
	}

	/** Logs the user in (password "secret1") as a finished login leaves it. */
	public static void logIn(String username) {
		InstallPermissions.grant();
		installPlayStore();
		AtomicReference<Throwable> error = new AtomicReference<>();
		AtomicReference<Boolean> done = new AtomicReference<>(false);
		ParseUser.logInInBackground(username, "secret1", (user, e) -> {
			error.set(e);
			done.set(true);
		});
		waitFor("login", done::get);
		assertEquals(null, error.get());
	}

	/** The device has the Play Store: its billing service answers the billing library's bind. */
	private static void installPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName("com.android.vending", InAppBillingServiceStandIn.class.getName());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(service.getPackageName());
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(service), service, new InAppBillingServiceStandIn(app));
	}

	/** Starts the launcher activity for the logged-in user and waits until its tabs are built. */
	public static MainActivity startMain() {
		return startMain(null);
	}

	/** Starts the launcher activity with the intent a push or deep link builds (action, extras). */
	public static MainActivity startMain(Intent intent) {
		// Granted at install on a device (see InstallPermissions, which logIn uses).
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor("main tabs", () -> main.getCurrentTabTag() != null);
		return main;
	}

	/** Selects a main tab as its indicator does (Robolectric's TabHost shadow keeps no indicator views). */
	public static void tapTab(MainActivity main, Category category) {
		main.goToCategory(category);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the camera screen: the gallery button, the first app offered, and this file picked there. */
	public static void pickFromGallery(MainActivity main, Uri file) {
		awaitFragment(main, TakeImageFragment.class).requireView().findViewById(R.id.gallery_button).performClick();
		ListView apps = awaitFragment(main, ImportFileFragment.class).requireView().findViewById(R.id.list);
		apps.performItemClick(null, 0, 0);
		TestFiles.pick(main, file);
	}

	/** From the camera screen: picks this picture from the gallery, uses it as cropped and returns the upload form showing it. */
	public static View uploadForm(MainActivity main, Uri picture) {
		pickFromGallery(main, picture);
		View use = awaitFragment(main, CropImageFragment.class).requireView().findViewById(R.id.use_picture);
		waitFor("picture loaded", use::isEnabled);
		use.performClick();
		View form = awaitFragment(main, UploadImageFragment.class).requireView();
		waitFor("cropped picture shown", () -> ((ImageView) form.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		return form;
	}

	/** From the search screen: the image search tab and this query submitted in the action bar's search field; returns the result grid. */
	public static GridView searchImages(MainActivity main, String query) {
		SearchFragment search = awaitFragment(main, SearchFragment.class);
		((TabHost) search.requireView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("ImageSearch");
		ImagesGridFragment images = awaitFragment(main, ImagesGridFragment.class);
		SearchView field = await("search view", () -> findView(main.getWindow().getDecorView(), SearchView.class));
		field.setIconified(false);
		field.setQuery(query, true);
		return images.requireView().findViewById(R.id.grid);
	}

	/** Waits until a fragment of this class is added somewhere in the activity's fragment tree, and returns it. */
	public static <T extends Fragment> T awaitFragment(FragmentActivity activity, Class<T> type) {
		return await(type.getSimpleName(), () -> find(activity.getSupportFragmentManager(), type));
	}

	private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			if (type.isInstance(fragment) && fragment.isResumed()) {
				return type.cast(fragment);
			}
			T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/** The first shown view of this class under root (for views the action bar holds, such as a SearchView). */
	public static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findView(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity the app started last, checked against the expected class. */
	public static Intent nextStarted(Class<?> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}
}
