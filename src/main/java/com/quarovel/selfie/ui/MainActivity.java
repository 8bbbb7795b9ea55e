/*
 * Runs the signed-in main screen: a tab host whose tabs, read from the layout, are rebuilt as
 * CategoryFragment instances once an update check passes, plus the options menu, push handling and
 * account checks. onCreate sends anyone without a current Parse user or email to the welcome
 * screen. onStart runs the update dialog and, on success, createFinal builds the tabs; onStart
 * also registers the local broadcast and chat-count preference listeners, which onStop removes.
 * Navigation intents map their action to a Category and run at once, or wait in deferredIntent
 * until the next onStart. Start, resume and tab changes all go through checkUserBlocked, which
 * fetches the user and logs out blocked or invalid accounts.
 */
package com.quarovel.selfie.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.bumptech.glide.Glide;
import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.UsageRightsService;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.push.PushReceiver;
import com.quarovel.selfie.ui.fragments.BaseTabFragment;
import com.quarovel.selfie.ui.navigation.NavigationUtils;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity;
import com.quarovel.selfie.ui.settings.PrivateRequestActivity;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.PushUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.widget.RequestActionView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Activity that also acts as the chat-badge preference listener and as the back-stack listener
 * CategoryFragment reports to through setBackPossible.
 */
public class MainActivity extends BaseActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, CategoryFragment.OnBackStackListener {

    /**
     * Intent action routed to the PROFILE tab by executeIntent; ACTION_SHOW_SEARCH below goes to
     * the SEARCH tab.
     */
    public static final String ACTION_SHOW_PROFILE = "show_profile";
    public static final String ACTION_SHOW_SEARCH = "show_search";
    /**
     * Set as the tag of the TabWidget in onCreate, so other code can find the tab bar view by tag.
     */
    public static final String TABS_TAG = "MAIN_TABS";
    /**
     * Passed to RateMeDialogTimer.shouldShowRateDialog in its launch-count position, next to
     * INSTALLDATE in its install-date position.
     */
    private static final int LAUNCHTIMES = 20;
    private static final int INSTALLDATE = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    private TextView badge;
    /**
     * Tag of the tab that was current after the last tab change; the change listener compares the
     * new tab id with it to tell a real switch from a repeat.
     */
    private String currentTabTag;
    /**
     * Stays true until createFinal has run, so each onStart retries the update check and tab setup
     * until one succeeds.
     */
    private boolean notYetInitialized = true;
    private BroadcastReceiver updateReceiver;
    private int pendingRequestCount;
    private FragmentTabHost tabHost;
    private TabWidget tabs;
    /**
     * Reference time for checkUserBlocked; resetBlockCheck puts it 30 s in the future and
     * requestedLogout sets it to now.
     */
    private long lastBlockCheck;
    /**
     * Latest navigation intent received while stopped; a newer one replaces it, and
     * executeDeferredIntent runs and clears it in onStart.
     */
    private Intent deferredIntent;
    /**
     * Set in onSaveInstanceState and cleared in onStart, so the posted createFinal is skipped once
     * state has been saved.
     */
    private boolean statesWasStoredBefore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // force the overflow menu even on devices with a hardware menu key
        try {
            // On platforms without this private field the exception is swallowed and startup goes
            // on with the default menu-key behaviour.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }

        // Dispatches local push broadcasts by URI host: "deleted…" logs out, "chat…" with a path
        // starting "/sender" shows a card toast, "download_complete" shows the download dialog,
        // and any other host (like, picture, stars, a chat without /sender, …) refreshes the
        // request count and plays the notification sound.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri uri = intent.getData();
                Timber.d("onReceive: push receive: uri = %s", uri);
                String command = uri.getHost();
                String type = uri.getPath();
                if (command.startsWith("deleted")) {
                    requestedLogout();
                } else if (command.startsWith("chat")
                        && type.startsWith("/sender")) {
                    showChatMessage(intent);
                } else if (command.equals("download_complete")) {
                    DownloadFileDialogFragment.newInstance().show(getSupportFragmentManager(), "DownloadDialog");
                } else {
                    updateRequestActionView();
                    notifyUser(intent);
                }
            }
        };

        // reducing backstack log info:
        getSupportFragmentManager();
        FragmentManager.enableDebugLogging(false);

        // A missing current user, or one with an empty email, is treated as signed out; returning
        // before setContentView means tabHost and tabs stay null on this path.
        if (ParseUser.getCurrentUser() == null || TextUtils.isEmpty(ParseUser.getCurrentUser().getEmail())) {
            showWelcome();
            return;
        }

        setContentView(R.layout.activity_main);
        tabHost = findViewById(android.R.id.tabhost);
        tabs = findViewById(android.R.id.tabs);
        tabs.setTag(TABS_TAG);

        //update installation when user logs in
        SelfieApp.INSTANCE.updateInstallation();

        // send the marketing params through the tracking helper
        SelfieApp.component().getTrackingHelper().sendMarketingParams();
    }

    /**
     * Builds the tabs once the update check has passed. It must run after onCreate's
     * setContentView, and only while the activity is started and before state is saved, because it
     * commits fragment changes.
     */
    private void createFinal() {

        Timber.d("createFinal");

        tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);

        // unload from xml - so we can re-add programmatically (to allow
        // FragmentActivity to manage the fragments!)
        int tabCount = tabs.getChildCount();
        // The tab views declared in the layout are copied out first, because removeAllViews drops
        // them and each one is reused below as its tab's indicator.
        View[] tabRecs = new View[tabCount];
        for (int idx = 0; idx < tabCount; idx++)
            tabRecs[idx] = tabs.getChildAt(idx);
        tabs.setVisibility(View.GONE);
        tabs.removeAllViews();

        // and re-add all the original tabs from xml
        for (int idx = 0, recsLen = tabRecs.length; idx < recsLen; idx++) {
            View rec = tabRecs[idx];
            // Each layout tab view's id selects its Category, whose name() becomes the tab tag
            // that the fragment lookups and goToCategory use.
            Category category = Category.byId(rec.getId());

            final TabSpec newSpec = tabHost.newTabSpec(category.name())
                    .setIndicator(rec);
            Class<? extends Fragment> clz = CategoryFragment.class;
            // Every tab hosts a CategoryFragment; the real content class and arguments from the
            // Category are wrapped into its arguments so the fragment creates them as children.
            Bundle args = CategoryFragment.createArguments(
                    category.fragmentClass, category.arguments);
            tabHost.addTab(newSpec, clz, args);

            // Tapping the tab that is already selected pops that tab's child back stack if it has
            // entries, and otherwise resets its list. Returning false lets the tab host still
            // handle the touch, and the up arrow is switched off on every touch event.
            rec.setOnTouchListener((v, event) -> {
                View currentTabView = tabHost.getCurrentTabView();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (currentTabView.getId() == v.getId()) {
                        Category tabCategory = Category.byId(currentTabView.getId());
                        CategoryFragment fragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(tabCategory.toString());
                        if (fragment == null) {
                            return false;
                        }
                        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                            fragment.clear();
                        } else {
                            fragment.resetList();
                        }
                    }
                }
                toggleHomeAsUp(false);
                return false;
            });
        }
        tabs.setVisibility(View.VISIBLE);

        // react to tab changes
        tabHost.setOnTabChangedListener(tabId -> {
            // The memory check uses the stricter upload threshold only when the UPLOAD tab is now
            // current.
            checkMemory(Category.UPLOAD.name().equals(tabHost.getCurrentTabTag()));

            checkUserBlocked();

            // Compared before currentTabTag is overwritten; a null tabId or the same tag as before
            // counts as no switch, so onResumeFromTab does not fire again.
            boolean switched = tabId != null && !tabId.equals(currentTabTag);
            currentTabTag = tabHost.getCurrentTabTag();
            Fragment current = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());

            if (switched) {
                SelfieUser.getCurrentSelfieUser().setNotIosUser(true);
            }

            if (switched && current instanceof BaseTabFragment) {
                ((BaseTabFragment) current).onResumeFromTab();
            }
        });

        // go to search
        goToCategory(Category.SEARCH);

        Timber.d("createFinal: executeIntent");
        executeIntent(getIntent());

        // check for user blocked
        checkUserBlocked();

        // enable buying/selling feature
        if(BuildConfig.ENABLE_NEW_BUYING){
            UsageRightsService.get().requestEnabled(true);
        }

        // show/hide main menu items
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // activityStopped comes from BaseActivity and decides whether the intent runs now or waits
        // for onStart.
        Timber.d("onNewIntent: activityStopped = %s action = %s", Boolean.toString(activityStopped), intent.getAction());
        super.onNewIntent(intent);
        // The "reset" extra names a notification counter to clear, whether or not the intent is
        // then executed.
        if (intent.hasExtra("reset")) {
            PushReceiver.resetNotificationCounter(intent.getStringExtra("reset"));
        }

        if (activityStopped) {
            // if the activity has been stopped then store the intent for later execution
            storeDeferredIntent(intent);
        } else {
            executeIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        checkUserBlocked();

        // A new start allows the pending createFinal to run again after an earlier
        // onSaveInstanceState.
        statesWasStoredBefore = false;

        // Only the first successful update check builds the tabs; progress is shown until the
        // check reports back.
        if (notYetInitialized) {
            Timber.d("start request initializing");

            showProgress(true);
            UpdateDialogFragment.showUpdateDialog(this, new UpdateDialogFragment.OnUpdateDialogResult() {

                @Override
                public void onUpdateCheckSuccessful() {
                    // Posting defers createFinal to a later pass of the main loop, and the flags
                    // are read at that time, so a stop or a state save between the callback and
                    // the post is still seen.
                    new Handler().post(() -> {
                        // Don't create final activity if the activity was stopped or states was already saved
                        // since the save it is not allowed to make any changes on the beforehand saved
                        // state.
                        if (activityStopped || statesWasStoredBefore) {
                            return;
                        }

                        createFinal();
                        notYetInitialized = false;
                        showProgress(false);
                    });
                }

                @Override
                public void onUpdateCheckFailed() {
                    // Failure only hides the progress; notYetInitialized stays true, so the next
                    // onStart runs the check again.
                    showProgress(false);
                }

                @Override
                public void onUpdateCheckUnavailable() {
                    // When no update check can be made, the user sees an error toast and startup
                    // then goes on as if the check had succeeded.
                    ViewUtils.showToast(MainActivity.this, R.string.error_update_check_unavailable, ViewUtils.ToastType.ERROR);
                    onUpdateCheckSuccessful();
                }
            });
        }


        ParseAnalytics.trackAppOpenedInBackground(null);

        // Both registrations here are undone in onStop, so broadcasts and preference changes reach
        // this activity only while it is started.
        registerMessageEvents();
        registerBroadcastReceiver();

        updateRequestActionView();

        // Runs a navigation intent that arrived through onNewIntent while the activity was
        // stopped.
        executeDeferredIntent();

        // The rate dialog is shown only when the remote config allows it and the timer's
        // install-date and launch-count thresholds have been reached.
        if (ParseConfigUtil.ratingDialogEnabled()) {
            RateMeDialogTimer.onStart(this);

            if (RateMeDialogTimer.shouldShowRateDialog(this, INSTALLDATE, LAUNCHTIMES)) {
                showCustomRateMeDialog();
            }
        }
    }

    private void storeDeferredIntent(Intent intent) {
        deferredIntent = intent;
    }

    /**
     * Runs the stored intent at most once, because the field is cleared right after execution.
     */
    private void executeDeferredIntent() {
        Timber.d("executeDeferredIntent: deferred intent = %s", deferredIntent);
        if (deferredIntent == null) {
            return;
        }
        executeIntent(deferredIntent);
        deferredIntent = null;
    }

    /**
     * Maps a navigation action to a tab; a null or unknown action leaves category null and nothing
     * happens.
     */
    private void executeIntent(Intent intent) {
        Category category = null;

        String action = intent.getAction();
        Timber.d("executeIntent: action = %s", action);

        if (action == null) {
            return;
        }

        // Several actions share one tab, for example "show_visits" and "show_foreign_image" both
        // open PROFILE; the tab's fragment reads the intent to decide what to show.
        switch (action) {
            case "showChat":
            case "show_activities":
                category = Category.MESSAGE;
                break;

            case ACTION_SHOW_SEARCH:
                category = Category.SEARCH;
                break;

            case ACTION_SHOW_PROFILE:
            case "show_foreign_image":
            case "show_foreign_profile":
            case "show_transactions":
            case "show_visits":
                category = Category.PROFILE;
                break;

            case "show_feed":
                category = Category.HOME;
                break;
        }

        if (category != null) {
            ParseAnalytics.trackAppOpenedInBackground(intent);

            // The intent is stored on the enum constant and then handed to the tab's fragment,
            // found by the tag category.name().
            category.setExecuteBundleFromIntent(intent);
            CategoryFragment.checkAndExecuteBundle(getSupportFragmentManager(), tabHost, category.name());
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the indicator of saving in order to prevent kind of state loss exception
        statesWasStoredBefore = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterMessageEvents();
        unregisterBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Putting lastBlockCheck 30 s ahead gives a negative offset, so the checkUserBlocked call
        // just below always fetches the user.
        resetBlockCheck();
        SelfieUser.updateDeviceAndInstallation();
        checkUserBlocked();

        // Check if any tracking ids should be checked
        SelfieApp.component().getTrackingHelper().checkForTrackableIdealSourceIds();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped here; it was last unregistered in onStop.
        updateReceiver = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // A tap on the requests action view opens the private-request screen with its parent stack
        // built from the manifest.
        RequestActionView requests = (RequestActionView) menu.findItem(R.id.requests).getActionView();
        requests.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivateRequestActivity.class);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(intent)
                    .startActivities();
        });

        MenuItem earnStars = menu.findItem(R.id.earn_stars);
        // These two items are only switched on here; when their flag is off they keep the
        // visibility set in the menu resource.
        if (BuildConfig.ENABLE_SUPERSONIC) {
            earnStars.setVisible(true);
        }

        MenuItem manageMembership = menu.findItem(R.id.manage_premium);
        if (ParseConfigUtil.premiumMembershipEnabled()) {
            manageMembership.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.requests);
        // Runs again after each supportInvalidateOptionsMenu, for example when
        // updateRequestActionView gets a new count; on the SEARCH tab the view keeps its previous
        // count.
        RequestActionView requests = (RequestActionView) MenuItemCompat.getActionView(item);
        if (!Category.SEARCH.isTab(tabHost)) {
            requests.setCount(pendingRequestCount);
        }
        // The menu item follows the visibility the action view gives itself after its count is
        // set.
        item.setVisible(requests.isVisible());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout:

                ExitDialogFragment.newInstance(R.string.logout_upper).show(getSupportFragmentManager(), TAG);
                return true;

            case R.id.recommend:
                onShareClick();
                return true;

            case R.id.redeem_voucher:
                Intent voucherIntent = new Intent(this, RedeemVoucherActivity.class);
                startActivity(voucherIntent);
                return true;

            case R.id.manage_premium:
                // The config flag is checked again, because the item may be selected after the
                // remote config changed.
                if (ParseConfigUtil.premiumMembershipEnabled()) {
                    Intent membershipIntent = new Intent(this, BecomePremiumUserActivity.class);
                    startActivity(membershipIntent);
                }
                return true;

            case R.id.buy_stars:
                Intent starsIntent = new Intent(this, UserPaymentActivity.class);
                startActivity(starsIntent);
                return true;

            case R.id.earn_stars:
                Intent getStarsIntent = new Intent(this, SettingsActivity.class);
                // SettingsActivity receives the integer extra "Fragment" = 2 on this path only;
                // the plain settings item passes no extra.
                getStarsIntent.putExtra("Fragment", 2);
                startActivity(getStarsIntent);
                return true;

            case R.id.settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                return true;

            // The up arrow is handled like the back key, so it pops the current tab's back stack.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a chooser whose main target is an email intent, with extra text/plain targets from
     * installed apps whose package names contain "twitter", "facebook", "mms" or "android.gm".
     */
    public void onShareClick() {

        String title = getString(R.string.app_label);
        String username = SelfieUser.getCurrentSelfieUser().getUsername();
        String link = "com.dhd24.selfiestar";

        String shareBody = getString(R.string.share_text, title, username, link);

        // create share intent for email
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_recommendation));
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, getString(R.string.how_share));

        // Handlers are looked up for a plain-text send, not for the email type, so the loop below
        // can pick the matching apps.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        boolean gmailSet = false;
        int gmailIndex = -1;
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // A package containing "android.email" becomes the explicit target of the email
            // intent, and gmailSet records that one was found.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
                gmailSet = true;
            } else if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")) {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // The "android.gm" entry also gets the subject and the email type; its index is
                // kept so it can be dropped later.
                if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_recommendation));
                    intent.setType("message/rfc822");
                    gmailIndex = intentList.size();
                }

                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }

        }

        // When no "android.email" package was found, the "android.gm" entry is removed from the
        // extra targets; if one was found, both stay.
        if (!gmailSet && gmailIndex > -1) {
            intentList.remove(gmailIndex);
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // The extra targets are shown next to the handlers that match the email intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);

    }

    // Helper

    private void showWelcome() {
        // finish() removes this activity, so back from the welcome screen does not come back here.
        NavigationUtils.navigateToWelcomeScreen(this);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back goes first to the current tab's CategoryFragment; with no fragment, for example
        // before createFinal has run, the activity just finishes.
        CategoryFragment fragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment == null) {
            this.finish();
            return;
        }

        // Exceptions from the fragment's own back handling are ignored, and the back-stack check
        // below runs instead.
        try {
            if (fragment.onBackPressed()) {
                return;
            }
        } catch (Exception ignored) {
        }

        // The exit dialog appears only on a tab's root; if the fragment declined the press but its
        // child back stack is not empty, nothing happens.
        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            showExit();
        }

    }

    /**
     * Back press on main screen.
     */
    public void showExit() {
        ExitDialogFragment.newInstance(R.string.exit).show(getSupportFragmentManager(), TAG);
    }

    // Check if the user is blocked

    private void resetBlockCheck() {
        // Example: called at time T, it sets lastBlockCheck to T + 30 s, so checkUserBlocked
        // fetches on each call before T + 30 s, skips until T + 15 min + 30 s, and fetches on each
        // call after that.
        lastBlockCheck = new Date().getTime() + TimeUnit.SECONDS.toMillis(30);
    }

    /**
     * Shows the blocked-account toast and logs out 2000 ms later; setting lastBlockCheck to now
     * keeps checkUserBlocked quiet for the next 15 minutes.
     */
    private void requestedLogout() {
        ViewUtils.showCardToast(this, R.string.account_blocked_logout, ViewUtils.ToastType.INFO);

        new Handler().postDelayed(this::doLogout, 2000);
        lastBlockCheck = new Date().getTime();
    }

    /**
     * Runs the app's logout action, then opens the welcome screen and finishes this activity.
     */
    public void doLogout() {
        SelfieApp.component().getLogout().invoke();
        this.showWelcome();
    }

    public void doExit() {
        // Calls the base back handling directly, skipping this class's override and its exit
        // dialog.
        super.onBackPressed();
    }

    /**
     * Listen for new messages
     */
    private void registerMessageEvents() {
        // The badge view is looked up again on each start; updateBadge does nothing while it is
        // null.
        badge = findViewById(R.id.messagebadge);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Called right away so the badge matches counts that changed while the listener was not
        // registered.
        updateBadge();
    }

    private void unregisterMessageEvents() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    private void registerBroadcastReceiver() {
        Timber.d("registerBroadcastReceiver: push");

        // Matches only ACTION_VIEW intents with scheme "selfie" and one of the hosts below; a null
        // port accepts any port.
        IntentFilter push = new IntentFilter(Intent.ACTION_VIEW);
        push.addDataScheme("selfie");
        push.addDataAuthority("chat", null);
        push.addDataAuthority("like", null);
        push.addDataAuthority("picture", null);
        push.addDataAuthority("stars", null);
        push.addDataAuthority("comment", null);
        push.addDataAuthority("subscribed", null);
        push.addDataAuthority("deleted", null);
        push.addDataAuthority("subscription", null);
        push.addDataAuthority("download_complete", null);

        // Registered in onStart and unregistered in onStop, with the in-process LocalBroadcastManager
        // through which the push handlers and DownloadBroadcastReceiver send, so no other app reaches it.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, push);
    }

    private void unregisterBroadcastReceiver() {
        Timber.d("unregisterBroadcastReceiver: push");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the chat-message and foreign-activity keys change the badge count; every other key
        // is ignored.
        if (!"msg_received".equals(key) && !"foreign_activity".equals(key)) {
            return; // no change to this key - ignore this event!
        }

        updateBadge();
    }

    private void updateBadge() {
        if (badge == null) {
            return;
        }

        // The badge shows the sum of both counters; for example 3 chat messages and 2 foreign
        // activities show "5", and 0 hides it.
        int count = PushUtil.getChatMessagesCount(getApplicationContext())
                + PushUtil.getForeignActivityCount(getApplicationContext());

        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(count));
        } else {
            // keep in layout, just hide
            badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Go to a category
     */
    public void goToCategory(Category category) {
        // The tag must be a Category's name(), because createFinal used that as each tab's tag.
        tabHost.setCurrentTabByTag(category.name());
    }

    @Override
    public void setBackPossible(boolean mode) {
        toggleHomeAsUp(mode);
    }

    public String getCurrentTabTag() {
        return tabHost.getCurrentTabTag();
    }

    private void notifyUser(Intent pushIntent) {

        // Plays the device's default notification sound; when no ringtone can be loaded, it
        // returns without a sound.
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
                notification);

        if (r == null) {
            return;
        }

        r.play();
    }

    private void showChatMessage(Intent pushIntent) {
        ViewUtils.showCardToast(this, extractMessage(pushIntent), ViewUtils.ToastType.INFO);
    }

    /**
     * Example: name "X" and message "hi" give "<message_new> <sender_from> X", a line break and
     * "»hi«"; an empty or missing name leaves out the sender part.
     */
    public String extractMessage(Intent pushIntent) {

        String name = pushIntent.getStringExtra("name");
        String message = pushIntent.getStringExtra("message");

        StringBuilder newMsg = new StringBuilder();
        newMsg.append(getString(R.string.message_new));

        if (!TextUtils.isEmpty(name)) {

            newMsg.append(' ').append(getString(R.string.sender_from)).append(
                    ' ').append(name);

        }

        newMsg.append("\n\u00bb").append(message).append('\u00ab');

        return newMsg.toString();
    }

    public void updateRequestActionView() {
        // Counts the pending private-picture requests in the background; on error the old count is
        // kept, and on success the menu is rebuilt so onPrepareOptionsMenu shows the new number.
        PrivatePicturesRequest.createRequestsQuery()
                .countInBackground((count, e) -> {
                    if (e != null) {
                        Timber.w(e, "updateRequestActionView: count failed");
                        return;
                    }
                    pendingRequestCount = count;
                    supportInvalidateOptionsMenu();
                });
    }

    // Check for blocked user every 15 minutes

    private void checkUserBlocked() {
        // A negative offset, while a 30 s reset is still ahead, or more than 15 minutes since
        // lastBlockCheck starts a fetch; lastBlockCheck is not moved after a fetch.
        long offset = new Date().getTime() - lastBlockCheck;

        // within each 15 minutes, at least...
        if (offset < 0 || offset > TimeUnit.MINUTES.toMillis(15)) {
            SelfieUser.getCurrentSelfieUser().fetchInBackground(new GetCallback<ParseObject>() {

                @Override
                public void done(ParseObject object, ParseException e) {
                    handleFetchedUser(object, e);
                }
            });
        }
    }

    /**
     * An invalid session token logs out. Any other error, except OBJECT_NOT_FOUND, stops here;
     * with no error or OBJECT_NOT_FOUND, a missing or blocked user logs out.
     */
    private void handleFetchedUser(ParseObject object, ParseException e) {
        SelfieUser user = (SelfieUser) object;

        if (e != null && e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            requestedLogout();
        }

        if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
            return;
        }
        Timber.d("refreshInBackground: user refreshed: blocked = %s",
                Boolean.toString(user == null || user.isBlocked()));

        if (user == null || user.isBlocked()) {
            requestedLogout();
        }
    }

    /**
     * When free memory is at or below the threshold, the image cache is cleared through
     * onLowMemory and a GC is requested; the second stats call only logs the new values.
     */
    private void checkMemory(boolean forUpload) {
        /* checking low memory condition*/
        if (getMemoryStats(forUpload)) {
            Timber.i("checkMemory: min memory threshold reached - trimming");
            onLowMemory();
            System.gc();
            getMemoryStats(forUpload);
        }
    }

    /**
     * Returns true when free heap in MB is at or below maxMemory divided by 1.2 for uploads or 2.0
     * otherwise, where free means maxMemory minus used. Example: with a 256 MB maxMemory the
     * threshold is 128 MB, so 140 MB used (116 MB free) trims; for uploads it is 213 MB, so even
     * 50 MB used (206 MB free) trims.
     */
    private boolean getMemoryStats(boolean forUpload) {
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        long maxMemory = Runtime.getRuntime().maxMemory();

        Timber.i("checkMemory: maxMemory = %d memoryClass = %d", maxMemory, memoryClass);

        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();

        long usedMemory = totalMemory - freeMemory;

        Timber.i("checkMemory: usedMemory = %d", usedMemory);

        long freeMemoryInMB = (maxMemory - usedMemory) / (1024L * 1024L);

        Timber.i("checkMemory: freeMemoryInMB = %d", freeMemoryInMB);

        float thresholdFactor = forUpload ? 1.2f : 2.0f;

        long minMemoryThresholdMB = (int) (maxMemory / thresholdFactor / (1024f * 1024f));

        Timber.i("checkMemory: minMemoryThresholdMB = %d isUpload = %s thresholdFactor = %s",
                minMemoryThresholdMB,
                forUpload,
                Float.toString(thresholdFactor));

        return freeMemoryInMB <= minMemoryThresholdMB;
    }

    @Override
    public void onTrimMemory(int level) {

        // Passes the platform's trim level straight to Glide so its memory cache shrinks to match.
        Timber.v("onTrimMemory: level = %d", level);

        // Trim memory cache
        Glide.get(getApplication()).trimMemory(level);
    }

    @Override
    public void onLowMemory() {

        // Also called from checkMemory, not only by the system, to drop Glide's whole memory
        // cache.
        Timber.v("onLowMemory");

        // Clear all memory cache
        Glide.get(getApplication()).clearMemory();
    }

    public void showTabbar(boolean visible) {
        // The bar's current height is the slide distance; hiding moves it down by its own height
        // and showing brings it back to 0.
        int tabbarHeight = tabs.getHeight();

        // Slide tab bar down out of view when hidden
        if (visible) {
            tabs.animate().translationY(0);
        } else {
            tabs.animate().translationY(tabbarHeight);
        }

    }

    private void showCustomRateMeDialog() {

        // The rate dialog uses the app label and colour resources and sets a feedback-email option
        // and a share button.
        RateMeDialog.Builder builder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_label))
                .setHeaderBackgroundColor(getResources().getColor(R.color.red))
                .setBodyBackgroundColor(getResources().getColor(R.color.black_trans_menu))
                .setBodyTextColor(getResources().getColor(R.color.black_trans_search))
                .enableFeedbackByEmail("feedback@mail.example")
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(getResources().getColor(R.color.red))
                .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark));

        RateMeDialog dialog = builder.build();
        // The dialog is shown through the platform fragment manager, not the support one the tabs
        // use.
        dialog.show(getFragmentManager(), "custom-dialog");

    }

}
