/*
 * Starts the app process. onCreate sets the static instance, registers the Parse model subclasses,
 * connects Parse and builds the object graph. It then configures fonts, the payment and tracking
 * SDKs, the notification channel, the broadcast receivers and call-state listening. The static
 * INSTANCE and component fields are shared with the rest of the app and stay null until onCreate
 * has run, so startMainAsRoot and component() work only after that. Both handleError overloads log
 * the error and send it to error reporting; the one taking an Activity also shows the ActionType
 * message on a live screen.
 */
package com.quarovel.selfie.app;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.StringRes;

import com.kochava.base.Tracker;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.TimeoutParsePlugin;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.AppComponent;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.DaggerAppComponent;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.SelfieHttpClient;
import com.quarovel.selfie.data.CallService;
import com.quarovel.selfie.model.Asset;
import com.quarovel.selfie.model.Attachment;
import com.quarovel.selfie.model.ChatAbstract;
import com.quarovel.selfie.model.ChatMessage;
import com.quarovel.selfie.model.Comment;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.EventGroup;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.Like;
import com.quarovel.selfie.model.ModeratorSkill;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.ProfileVisit;
import com.quarovel.selfie.model.SelfieInstallation;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.push.NotificationHelper;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.system.AndroidPlatform;
import com.stripe.android.PaymentConfiguration;

import java.util.concurrent.TimeUnit;

import de.brisaro.setup.SmfSentry;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import timber.log.Timber;

/**
 * The application: sets up Parse, crash reporting, the object graph, fonts, payment and tracking
 * SDKs, notifications and call tracking, and reports errors to the user.
 */
public class SelfieApp extends GenericGlobalsApplication {

	/**
	 * Asset path of the font that the ViewPump interceptor set up in onCreate applies as the
	 * default to inflated text views.
	 */
	public static final String FONT_PATH = "fonts/terminal_dosis_medium.ttf";

	/**
	 * Set as the very first step of onCreate; startMainAsRoot starts activities through it.
	 */
	public static SelfieApp INSTANCE;

	/**
	 * Built once in onCreate from an AppModule that holds this application, and read through
	 * component().
	 */
	private static AppComponent component;

	/**
	 * What the user was doing when an error happened; picks the message shown.
	 */
	public enum ActionType {
		ACTION(R.string.error_action),
		DISPLAY(R.string.error_display),
		SAVE(R.string.error_save),
		DELETE(R.string.error_delete),
		LOGIN(R.string.error_login);

		/**
		 * String resource that handleError(Activity, ...) shows in the error toast.
		 */
		@StringRes
		private final int message;

		ActionType(@StringRes int message) {
			this.message = message;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;

		// Runs before any of the SDK setup below, so whatever it sets up is already active while
		// those later steps run.
		CrashAndUpdateHandlingKt.initServices(this);

		// Parse requires every ParseObject subclass to be registered before Parse.initialize, so
		// that fetched objects come back as these model types.
		ParseObject.registerSubclass(Asset.class);
		ParseObject.registerSubclass(Attachment.class);
		ParseObject.registerSubclass(ChatAbstract.class);
		ParseObject.registerSubclass(ChatMessage.class);
		ParseObject.registerSubclass(Comment.class);
		ParseObject.registerSubclass(Event.class);
		ParseObject.registerSubclass(EventGroup.class);
		ParseObject.registerSubclass(ImageUpload.class);
		ParseObject.registerSubclass(Like.class);
		ParseObject.registerSubclass(ModeratorSkill.class);
		ParseObject.registerSubclass(PrivatePicturesRequest.class);
		ParseObject.registerSubclass(ProfileVisit.class);
		ParseObject.registerSubclass(SelfieInstallation.class);
		ParseObject.registerSubclass(SelfieUser.class);
		ParseObject.registerSubclass(Subscription.class);
		ParseObject.registerSubclass(UsageRight.class);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(BuildConfig.PARSE_APPLICATION_ID)
				.clientKey(BuildConfig.PARSE_CLIENT_KEY)
				.server(BuildConfig.PARSE_SERVER_URL)
				.build());
		// Needs the plugins that Parse.initialize created; same connect timeout as the REST APIs.
		TimeoutParsePlugin.init((int) SelfieHttpClient.TIMEOUT, TimeUnit.SECONDS);

		component = DaggerAppComponent.builder()
				.appModule(new AppModule(this))
				.build();

		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
						.setDefaultFontPath(FONT_PATH)
						.build()))
				.build());

		PaymentConfiguration.init(this, BuildConfig.STRIPE_PUBLISHABLE_KEY);
		Tracker.configure(new Tracker.Configuration(this).setAppGuid(BuildConfig.KOCHAVA_APP_GUID));

		NotificationHelper.INSTANCE.createNotificationChannel(this);
		BroadcastReceiversKt.registerDownloadReceiver(this);
		BroadcastReceiversKt.registerAnalyticsReceiver(this);

		TelephonyManager telephonyManager = AndroidPlatform.getTelephonyManager(this);
		// If no manager is returned, call-state listening is skipped.
		if (telephonyManager != null) {
			// With LISTEN_CALL_STATE, the system reports each call state change to the CallService
			// listener.
			telephonyManager.listen(CallService.get(), PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Returns null if it is read before onCreate has run.
	 */
	public static AppComponent component() {
		return component;
	}

	/**
	 * Links this installation to the current user, with device and build number, and saves it.
	 */
	public void updateInstallation() {
		SelfieInstallation installation = SelfieInstallation.getCurrentSelfieInstallation();
		installation.updateUser();
		installation.updateDevice();
		installation.updateBuildNumber(this);
		// The save runs asynchronously, and its result is not checked here.
		installation.saveInBackground();
	}

	/**
	 * Opens the main screen as the only screen of a new task (after login or registration).
	 */
	public static void startMainAsRoot() {
		Intent intent = new Intent(INSTANCE, MainActivity.class);
		// NEW_TASK is required when starting an activity from the application context rather than
		// from an activity. Together with CLEAR_TASK, it finishes every activity already in the
		// task, so Back cannot return to earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		INSTANCE.startActivity(intent);
	}

	/**
	 * Logs and reports the error, and tells the user on the given screen what failed.
	 */
	public static void handleError(Activity activity, String message, Throwable e, ActionType actionType) {
		handleError(message, e);
		// For a null or finishing activity, only the logging and reporting happen and the toast is
		// skipped.
		if (activity != null && !activity.isFinishing()) {
			ViewUtils.showCardToast(activity, activity.getString(actionType.message), ViewUtils.ToastType.ERROR);
		}
	}

	/**
	 * Logs and reports the error without telling the user.
	 */
	public static void handleError(String message, Throwable e) {
		Timber.e(e, message);
		// When no throwable is given, the message is wrapped in a new Exception so that a report
		// is still sent. For example, handleError("load failed", null) reports an Exception whose
		// message is "load failed".
		SmfSentry.capture(e != null ? e : new Exception(message));
	}
}
