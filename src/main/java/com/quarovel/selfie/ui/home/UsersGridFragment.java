/*
 * Shows a scrollable grid of users loaded page by page from a backend cloud function, with an
 * optional name search in the action bar and extra filters supplied from outside. requestSearch
 * builds a loader bundle from extendedSearchParams plus the current name filter and starts or
 * restarts loader 0. UserLoader runs the cloud call on the loader thread and waits for its
 * callback. onLoadFinished converts each returned record into a SelfieUser and hands the list to
 * SelfieUserAdapter. Scrolling to the end requests the next page. isRunning, position and
 * hasPremium are shared between these steps to block overlapping requests, restore the scroll
 * position and choose which filters are sent.
 */
package com.quarovel.selfie.ui.home;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.content.GenericPagingLoader;
import android.support.v4.widget.GenericAdapter;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.ParseCloudFunctionInterface;
import com.quarovel.selfie.backendservice.ParseCloudFunctions;
import com.quarovel.selfie.backendservice.SelfieCloudFunctionUser;
import com.quarovel.selfie.data.CallService;
import com.quarovel.selfie.databinding.GridviewUsersBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Acts as the grid's click listener, as the callbacks for loader id 0, and as the category
 * reselect listener, whose resetList clears the grid and forces a fresh search.
 */
public class UsersGridFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<TaskResult<List<SelfieCloudFunctionUser>>>, CategoryFragment.OnReSelectCategoryListener {

    /**
     * Read in onCreate to decide whether this fragment adds its search view to the options menu.
     */
    public static final String KEY_SHOW_SEARCH = "showSearch";

    /**
     * When arguments exist but lack this key, getBoolean's default of true treats the fragment as
     * embedded and onCreateView removes the root padding; with no arguments at all the padding is
     * kept.
     */
    public static final String KEY_EMBEDDED = "embedded";

    /**
     * Read from the fragment arguments when the loader is created and sent as videoUsersOnly,
     * except when a name filter makes the request return early.
     */
    public static final String KEY_VIDEO_USERS_ONLY = "videoUsersOnly";

    /**
     * requestSearch forces this to true whenever a name filter is present.
     */
    public static final String KEY_SHOW_INACTIVE_USERS = "showInactiveUsers";

    public static final String KEY_SHOW_CALLABLE_USERS = "showCallableUsers";

    public static final String KEY_COUNTRIES = "countries";

    public static final String KEY_LANGUAGES = "languages";

    /**
     * Written by requestSearch from its forceUpdate flag on every request.
     */
    public static final String KEY_FORCE_REFRESH = "force_refresh";

    public static final String KEY_FILTER_USERNAME = "filterUsername";

    /**
     * The age bounds default to NO_SEARCH_AGE (-1) in UserLoader and are sent only when hasPremium
     * is true.
     */
    public static final String KEY_MIN_AGE = "minAge";

    public static final String KEY_MAX_AGE = "maxAge";

    public static final String KEY_GENDER = "gender";

    /**
     * The coordinates default to NO_LOCATION (-1) and, like the ages, are sent only for premium
     * requests.
     */
    public static final String KEY_LATITUDE = "latitude";

    public static final String KEY_LONGITUDE = "longitude";

    /**
     * Page size given to the loader; initializeParameters writes the literal 300 for limit and
     * skip, so both places must change together.
     */
    private static final int PAGE_SIZE = 300;

    /**
     * Modes for requestData: MODE_NEXT_PAGE shows the footer and asks the loader for another page,
     * MODE_DELIVER_ONLY only calls startLoading.
     */
    private static final int MODE_DELIVER_ONLY = 1;

    private static final int MODE_NEXT_PAGE = 0;

    private static final int NO_POSITION = -1;

    private static final int NO_LOCATION = -1;

    private SelfieUserAdapter adapter;

    /**
     * First visible grid position saved in onStop; onLoadFinished applies it once and then resets
     * it to NO_POSITION.
     */
    private int position = NO_POSITION;

    /**
     * Current name filter; requestSearch rereads it from the search view, so it becomes null while
     * no search view exists.
     */
    private String filterUsername = "";

    private SearchView searchView;

    /**
     * Last non-empty text seen by onQueryTextChange; it decides whether clearing the field
     * triggers an unfiltered search.
     */
    private String previousQuery = "";

    /**
     * True from requestSearch until onLoadFinished; swipe refresh and scroll paging do nothing
     * while it is set.
     */
    private boolean isRunning;

    /**
     * Set when a forced update restarts the loader and cleared again in onLoadFinished.
     */
    private boolean cacheInvalid;

    /**
     * Holds the account subscription made in onStart; onStop clears it, so each start subscribes
     * anew.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private FeedOrUsersSwitch fragmentSwitch;

    /**
     * Base filters cloned into every loader bundle; onCreate seeds it with the user's language
     * query, and requestExtendedSearch replaces it as a whole.
     */
    private Bundle extendedSearchParams = new Bundle();

    /**
     * Captured by UserLoader at creation, so a change only affects requests made after the next
     * loader restart.
     */
    private boolean hasPremium;

    /**
     * Tracks whether the search field is expanded, so onPrepareOptionsMenu can reopen it after the
     * menu is rebuilt.
     */
    private boolean searchViewOpen;

    private GridviewUsersBinding binding;

    /**
     * Builds the argument bundle for the three flags read in onCreate, onCreateView and
     * onCreateLoader.
     */
    public static Bundle createArguments(boolean showSearch, boolean embedded, boolean videoUsersOnly) {

        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_SEARCH, showSearch);
        args.putBoolean(KEY_EMBEDDED, embedded);
        args.putBoolean(KEY_VIDEO_USERS_ONLY, videoUsersOnly);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments no options menu is requested, so the search view is never created
            // and filterUsername stays null.
            setHasOptionsMenu(getArguments().getBoolean(KEY_SHOW_SEARCH, false));
        }
        // The switch shares this fragment's CompositeDisposable, so its subscriptions are also
        // cleared in onStop.
        fragmentSwitch = new FeedOrUsersSwitch(this, true, compositeDisposable);
        QueryHelper.setUserLanguageQuery(extendedSearchParams);
        askForPushNotificationPermission();
    }

    // Ask for the permission to send push-notifications (requested only if running on Android 13+)
    private void askForPushNotificationPermission() {
        // Runtime notification permission exists only from API 33 (TIRAMISU); on older versions
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is passed through to the activity's permission result callback.
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GridviewUsersBinding.inflate(inflater, container, false);

        if (this.getArguments() != null && this.getArguments().getBoolean(KEY_EMBEDDED, true)) {
            // Remove the padding when embedded.
            binding.getRoot().setPadding(0, 0, 0, 0);
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created per view, so a recreated view starts with an empty grid until the
        // loader delivers again.
        adapter = new SelfieUserAdapter(getActivity());

        binding.grid.setAdapter(adapter);
        // MyPagingLoader watches scrolling and asks for the next page once the last item becomes
        // visible.
        binding.grid.setOnScrollListener(new MyPagingLoader());
        binding.grid.setOnItemClickListener(this);

        binding.swipeContainer.setListView(binding.grid);

        binding.swipeContainer.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red, R.color.white_popup_background);
        // Pull-to-refresh issues a forced search that restarts the loader; while a request is
        // running the gesture starts nothing, and onLoadFinished stops the spinner.
        binding.swipeContainer.setOnRefreshListener(() -> {

            // Get only the newest data
            if (!isRunning) {
                requestSearch(true, true);
            }

        });

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.userSearch()).track();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the host is an AppCompatActivity with a support action bar; the casts fail
        // otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        // First search uses initLoader, so after a configuration change the existing loader and
        // its last result are reused instead of loading again.
        requestSearch(false, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() == null) {
            // Only a fragment created without arguments lets the switch reload its parent.
            fragmentSwitch.reloadParentIfNeeded();
        }
        // The && binds before ||, so the flag is true when the account has premium or when premium
        // membership is switched off in the config; e.g. a null accountInfo with the feature
        // disabled still yields true.
        Disposable disposable = SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accountInfo -> hasPremium = accountInfo != null && accountInfo.hasPremium() || !ParseConfigUtil.premiumMembershipEnabled())
                .subscribeWith(LogObservers.log());
        compositeDisposable.add(disposable);
    }

    @Override
    public void onStop() {

        super.onStop();

        // Saved before stopping so the restored list can scroll back to the same item.
        position = binding.grid.getFirstVisiblePosition();

        stopLoading();
        removeCustomView();

        compositeDisposable.clear();
    }

    /**
     * Undoes the custom search view that onCreateOptionsMenu installed in the shared action bar.
     */
    private void removeCustomView() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void stopLoading() {
        showProgress(false);
        // The loader may not exist yet
        Loader loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            loader.stopLoading();
        }
    }

    /**
     * Puts a SearchView directly into the action bar as a custom view instead of inflating a menu
     * item; onPrepareOptionsMenu wires its listeners.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Activity activity = getActivity();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        searchView = new SearchView(actionBar.getThemedContext());
        actionBar.setCustomView(searchView);
        actionBar.setDisplayShowCustomEnabled(true);

        searchView.setQueryHint(getString(R.string.name));

        AutoCompleteTextView searchField = searchView.findViewById(R.id.search_src_text);
        // The filter below strips spaces from every edit of the search field.
        searchField.setFilters(new InputFilter[]{filter});

        // Returning false lets the SearchView still perform its own close handling after the
        // toolbar title is restored.
        searchView.setOnCloseListener(() -> {
            searchViewOpen = false;
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setToolbarTitle();
            }
            return false;
        });

        // Clearing focus on expand keeps the keyboard closed until the user taps the field.
        searchView.setOnSearchClickListener(view -> {
            searchView.clearFocus();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).disableToolbarTitle();
            }
            searchViewOpen = true;
        });
    }

    /**
     * Runs on every menu invalidation, so the listeners are bound again each time and replace the
     * previous ones.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (searchView == null) {
            return;
        }

        // Keeps the field expanded, without the keyboard, when it was open or a name filter is
        // active.
        if (searchViewOpen || !TextUtils.isEmpty(filterUsername)) {
            searchView.setIconified(false);
            ViewUtils.closeKeyboard(getActivity(), searchView);
        }

        // Forget the previous query when the close button is released
        View searchClose = searchView.findViewById(R.id.search_close_btn);
        if (searchClose != null) {
            // Returning false lets the close button still handle the touch normally after
            // previousQuery is reset.
            searchClose.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(previousQuery)) {
                    previousQuery = "";
                }

                return false;
            });
        }

        Timber.d("onPrepareOptionsMenu: filterUserName = %s", filterUsername);
        // Passing false fills the field without submitting, so restoring the text does not start a
        // search.
        searchView.setQuery(filterUsername, false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit restarts the loader with the new name; requestSearch reads the name
                // again from the field.
                filterUsername = query;
                requestSearch(false, true);

                // Toggle the visibility to refresh the search view
                searchView.setVisibility(View.INVISIBLE);
                searchView.setVisibility(View.VISIBLE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Search without a name filter once the query has been cleared
                if (TextUtils.isEmpty(s) && previousQuery.length() <= 1) {
                    filterUsername = null;
                    requestSearch(false, true);

                    return true;
                }

                previousQuery = s;

                return false;
            }

        });

        // Connects the search view to the activity's searchable configuration.
        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));

        // Suggestions are offered only once the current user has a stored search history.
        if (SelfieUser.getCurrentSelfieUser().get("lastUserSearches") != null) {
            searchView.setSuggestionsAdapter(getSuggestionsAdapter());
        }

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // Column 1 of the cursor is the "text" column built in getSuggestionsAdapter.
                MatrixCursor matrixCursor = (MatrixCursor) searchView.getSuggestionsAdapter().getItem(i);
                String suggestion = matrixCursor.getString(1);
                // Submitting true routes the chosen suggestion through onQueryTextSubmit.
                searchView.setQuery(suggestion, true);
                return true;
            }
        });
    }

    /**
     * Returning null accepts the edit unchanged; otherwise the returned builder replaces it with
     * only the allowed characters, e.g. pasting "a b c" inserts "abc".
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(end - start);

            boolean allCharActuallyAllowed = true;

            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                if (isCharAllowed(character)) {
                    // Character is allowed so we append it to the new sequence
                    builder.append(character);
                } else {
                    allCharActuallyAllowed = false;
                }
            }

            if (allCharActuallyAllowed) {
                return null;
            } else {
                return builder;
            }
        }

        private boolean isCharAllowed(char c) {
            return c != ' ';
        }
    };

    /**
     * Replaces the base filters and restarts the loader so that the new bundle is used; UserLoader
     * reads its filters only in its constructor.
     */
    public void requestExtendedSearch(Bundle extendedSearchParams) {
        this.extendedSearchParams = extendedSearchParams;
        requestSearch(false, true);
    }

    /**
     * forceUpdate marks a full refresh and restarts the loader, reset restarts it with the new
     * arguments, and with neither flag initLoader reuses an existing loader and ignores the new
     * bundle.
     */
    private void requestSearch(boolean forceUpdate, boolean reset) {
        Timber.d("requestSearch: forceUpdate = %s, restartLoader = %s", forceUpdate, reset);
        Timber.d("requestSearch with hasPremium: %s", hasPremium);

        filterUsername = searchView != null ? searchView.getQuery().toString() : null;

        // Cloned so that the per-request keys below never leak into extendedSearchParams.
        Bundle args = (Bundle) extendedSearchParams.clone();

        // Also show inactive users when searching by name.
        args.putBoolean(KEY_SHOW_INACTIVE_USERS, args.getBoolean(KEY_SHOW_INACTIVE_USERS) || !TextUtils.isEmpty(filterUsername));

        args.putBoolean(KEY_FORCE_REFRESH, forceUpdate);
        // An empty filter is stored as null so the loader treats it as no name search.
        args.putString(KEY_FILTER_USERNAME, !TextUtils.isEmpty(filterUsername) ? filterUsername : null);

        // Manage the Loader
        if (getLoader() == null) {
            // Creating the loader for the first time always uses the given arguments, whatever the
            // flags.
            getLoaderManager().initLoader(0, args, this);
        } else if (forceUpdate) {
            cacheInvalid = true;
            getLoaderManager().restartLoader(0, args, this);
        } else if (reset) {
            getLoaderManager().restartLoader(0, args, this);
        } else {
            getLoaderManager().initLoader(0, args, this);
        }

        // Show a ProgressBar/SwipeRefreshLayout if data is loaded
        isRunning = true;
        Timber.d("requestSearch: isRunning = %s", isRunning);
        showProgress(true);
        Timber.d("requestSearch: showProgress called");
        binding.emptyViewText.setVisibility(View.GONE);
        Timber.d("requestSearch: emptyViewText gone");
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Dropping the reference makes onPrepareOptionsMenu skip its work and requestSearch treat
        // the name filter as null.
        searchView = null;
    }

    /**
     * Builds a suggestions cursor from the current user's lastUserSearches list; CursorAdapter
     * needs the _id column, filled here with each entry's index.
     */
    private CursorAdapter getSuggestionsAdapter() {

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, "text"});

        int i = 0;
        // The stored field is cast unchecked to a list of strings.
        for (String suggestion : (List<String>) SelfieUser.getCurrentSelfieUser().get("lastUserSearches")) {
            matrixCursor.addRow(new String[]{Integer.toString(i), suggestion});
            i++;
        }

        String[] cols = {"text"};
        int[] to = {R.id.suggestion_text};

        return new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.listitem_search_suggestions, matrixCursor, cols, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /**
     * On the "HOME" tab the profile replaces this fragment's own container; on other tabs the
     * parent fragment's manager performs the transaction.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String currentTab = ((MainActivity) getActivity()).getCurrentTabTag();
        SelfieUser item = adapter.getItem(position);

        // Items that ActionUtils rejects simply ignore the click.
        if (ActionUtils.canVisitProfile(item)) {
            if (currentTab != null && currentTab.equals("HOME")) {
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, BaseProfileFragment.newInstance(item)).commitAllowingStateLoss();
            } else {
                getParentFragment().getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, BaseProfileFragment.newInstance(item)).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Casts loader 0 to UserLoader; it is null until the first initLoader call.
     */
    private UserLoader getLoader() {
        return (UserLoader) (Loader<?>) getLoaderManager().getLoader(0);
    }

    /**
     * Clicks on the grid are detached here and restored in onLoadFinished, so items not yet
     * delivered cannot be clicked.
     */
    private void requestData(int mode) {
        // show a ProgressBar/SwipeRefreshLayout if data is loaded
        showProgress(true);

        // Disable click listener on GridView during load in order to prevent clicks on missing items.
        if (binding.grid != null) {
            binding.grid.setOnItemClickListener(null);
        }

        if (mode == MODE_NEXT_PAGE) {
            // show loadmore view
            binding.loadMore.getRoot().setVisibility(View.VISIBLE);
            getLoader().loadNextPage();
        } else if (mode == MODE_DELIVER_ONLY) {
            getLoader().startLoading();
        }
    }

    /**
     * The loader receives the bundle built by requestSearch, the current hasPremium value and the
     * video-only argument, all fixed for its lifetime.
     */
    @NonNull
    @Override
    public Loader<TaskResult<List<SelfieCloudFunctionUser>>> onCreateLoader(int id, Bundle args) {
        return new UserLoader(getActivity(), args, hasPremium, getArguments() != null && this.getArguments().getBoolean(KEY_VIDEO_USERS_ONLY, false));
    }

    /**
     * Clears the visible items first so the grid is empty while the forced search runs.
     */
    @Override
    public void resetList() {
        if (adapter != null) {
            adapter.clear();
        }
        requestSearch(true, true);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<TaskResult<List<SelfieCloudFunctionUser>>> loader) {
        Timber.d("Loader reset called, clearing adapter.");
        adapter.clear();
    }

    /**
     * Clears the running state and restores clicks in every case; then shows an error, an empty
     * message or the converted users.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<TaskResult<List<SelfieCloudFunctionUser>>> loader, TaskResult<List<SelfieCloudFunctionUser>> result) {
        Timber.d("onLoadFinished called with result: %s", result);

        showProgress(false);
        isRunning = false;

        binding.loadMore.getRoot().setVisibility(View.GONE);
        binding.swipeContainer.setRefreshing(false);

        if (binding.grid != null) {
            binding.grid.setOnItemClickListener(this);
        }

        // The early return on error also skips restoring the saved scroll position.
        if (result.hasError()) {
            // Handle the error
            Timber.e("Error loading users: %s", result.errorMessage);
            SelfieApp.handleError(getActivity(), result.errorMessage, result.e, SelfieApp.ActionType.DISPLAY);
            adapter.clear();
            return;
        } else if (result.result.isEmpty()) {
            Timber.d("No users found.");
            binding.emptyViewText.setVisibility(View.VISIBLE);
            binding.emptyViewText.setText(getString(R.string.no_users_found));
            adapter.clear();
        } else {
            // Update last search
            if (!TextUtils.isEmpty(filterUsername)) {
                SelfieUser currentUser = SelfieUser.getCurrentSelfieUser();
                if (currentUser != null) {
                    currentUser.addToLastUserSearches(filterUsername);
                    currentUser.saveInBackground(e -> {
                        // The save completes later, so the callback does nothing once the fragment
                        // is no longer visible.
                        if (!isVisible()) return;

                        if (e != null) {
                            SelfieApp.handleError("Error saving last search", e);
                        } else if (currentUser.get("lastUserSearches") != null) {
                            searchView.setSuggestionsAdapter(getSuggestionsAdapter());
                        }
                    });
                }
            }

            // Convert the results to SelfieUsers and add them to the adapter
            List<SelfieUser> userList = new ArrayList<>();
            for (SelfieCloudFunctionUser cloudUser : result.result) {
                try {
                    SelfieUser selfieUser = convertCloudUserToSelfieUser(cloudUser);
                    if (selfieUser != null) {
                        userList.add(selfieUser);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Error converting cloud user to SelfieUser: %s", cloudUser.get("username"));
                }
            }

            // If every record was dropped during conversion, the empty message is shown just as
            // for an empty result.
            if (userList.isEmpty()) {
                Timber.d("No valid users were converted from cloud data.");
                binding.emptyViewText.setVisibility(View.VISIBLE);
                binding.emptyViewText.setText(getString(R.string.no_users_found));
                adapter.clear();
            } else {
                Timber.d("%d users were successfully converted and added to the adapter.", userList.size());
                binding.emptyViewText.setVisibility(View.GONE);
                adapter.setItems(userList);
            }
        }

        Timber.d("onLoadFinished: position = %d", position);
        // Restores the scroll position saved in onStop once, then forgets it so later pages do not
        // jump.
        if (position != NO_POSITION && binding.grid != null) {
            binding.grid.setSelection(position);
            position = NO_POSITION;
        }

        if (cacheInvalid) {
            cacheInvalid = false;
        }
    }

    // Helper method to convert SelfieCloudFunctionUser to SelfieUser
    private SelfieUser convertCloudUserToSelfieUser(SelfieCloudFunctionUser cloudUser) {
        if (cloudUser == null) {
            Timber.w("Attempted to convert null cloud user");
            return null;
        }

        try {
            // Create a new SelfieUser instance
            SelfieUser selfieUser = new SelfieUser();

            // Set basic properties if present
            String objectId = (String) cloudUser.get("objectId");
            if (!TextUtils.isEmpty(objectId)) {
                selfieUser.setObjectId(objectId);
            }

            String username = (String) cloudUser.get("username");
            if (!TextUtils.isEmpty(username)) {
                selfieUser.setUsername(username);
            }

            // Handle lastTimeOnline
            Date lastTimeOnline = (Date) cloudUser.get("lastTimeOnline");
            if (lastTimeOnline != null) {
                selfieUser.put("lastTimeOnline", lastTimeOnline);
            }

            // Set country and language if present
            String country = (String) cloudUser.get("country");
            if (!TextUtils.isEmpty(country)) {
                selfieUser.put("country", country);
            }

            String language = (String) cloudUser.get("language");
            if (!TextUtils.isEmpty(language)) {
                selfieUser.put("language", language);
            }

            // Handle gender, falling back to UNDEFINED
            try {
                String genderStr = (String) cloudUser.get("gender");
                if (!TextUtils.isEmpty(genderStr)) {
                    selfieUser.setGender(Gender.valueOf(genderStr));
                } else {
                    selfieUser.setGender(Gender.UNDEFINED);
                }
            } catch (IllegalArgumentException e) {
                Timber.w("Invalid gender value for user: %s", username);
                selfieUser.setGender(Gender.UNDEFINED);
            }

            // Handle location data with null checks
            String location = (String) cloudUser.get("location");
            if (!TextUtils.isEmpty(location)) {
                // Only the location text is passed; the first argument is null.
                selfieUser.setLocality(null, location);
            }

            // Set call status information with defaults
            Boolean callsAccepted = (Boolean) cloudUser.get("callsAccepted");
            if (callsAccepted != null) {
                selfieUser.put("callsAccepted", callsAccepted);
            }

            // Unlike callsAccepted, a missing verification flag is stored as false, which hides
            // the call icon in the adapter.
            Boolean numberIsVerified = (Boolean) cloudUser.get("numberIsVerified");
            if (numberIsVerified != null) {
                selfieUser.put("numberIsVerified", numberIsVerified);
            } else {
                selfieUser.put("numberIsVerified", false);
            }

            // Handle image file with null check and type safety
            Object imageObj = cloudUser.get("image");
            // Only a ParseFile is kept, so any other value leaves no image and the adapter shows
            // the gender avatar.
            if (imageObj instanceof ParseFile) {
                selfieUser.put("image", imageObj);
            }

            return selfieUser;
        } catch (Exception e) {
            Timber.e(e, "Error converting cloud user with username: %s", cloudUser.get("username"));
            return null;
        }
    }

    /**
     * Loads one page of users per loadInBackground call; all filters are copied from the bundle
     * once in the constructor, so new filters need a restarted loader.
     */
    static class UserLoader extends GenericPagingLoader<SelfieCloudFunctionUser> {

        private static final int NO_SEARCH_AGE = -1;

        private int offset = 0;

        private ParseQuery<SelfieUser> mQuery;

        /**
         * Number of pages loaded successfully; multiplied by 300 to get the skip value and reset
         * to 0 on reset or content change.
         */
        private int currentPage = 0;

        private final String username;

        private final List<String> countries;

        private final List<String> languages;

        private final int minAge;

        private final int maxAge;

        private final Gender gender;
        private final double latitude;
        private final double longitude;

        private final boolean hasPremium;

        private final boolean forceRefresh;

        private final boolean showInactiveUsers;

        private final boolean showCallableUsers;

        private final boolean videoUsersOnly;

        UserLoader(Context context, Bundle args, boolean hasPremium, boolean videoUsersOnly) {
            super(context);

            setItemsPerPage(PAGE_SIZE);

            this.username = args.getString(KEY_FILTER_USERNAME);
            this.countries = args.getStringArrayList(KEY_COUNTRIES);
            this.languages = args.getStringArrayList(KEY_LANGUAGES);
            this.minAge = args.getInt(KEY_MIN_AGE, NO_SEARCH_AGE);
            this.maxAge = args.getInt(KEY_MAX_AGE, NO_SEARCH_AGE);
            // Null when no gender filter was supplied; the gender parameter is then left out.
            this.gender = (Gender) args.getSerializable(KEY_GENDER);

            this.latitude = args.getDouble(KEY_LATITUDE, NO_LOCATION);
            this.longitude = args.getDouble(KEY_LONGITUDE, NO_LOCATION);

            this.hasPremium = hasPremium;
            this.forceRefresh = args.getBoolean(KEY_FORCE_REFRESH);
            this.showInactiveUsers = args.getBoolean(KEY_SHOW_INACTIVE_USERS, false);
            this.showCallableUsers = args.getBoolean(KEY_SHOW_CALLABLE_USERS, false);
            this.videoUsersOnly = videoUsersOnly;
        }

        @Override
        public TaskResult<List<SelfieCloudFunctionUser>> loadInBackground() {
            Timber.d("loadInBackground");
            
            // Use parse server
            Map<String, Object> params = initializeParameters();
            Timber.d("loadInBackground: Parameters used for loading users - %s", params);

            List<SelfieCloudFunctionUser> users = new ArrayList<>();
            TaskResult<List<SelfieCloudFunctionUser>>[] results = new TaskResult[1];
            ParseCloudFunctionInterface cloudFunction = ParseCloudFunctions.getService();

            CountDownLatch latch = new CountDownLatch(1);

            try {
                Timber.d("Calling cloud function with params: %s", params);
                
                cloudFunction.loadUsers(params, (List<Map<String, Object>> result, ParseException e) -> {
                    if (e == null) {
                        Timber.d("Received %d users from cloud function.", result.size());
                        
                        for (Map<String, Object> data : result) {
                            Timber.d("User Data: %s", data);
                            users.add(new SelfieCloudFunctionUser(data));
                        }
                        
                        results[0] = new TaskResult<>(users);
                    } else {
                        Timber.e(e, "Error loading users. Error message: %s", e.getMessage());
                        results[0] = new TaskResult<>(e, e.getMessage());
                    }
                    
                    latch.countDown();
                });

                // Wait for the cloud function to complete with a timeout
                if (!latch.await(30, TimeUnit.SECONDS)) {
                    return new TaskResult<>(new ParseException(ParseException.TIMEOUT, "Cloud function timed out"), "Cloud function timed out");
                }

                if (results[0] != null) {
                    if (!results[0].hasError()) {
                        // The page counter advances only on success, so a failed page is requested
                        // again with the same skip; e.g. after the first page currentPage is 1 and
                        // the next request skips 300.
                        currentPage++;
                        Timber.d("loadInBackground: page = %d items = %d offset = %d",
                                getCurrentPage(), users.size(), currentPage * PAGE_SIZE);
                    }
                    return results[0];
                } else {
                    // Reached when the latch was released without any result set.
                    return new TaskResult<>(new ParseException(-1, "No result received from cloud function"), "No result received from cloud function");
                }
            } catch (Exception e) {
                Timber.e(e, "Error executing cloud function");
                return new TaskResult<>(e, "Error finding selfie users: " + e.getMessage());
            }
        }

        /**
         * Builds the cloud function parameters; a name search returns early with only paging,
         * requireImage, the optional country and the username.
         */
        private Map<String, Object> initializeParameters() {

            Map<String, Object> params = new HashMap<>();

            Timber.d("hasPremium: %s, minAge: %d, maxAge: %d, gender: %s", hasPremium, minAge, maxAge, gender);

            // Pagination
            params.put("limit", 300); // Default page size
            // Offset derived from the page counter, e.g. currentPage 2 gives skip 600.
            params.put("skip", currentPage * 300);

            // Always load selfie users which have a profile picture set.
            params.put("requireImage", true);

            // Search by country only if version based switch is active
            if (Objects.equals(ParseConfigUtil.searchCountryNewestVersion(), "1.9.76")) {
                params.put("country", ParseConfigUtil.searchCountryCode());
            }

            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);

                // Returning here means age, gender, location, country list, language list and
                // activity filters are all ignored for a name search.
                return params;
            }

            params.put("videoUsersOnly", videoUsersOnly);
            params.put("usersearchShowOnlyModerators", BuildConfig.USERSEARCH_SHOW_ONLY_MODERATORS);

            // Show only active users unless inactive users are requested or BuildConfig.USERSEARCH_SHOW_USERS_WITHOUT_CONTENT is true.
            params.put("showActiveUsers", !showInactiveUsers && !BuildConfig.USERSEARCH_SHOW_USERS_WITHOUT_CONTENT);
            params.put("showCallableUsers", showCallableUsers);

            // Premium-only filters; unset ages and coordinates are sent as -1.
            if (hasPremium) {
                params.put("hasPremium", true);
                params.put("minAge", minAge);
                params.put("maxAge", maxAge);
                if (gender != null) {
                    params.put("gender", gender.toString());
                }
                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }

            // Empty lists are left out, so the backend receives no countries or languages key at
            // all.
            if (countries != null && !countries.isEmpty()) {
                params.put("countries", countries);
            }

            if (languages != null && !languages.isEmpty()) {
                params.put("languages", languages);
            }

            Timber.d("Parameters initialized with skip = %d", currentPage * 300);

            Timber.d("initializeParameters: %s", params);

            return params;
        }

        @Override
        protected void onReset() {
            super.onReset();

            currentPage = 0;
            Timber.d("Loader reset: currentPage set to 0");
        }

        @Override
        protected void onStartLoading() {
            // When a content change is pending, the next load starts over from page 0.
            if (takeContentChanged()) {
                currentPage = 0;
                Timber.d("Content changed: currentPage reset to 0");
            }
            super.onStartLoading();
        }

        @Override
        protected void onStopLoading() {
            Timber.d("Loader stopped");
            super.onStopLoading();
        }

        @Override
        protected void releaseResources(TaskResult<List<SelfieCloudFunctionUser>> result) {
            // Only logs; the loader holds no resources that need releasing.
            Timber.d("releaseResources: cancel request");
        }
    }

    /**
     * Binds each SelfieUser to a framed image cell with name and call status icon.
     */
    private static class SelfieUserAdapter extends GenericAdapter<SelfieUser> {

        SelfieUserAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelfieUser user = getItem(position);

            ViewHolder holder;
            // A new cell gets its ViewHolder stored in the tag; recycled cells reuse it and only
            // have their contents rebound below.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.image_user_framed, parent, false);

                holder = new ViewHolder((ImageView) convertView.findViewById(R.id.image), (TextView) convertView.findViewById(R.id.name), (ImageView) convertView.findViewById(R.id.call_status_iv));

                holder.getTextView().setVisibility(View.VISIBLE);
                holder.getImageView().setImageDrawable(null);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.getTextView().setText(user.getUsername());

            ParseFile imageFile = user.getParseFile("image");

            // Without an image file a gender avatar is loaded directly: the woman avatar for
            // FEMALE, the man avatar for every other gender.
            if (imageFile == null) {
                Glide.with(mContext)
                        .asDrawable()
                        .load(user.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big)
                        .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                        .into(holder.getImageView());
            } else {

                // Options for Glide:
                // Show a placeholder while loading
                // Show avatar icon if loading failed
                RequestOptions glideOptions = new RequestOptions()
                        .placeholder(R.drawable.img_platzhalter)
                        .error(user.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big);

                Glide.with(mContext)
                        .asDrawable()
                        .load(imageFile.getUrl())
                        .apply(glideOptions)
                        .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                        .into(holder.getImageView());
            }

            // Set call status icon
            CallService.get().getStatusIgnoringOwn(user);

            Timber.d("User %s - isAcceptingCalls: %b, numberVerified: %b", user.getUsername(), user.isAcceptingCalls(), user.isPhoneNumberVerified());
            
            // The call icon is hidden for users without a verified number; verified users show
            // either the accepting or the not-accepting icon.
            if (!user.isPhoneNumberVerified()) {
                holder.getCallStatusIV().setVisibility(View.GONE);
            } else if (user.isAcceptingCalls()) {
                holder.getCallStatusIV().setVisibility(View.VISIBLE);
                holder.getCallStatusIV().setImageResource(R.drawable.ic_call_inverted_outline);
            } else {
                holder.getCallStatusIV().setVisibility(View.VISIBLE);
                holder.getCallStatusIV().setImageResource(R.drawable.ic_not_accepted_inverted_outline);
            }

            return convertView;
        }
    }

    /**
     * Caches the three child views of a cell so getView does not look them up again for recycled
     * views.
     */
    private static final class ViewHolder {

        private ImageView imageView;

        private ImageView callStatusIV;

        private TextView textView;

        private ViewHolder(ImageView imageView, TextView textView, ImageView callStatusIV) {
            this.imageView = imageView;
            this.textView = textView;
            this.callStatusIV = callStatusIV;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getCallStatusIV() {
            return callStatusIV;
        }

        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Triggers the next page when the grid is scrolled to its end.
     */
    class MyPagingLoader implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //Do nothing
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last item is on screen, e.g. first 290 plus 10 visible equals a total
            // of 300; onScroll fires often, so the checks below keep it from starting overlapping
            // loads.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // An empty grid never pages, so an empty result does not cause repeated requests.
                if (adapter.getCount() > 0) {
                    if (!isRunning) {
                        if (getLoader() != null && !getLoader().isLoading()) {
                            // The paging decision is left to the loader's own hasNextPage.
                            if (getLoader().hasNextPage()) {
                                requestData(MODE_NEXT_PAGE);
                            }
                        }
                    }
                }
            }
        }
    }
}
