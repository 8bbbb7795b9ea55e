/*
 * Shows a paged grid of public image uploads, filtered by tags typed into the action-bar search
 * view, and lets the user open an image or ask its uploader for access to private pictures. Typed
 * tags are drawn as clickable chip spans, parsed into filterTags, and handed through a Bundle to
 * loader 0. That loader builds one Parse query per page and records each one, so a grid position
 * can be mapped back to the query that produced it. onLoadFinished fills the adapter, saves
 * successful searches as suggestions, restores the scroll position and installs the scroll
 * listener that asks for further pages. Premium status, received in onStart, allows several tags
 * and the All/Liked/Commented list navigation that sets queryMode.
 */
package com.quarovel.selfie.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.GenericPagingLoader;
import android.support.v4.widget.GenericAdapter;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.Comment;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.MyMovementMethod;
import com.quarovel.selfie.util.ParseQueryUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.FramedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;

import timber.log.Timber;

/**
 * The fragment is its own loader callback, grid click listener and navigation listener, and it
 * also receives the purchase, private-request popup and progress callbacks, so all of these flows
 * share the fields below.
 */
public class ImagesGridFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks<TaskResult<List<ImageUpload>>>, AdapterView.OnItemClickListener,
		ActionUtils.OnImageBoughtListener, ActionBar.OnNavigationListener, CategoryFragment.OnReSelectCategoryListener,
		RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures, ActionUtils.ProgressListener {

	private static final String TAG = ImagesGridFragment.class.getSimpleName();
	private static final int PRELOADED_IMAGES = 9;
	/**
	 * Page size for the loader; grid positions are divided by it to find the page query, e.g.
	 * position 150 / 99 = page 1.
	 */
	private static final int PAGE_SIZE = 99;
	private static final int NO_POSITION = -1;
	/**
	 * Modes for requestData: FIRST_PAGE restarts the loader; NEXT_PAGE asks the existing loader
	 * for one more page; DELIVER_ONLY calls startLoading on the existing loader; CACHE_VALID
	 * reuses the loader only when its first query has a cached result.
	 */
	private static final int MODE_FIRST_PAGE = 0;
	private static final int MODE_NEXT_PAGE = 1;
	private static final int MODE_DELIVER_ONLY = 2;
	private static final int MODE_CACHE_VALID = 3;

	/**
	 * Loader argument; when true, createQuery limits the cache age so cached results are bypassed.
	 */
	private static final String KEY_FORCE_REFRESH = "force_refresh";
	public static final String KEY_FILTER_TAGS = "filterTags";
	/**
	 * Only the presence of this key matters, not its value; it changes the top padding, makes
	 * clearing the query navigate back, and hides the back action when an image is opened.
	 */
	public static final String KEY_FROM_TAGCLICK = "fromTagClick";

	//filter
	private ArrayList<String> filterTags = new ArrayList<>();
	private EditText searchViewET;
	/**
	 * Last non-empty text seen by onQueryTextChange; it is cleared when the close button is
	 * released, so an emptied query counts as clearing the search.
	 */
	private String previousQuery;
	/**
	 * Grid position to scroll to after the next load; NO_POSITION means the current position is
	 * kept, and restorePosition resets it to NO_POSITION after use.
	 */
	private int mListViewStoredPosition = NO_POSITION;
	/**
	 * Index of the last chosen navigation item, equal to the QueryMode ordinal it selected.
	 */
	private int selectedFilterListItem = NO_POSITION;
	private ImageUpload.QueryMode queryMode = ImageUpload.QueryMode.ALL;
	private boolean hasPremium = false;
	/**
	 * Set on resume so that the navigation callback fired while list navigation is set up is
	 * swallowed and does not trigger a reload.
	 */
	private boolean syntheticNavigationEvent = true;
	/**
	 * Set when the user clears the query so that the following load leaves the keyboard open;
	 * onLoadFinished consumes it.
	 */
	private boolean dontCloseKeyboard;
	private SearchView searchView;
	/**
	 * Remembered so that onPrepareOptionsMenu keeps the search view expanded when the menu is
	 * rebuilt.
	 */
	private boolean searchViewOpen;

	//ui
	private ImagesGridFragment.ImageUploadsAdapter adapter;
	private GridView gridView;
	private TextView emptyViewTV;
	private View loadMoreV;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * True from requestData until onLoadFinished; swipe-to-refresh is ignored while it is set.
	 */
	private boolean isRunning;

	//to update and retrieve permissions
	private SelfieUser requestUser;
	/**
	 * Set by showImageAfterBuying; once the reload finishes, image details are opened for this id
	 * and the field is cleared.
	 */
	private String imageAfterReloadId;
	/**
	 * Holds the onStart subscriptions; onStop clears it, so each start subscribes afresh.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Private-picture requests keyed by uploader object id; each emission replaces the whole map,
	 * and it is read both when binding item frames and when handling clicks.
	 */
	private Map<String, PrivatePicturesRequest> requestMap = new HashMap<>();

	public ImagesGridFragment() {

	}

	/**
	 * Creates a fragment preset with one tag; the KEY_FROM_TAGCLICK flag makes onCreate copy that
	 * tag into filterTags.
	 */
	public static ImagesGridFragment newInstance(String hashTag) {
		ImagesGridFragment fragment = new ImagesGridFragment();
		Bundle args = new Bundle();
		ArrayList<String> tags = new ArrayList<>();
		tags.add(hashTag);
		args.putStringArrayList(KEY_FILTER_TAGS, tags);
		args.putBoolean(KEY_FROM_TAGCLICK, true);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//enable fragment menu
		setHasOptionsMenu(true);

		// Tags come from the arguments only for tag-click instances; otherwise the search starts
		// empty.
		if (getArguments() != null && getArguments().containsKey(KEY_FROM_TAGCLICK)) {
			filterTags = getArguments().getStringArrayList(KEY_FILTER_TAGS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.gridview_embedded, container, false);
		gridView = view.findViewById(R.id.grid);
		adapter = new ImageUploadsAdapter(getActivity(), this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Only tag-click instances get the extra top padding taken from the dimension resource;
		// the other paddings are kept.
		gridView.setPadding(gridView.getPaddingLeft(), getArguments() != null && getArguments().containsKey(KEY_FROM_TAGCLICK) ? (int) getResources().getDimension(R.dimen.activity_vertical_border) : gridView.getPaddingTop(), gridView.getPaddingRight(), gridView.getPaddingBottom());

		emptyViewTV = view.findViewById(R.id.empty_view_text);

		swipeRefreshLayout = view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red, R.color.white_popup_background);
		// Pull-to-refresh reloads the first page with a forced refresh, but does nothing while a
		// load is still in flight.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			if (!isRunning) {
				requestData(MODE_FIRST_PAGE, true);
			}
		});

		loadMoreV = view.findViewById(R.id.load_more);

		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		// The list navigation set up again in onStart fires a selection callback, and this flag
		// makes onNavigationItemSelected ignore it.
		syntheticNavigationEvent = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.imageSearch()).track();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each account-info emission updates the premium flag; premium turns on list navigation
		// and rebuilds the menu for the multi-tag hint. Every emission then calls initialLoad.
		SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(accountInfo -> {
					hasPremium = accountInfo.hasPremium();
					if (hasPremium) {
						startNavigationModeList();
						getActivity().supportInvalidateOptionsMenu();
					}

					initialLoad();
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);

		// When the request map changes, the adapter is redrawn so each frame's private-permitted
		// state is refreshed.
		SelfieApp.component().privatePictureRequestsManager().getRequestsByUserObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(requestsMap -> {
					requestMap = requestsMap;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the scroll position currently held in mListViewStoredPosition under "currViewPos".
		outState.putInt("currViewPos", mListViewStoredPosition);
	}

	/**
	 * Uses MODE_CACHE_VALID, so an existing loader whose first page is cached delivers again
	 * instead of starting a new query.
	 */
	private void initialLoad() {
		setProgress(true);
		requestData(MODE_CACHE_VALID, false);
	}

	/**
	 * The spinner items must stay in QueryMode ordinal order, because onNavigationItemSelected
	 * indexes QueryMode.values() by the spinner position. The selection is set only when it
	 * differs; NO_POSITION falls back to the ALL ordinal.
	 */
	private void startNavigationModeList() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		SpinnerAdapter mSpinnerAdapter;
		ArrayList<String> items = new ArrayList<>();
		items.add(getString(R.string.all));
		items.add(getString(R.string.liked));
		items.add(getString(R.string.commented));
		mSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, items);
		actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);

		if (selectedFilterListItem != actionBar.getSelectedNavigationIndex()) {
			if (selectedFilterListItem == NO_POSITION)
				actionBar.setSelectedNavigationItem(ImageUpload.QueryMode.ALL.ordinal());
			else
				actionBar.setSelectedNavigationItem(selectedFilterListItem);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The first visible position is captured here so that the load after the next start can
		// restore it.
		mListViewStoredPosition = gridView.getFirstVisiblePosition();
		stopLoading();
		stopNavigationModeList();

		compositeDisposable.clear();

		ViewUtils.closeKeyboard(getActivity(), gridView);
	}

	private void stopNavigationModeList() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Passing a null adapter detaches the spinner and its callback.
		actionBar.setListNavigationCallbacks(null, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is presented.
		inflater.inflate(R.menu.search_images, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search_images);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		TextView searchTextView = searchView.findViewById(R.id.search_src_text);

		//this is required for clickable spans on the textview
		searchTextView.setMovementMethod(MyMovementMethod.getInstance());

		//to enable restoring the actionbar after closing the search
		searchView.setOnCloseListener(() -> {
			ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			searchViewOpen = false;
			// Returning false lets the SearchView run its default close handling after list
			// navigation is restored.
			return false;
		});

		// Opening the search switches the action bar to standard mode; the close listener switches
		// back to list mode.
		searchView.setOnSearchClickListener(v -> {
			ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			searchViewOpen = true;
		});
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Keeps the search view expanded across menu rebuilds while it was open or tags are
		// active.
		if (searchViewOpen || !filterTags.isEmpty())
			searchView.setIconified(false);

		if (searchView != null)
			searchViewET = searchView.findViewById(R.id.search_src_text);

		//reset the previous query when the close button is released
		(searchView.findViewById(R.id.search_close_btn)).setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!TextUtils.isEmpty(previousQuery))
					previousQuery = "";
			}
			return false;
		});

		// Joins the tags as "cat, dog"; the trailing ", " appended below lets updateSearchViewET
		// turn every tag into a chip.
		StringBuilder filterTagsString = new StringBuilder();
		String delim = "";
		for (String tag : filterTags) {
			filterTagsString.append(delim).append(tag);
			delim = ", ";
		}

		// Non-premium users get the singular hint because updateTags keeps only one tag for them.
		int tags = hasPremium ? R.string.tags : R.string.tag;
		searchView.setQueryHint(getString(tags));
		if (!TextUtils.isEmpty(filterTagsString))
			updateSearchViewET(filterTagsString.append(", ").toString());

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Chips are redrawn from the submitted text, and commas become spaces so that
				// updateTags can split the words.
				updateSearchViewET(query + " ");

				updateTags(query.replace(",", " "));
				requestData(MODE_FIRST_PAGE, false);

				searchView.setVisibility(View.INVISIBLE);
				searchView.setVisibility(View.VISIBLE);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Empty text after at most one character means the search was erased. A tag-click
				// instance closes the keyboard and goes back; otherwise the tags are cleared and
				// the unfiltered first page loads, with the keyboard kept open.
				if (TextUtils.isEmpty(query)
						&& (previousQuery == null || previousQuery.length() <= 1)) {
					if (getArguments() != null && getArguments().containsKey(KEY_FROM_TAGCLICK) && getActivity() != null) {
						ViewUtils.closeKeyboard(getActivity(), searchView);
						getActivity().onBackPressed();
					}
					else {
						filterTags.clear();
						requestData(MODE_FIRST_PAGE, false);
						dontCloseKeyboard = true;
					}
					return true;
				}

				previousQuery = query;

				// A trailing space finishes a tag: text made only of spaces is reset to empty, and
				// any other text is redrawn as chips. Returning false for other text leaves it to
				// the SearchView's default handling.
				if (query.endsWith(" ")) {
					if (TextUtils.isEmpty(query.trim())) {
						searchView.setQuery("", false);
						return true;
					}
					updateSearchViewET(query);
					return true;
				}
				return false;
			}
		});

		// Search configuration comes from the hosting activity's searchable info; stored searches
		// are then attached as suggestions.
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		updateSuggestionsAdapter();

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// Column 1 is the "text" column of the suggestions cursor. Spaces become commas,
				// so a stored "cat dog" becomes "cat,dog ". It is appended to any existing query
				// with one comma separator, and the trailing space makes onQueryTextChange render
				// it as chips.
				String query = searchView.getQuery().toString();

				String append = TextUtils.isEmpty(query)
						? ((MatrixCursor) searchView.getSuggestionsAdapter().getItem(position)).getString(1).replace(" ", ",") + " "
						: query + (query.endsWith(",") ? " " : ",") + ((MatrixCursor) searchView.getSuggestionsAdapter().getItem(position)).getString(1).replace(" ", ",") + " ";

				searchViewET.setText(append);
				return true;
			}
		});
	}

	/**
	 * Returns the suffix starting at i clamped to [0, length - 1], so it never throws: "abc" with
	 * 5 gives "c", with -2 gives "abc", and "" gives "".
	 */
	private static String safeSubstring(String s, int i) {
		return s.substring(Math.max(0, Math.min(s.length() - 1, i)), s.length());
	}

	/**
	 * Rebuilds the field as comma-terminated tags, each covered by an image span of a rendered
	 * TextView and a click span over the same range, excluding the comma. Example: "cat, dog, "
	 * loses its spaces, giving "cat,dog,"; split drops the trailing empty string, so the spans are
	 * [0,3) and [4,7).
	 */
	private void updateSearchViewET(String query) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int currentIndex = 0;
		String[] split = query.replace(" ", "").split(",");
		for (String textToConvert : split) {
			// Without premium, only the first tag is kept; the loop stops before building a second
			// chip.
			if (!hasPremium && currentIndex > 0) {
				searchView.setQuery(builder.subSequence(0, query.indexOf(',') + 1), false);
				return;
			}
			TextView tempTextView = ViewUtils.createTempTextView(textToConvert, getActivity());

			BitmapDrawable drawable = (BitmapDrawable) ViewUtils.convertViewToDrawable(tempTextView, getActivity());
			// ImageSpan needs bounds to draw, so they are set to the drawable's intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			builder.append(textToConvert).append(",");
			builder.setSpan(new ImageSpan(drawable), currentIndex, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					if (widget instanceof EditText) {
						Editable edit = ((EditText) widget).getText();
						int min = Selection.getSelectionStart(edit);
						int max = Selection.getSelectionEnd(edit);

						if (min != -1 && max != -1) {

							//if you tapped on the imagespan just use the comma to split words
							if (min == max)
								max = edit.toString().indexOf(',', min);

							String currentQuery = searchView.getQuery().toString();
							String firstPart = safeSubstring(currentQuery, Math.min(min, max));
							//skip the comma unless nothing follows the selection start
							int startText = safeSubstring(currentQuery, Math.min(min, max)).length() < 1 ? 0 : 1;
							String secondPart = safeSubstring(currentQuery, Math.max(min, max) + startText).trim() + " ";
							searchViewET.setText(firstPart + secondPart);
							searchViewET.setSelection(searchViewET.length());
						}
					}
				}
			}, currentIndex, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Moves past the tag and its comma so that the next tag's spans start at the right
			// offset.
			currentIndex += textToConvert.length() + 1;
		}
		searchViewET.setText(builder);
		searchViewET.setSelection(searchViewET.length());

	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();

		// The menu's view is gone, so the field is cleared; updateSuggestionsAdapter checks it for
		// null.
		searchView = null;
	}

	/**
	 * Splits the query into lowercase words with a word BreakIterator and skips segments that are
	 * only whitespace. Example: "Cat  Dog" gives [cat, dog], while a non-premium user keeps only
	 * [cat]. An empty query leaves the list empty because it is cleared first.
	 */
	private void updateTags(String query) {
		filterTags.clear();
		String cleanQuery = query.trim();

		if (TextUtils.isEmpty(cleanQuery))
			return;

		BreakIterator boundary = BreakIterator.getWordInstance(Locale.getDefault());
		boundary.setText(cleanQuery);
		int start = boundary.first();
		int end = boundary.next();
		while (end != BreakIterator.DONE) {
			String possibleWord = cleanQuery.substring(start, end).toLowerCase(Locale.getDefault());
			if (TextUtils.getTrimmedLength(possibleWord) == 0) {
				start = end;
				end = boundary.next();
				continue;
			}

			filterTags.add(possibleWord);
			if (filterTags.size() == 1 && !hasPremium) {
				break;
			}

			start = end;
			end = boundary.next();
		}
	}

	/**
	 * Every mode marks a load as running, shows progress, hides the empty view and detaches the
	 * item click listener; onLoadFinished reattaches it. Tags go into the bundle only when there
	 * are some, so onCreateLoader then receives null tags.
	 */
	private void requestData(int mode, boolean forceRefresh) {
		Timber.d("requestData loadMode = %d forceRefresh = %s", mode, Boolean.toString(forceRefresh));

		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_FORCE_REFRESH, forceRefresh);
		if (filterTags.size() > 0)
			bundle.putStringArrayList(KEY_FILTER_TAGS, this.filterTags);

		isRunning = true;
		setProgress(true);
		if (gridView != null)
			gridView.setOnItemClickListener(null);
		emptyViewTV.setVisibility(View.GONE);

		// When no loader exists yet, every mode falls back to restarting from the first page.
		if (mode != MODE_FIRST_PAGE && getLoader() != null) {
			if (mode == MODE_CACHE_VALID) {
				if (getLoader().hasValidCache()) {
					// initLoader keeps the existing loader with id 0, which hands back its last
					// result instead of querying again.
					getLoaderManager().initLoader(0, getArguments(), this);
				} else {
					// Without a cached first page, the loader restarts with the current tags and
					// the grid returns to the top.
					mListViewStoredPosition = 0;
					getLoaderManager().restartLoader(0, bundle, this);
				}
			} else if (mode == MODE_NEXT_PAGE) {
				getLoader().loadNextPage();
				// The footer is shown while the next page loads; onLoadFinished hides it.
				loadMoreV.setVisibility(View.VISIBLE);
			} else if (mode == MODE_DELIVER_ONLY) {
				// Used after a purchase, when showImageAfterBuying has already cleared the last
				// query's cached result.
				getLoader().startLoading();
			}
		} else {
			//first page
			mListViewStoredPosition = 0;
			// Restarting discards the old loader and its page queries, and the grid scrolls back
			// to the top.
			getLoaderManager().restartLoader(0, bundle, this);
		}
	}

	private void stopLoading() {
		Loader loader = getLoaderManager().getLoader(0);
		if (loader != null)
			loader.stopLoading();
		setProgress(false);
	}

	/**
	 * Attaches suggestions only while the fragment is attached, the menu exists and the current
	 * user has stored searches.
	 */
	private void updateSuggestionsAdapter() {
		if (!isDetached() && isAdded() && searchView != null) {
			SelfieUser me = SelfieUser.getCurrentSelfieUser();
			if (me != null && me.get("lastImageSearches") != null) {

				CursorAdapter suggestionsAdapter = getSuggestionsAdapter();
				if (suggestionsAdapter != null) {
					searchView.setSuggestionsAdapter(suggestionsAdapter);
				}
			}
		}
	}

	/**
	 * Builds a MatrixCursor with the _id column CursorAdapter needs and one row per stored search,
	 * in stored order, with ids 0, 1, 2 and so on. The "text" column is bound to suggestion_text.
	 * Returns null when the fragment is detached or there is no user or list.
	 */
	private CursorAdapter getSuggestionsAdapter() {
		if (!isAdded() || getActivity() == null) return null;

		SelfieUser me = SelfieUser.getCurrentSelfieUser();
		if (me == null) return null;

		List<String> searches = me.getList("lastImageSearches");
		if (searches == null) return null;

		final String[] columns = new String[]{"_id", "text"};
		MatrixCursor cursor = new MatrixCursor(columns);
		int rowId = 0;
		for (String search : searches) {
			cursor.addRow(new String[]{Integer.toString(rowId), search});
			rowId++;
		}

		int[] to = {R.id.suggestion_text};
		String[] from = {"text"};

		Context applicationContext = getActivity().getApplicationContext();
		if (applicationContext == null) return null;

		return new SimpleCursorAdapter(applicationContext, R.layout.listitem_search_suggestions, cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	}


	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Swallows the first callback after resume, which comes from setting up navigation rather
		// than from the user.
		if (syntheticNavigationEvent) {
			syntheticNavigationEvent = false;
			return true;
		}

		// Choosing the item that is already selected does nothing.
		if (itemPosition == selectedFilterListItem) {
			return false;
		}

		selectedFilterListItem = itemPosition;
		mListViewStoredPosition = 0;
		gridView.setSelection(0);
		// queryMode is read only in onCreateLoader, so it takes effect through the first-page
		// restart below.
		queryMode = ImageUpload.QueryMode.values()[itemPosition];
		requestData(MODE_FIRST_PAGE, false);
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Timber.v("onLowMemory");
		// The adapter is kept while the fragment is visible; otherwise it is dropped, and the
		// later uses check it for null.
		if (isVisible()) return;

		adapter = null;
	}

	/**
	 * Tags are null when the bundle has none, which means no tag filter. Premium and queryMode are
	 * captured at creation, so changing them needs a restart.
	 */
	@Override
	public Loader<TaskResult<List<ImageUpload>>> onCreateLoader(int loaderId, Bundle args) {
		ArrayList<String> tags = null;
		if (args != null && args.containsKey(KEY_FILTER_TAGS))
			tags = args.getStringArrayList(KEY_FILTER_TAGS);

		boolean forceRefresh = args != null && args.getBoolean(KEY_FORCE_REFRESH);

		Timber.d("onCreateLoader: tags = %s hasPremium = %s", tags, Boolean.toString(hasPremium));
		return new ImageUploadsLoader(getActivity(), tags, queryMode, hasPremium, forceRefresh);
	}

	@Override
	public void onLoadFinished(Loader<TaskResult<List<ImageUpload>>> loader, TaskResult<List<ImageUpload>> result) {
		// Results that arrive after the fragment is detached are ignored.
		if (!isAdded()) {
			return;
		}

		setProgress(false);
		isRunning = false;

		if (loadMoreV != null) {
			loadMoreV.setVisibility(View.GONE);
		}
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// On error, the error is reported and the grid is emptied.
		if (result.hasError()) {
			if (getActivity() != null) {
				SelfieApp.handleError(getActivity(), result.errorMessage, result.e, SelfieApp.ActionType.DISPLAY);
			}
			if (adapter != null) {
				adapter.clear();
			}
			return;
		}

		// No matches: the message names the active tags, and the grid is cleared unless the
		// fragment is not visible.
		if (result.result.size() == 0) {
			if (!isVisible() || emptyViewTV == null)
				return;

			emptyViewTV.setVisibility(View.VISIBLE);
			emptyViewTV.setText(getString(R.string.no_images_found) + "\n" + getFilterTagsAsString());

			if (adapter != null) {
				adapter.clear();
			}
		} else {

			// A filtered search with results is saved as space-joined tags, which
			// onSuggestionClick turns back into commas; once the save succeeds, the suggestions
			// are rebuilt.
			if (!filterTags.isEmpty()) {
				SelfieUser me = SelfieUser.getCurrentSelfieUser();
				if (me != null) {
					me.addToLastImageSearches(getFilterTagsAsString());
					me.saveInBackground(e -> {
						if (e != null) {
							SelfieApp.handleError("Could not save last search", e);
						}
						else {
							if (isAdded()) {
								updateSuggestionsAdapter();
							}
						}
					});
				}
			}
			if (adapter != null) {
				adapter.setItems(result.result);
			}
		}

		// Runs after the adapter holds fresh items, so the bought image's position can be found.
		showImageAfterBuyingIfNeeded();

		if (gridView != null) {
			gridView.setOnItemClickListener(this);
			// A new paging listener is installed after each load.
			gridView.setOnScrollListener(new MyPagingLoader());
		}
		restorePosition();

		// The keyboard closes after each load unless the load came from clearing the query.
		if (dontCloseKeyboard)
			dontCloseKeyboard = false;
		else if (getActivity() != null && gridView != null)
			ViewUtils.closeKeyboard(getActivity(), gridView);
	}

	@Override
	public void onLoaderReset(Loader<TaskResult<List<ImageUpload>>> loader) {

	}

	/**
	 * Joins the tags with single spaces, e.g. [cat, dog] gives "cat dog".
	 */
	private String getFilterTagsAsString() {
		StringBuilder filterTagsString = new StringBuilder();
		String delim = "";
		for (String tag : filterTags) {
			filterTagsString.append(delim).append(tag);
			delim = " ";
		}
		return filterTagsString.toString();
	}

	/**
	 * Restore scroll position.
	 */
	protected void restorePosition() {
		Timber.d("restorePosition  = %d", mListViewStoredPosition);
		// Restores the position at most once per stored value, then resets it to NO_POSITION.
		if (mListViewStoredPosition != NO_POSITION) {
			gridView.setSelection(mListViewStoredPosition);
			mListViewStoredPosition = NO_POSITION;
		}
	}

	/**
	 * Returns null until a loader with id 0 exists; the cast goes through Loader<?> to reach the
	 * paging subclass.
	 */
	public ImageUploadsLoader getLoader() {
		return (ImageUploadsLoader) (Loader<?>) getLoaderManager().getLoader(0);
	}

	/**
	 * Paging loader for the grid
	 */
	class MyPagingLoader implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Asks for the next page when the last item is visible, e.g. first 90 + 9 visible = 99
		 * total. The grid must be non-empty and the loader idle with more pages left.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {
			if (!isAdded() || !isVisible()) return;

			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (adapter.getCount() > 0) {
					if (getLoader() != null
							&& !getLoader().isLoading()
							&& getLoader().hasNextPage()) {
						requestData(MODE_NEXT_PAGE, false);
					}
				}
			}
		}
	}

	/**
	 * Keeps the query for each page it loads in the queries list; getQueryForItem and the cache
	 * and cancel helpers rely on that list being in load order.
	 */
	private static class ImageUploadsLoader extends GenericPagingLoader<ImageUpload> {

		private final ArrayList<String> tags;
		private final ImageUpload.QueryMode mode;
		private final boolean hasPremium;
		private final boolean forceRefresh;
		private final List<ParseQuery<ImageUpload>> queries;

		ImageUploadsLoader(Context context, ArrayList<String> tags, ImageUpload.QueryMode mode, boolean hasPremium, boolean forceRefresh) {
			super(context);

			this.tags = tags;
			this.mode = mode;
			this.hasPremium = hasPremium;
			this.forceRefresh = forceRefresh;
			// Sets the page size that createQuery uses for both the limit and the skip.
			setItemsPerPage(PAGE_SIZE);
			queries = new ArrayList<>();
		}

		@Override
		public TaskResult<List<ImageUpload>> loadInBackground() {
			ParseQuery<ImageUpload> query = null;
			try {
				query = createQuery(mode);
				return new TaskResult<>(query.find());
			} catch (ParseException e) {
				return createError(query, e);
			} catch (CancellationException e) {
				return createError(query, e);
			}
		}

		private TaskResult createError(ParseQuery<ImageUpload> query, Exception e) {
			String queryDescription = query != null ? query.toString() : null;
			return new TaskResult<>(e, "Error getting image uploads for query = " + queryDescription);
		}

		/**
		 * Clears only the cache of the most recently created query.
		 */
		void clearCachedResult() {
			if (getLastQuery() != null) {
				getLastQuery().clearCachedResult();
			}
		}

		@Override
		protected void releaseResources(TaskResult<List<ImageUpload>> data) {
			super.releaseResources(data);

			if (getLastQuery() != null) {
				ParseQueryUtil.cancel(getLastQuery(), null);
			}
		}

		/**
		 * Example: position 120 / 99 = page 1, so queries.get(1) is returned. The page's query
		 * must already be recorded.
		 */
		ParseQuery getQueryForItem(int position) {
			int page = position / PAGE_SIZE;
			return queries.get(page);
		}

		private ParseQuery getLastQuery() {
			if (queries.size() == 0) {
				return null;
			}
			return queries.get(queries.size() - 1);
		}

		/**
		 * The limit is one page, and the skip is pages already loaded times page size, e.g. page 2
		 * skips 198. ALL returns public uploads with the tags, and LIKES also requires the current
		 * user among the likers. Commented pages through the user's comments and then returns
		 * uploads whose comments contain any of them, with no skip on the image query.
		 */
		private ParseQuery<ImageUpload> createQuery(ImageUpload.QueryMode mode) throws ParseException {
			int limit = getItemsPerPage();
			int skip = getItemsPerPage() * getCurrentPage();

			ParseQuery<ImageUpload> query = null;

			if (mode == ImageUpload.QueryMode.ALL) {
				EnumSet<Visibility> visibilities = EnumSet.of(Visibility.PUBLIC);
				query = ImageUpload.createUploadsByTagsQuery(tags,
						visibilities, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
				query.setLimit(limit);
				query.setSkip(skip);
			} else if (mode == ImageUpload.QueryMode.LIKES) {
				EnumSet<Visibility> visibilities = EnumSet.of(Visibility.PUBLIC);
				query = ImageUpload.createUploadsByTagsQuery(tags,
						visibilities, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
				query.whereContainedIn("likers", Collections.singletonList(SelfieUser.getCurrentSelfieUser()));
				query.setLimit(limit);
				query.setSkip(skip);
			} else { //commented
				ParseQuery<Comment> commentQuery = Comment.createQueryByUser(SelfieUser.getCurrentSelfieUser(), ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
				commentQuery.setLimit(limit);
				commentQuery.setSkip(skip);
				// Runs synchronously; a ParseException propagates to loadInBackground and becomes
				// an error result.
				List<Comment> comments = commentQuery.find();

				EnumSet<Visibility> visibilities = EnumSet.of(Visibility.PUBLIC);
				query = ImageUpload.createUploadsByTagsQuery(tags,
						visibilities, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
				query.whereContainedIn("comments", comments);
				query.setLimit(limit);
			}

			if (forceRefresh) {
				// Parse measures cache age in milliseconds, so a 1 ms limit makes cached results
				// count as stale and the network is queried.
				query.setMaxCacheAge(1);
			}

			// Recorded before the query runs, so releaseResources and getQueryForItem can reach
			// it.
			queries.add(query);
			return query;
		}

		/**
		 * Judged by the first page's query only; false before any query exists.
		 */
		boolean hasValidCache() {
			return queries.size() != 0 && queries.get(0).hasCachedResult();
		}
	}

	/**
	 * Reads the fragment's requestMap each time an item is bound, through a weak reference so the
	 * adapter does not keep the fragment alive.
	 */
	private static class ImageUploadsAdapter extends GenericAdapter<ImageUpload> {

		private WeakReference<ImagesGridFragment> weakImagesGridFragment;

		ImageUploadsAdapter(Context context, ImagesGridFragment imagesGridFragment) {
			super(context);
			weakImagesGridFragment = new WeakReference<>(imagesGridFragment);
		}

		/**
		 * Linear scan by object id; returns 0 when the id is not found, so callers fall back to
		 * the first page's query.
		 */
		int getPositionForImageId(String imageId) {
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).getObjectId().equals(imageId))
					return i;
			}

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageUpload imageUpload = getItem(position);

			View v;
			if (convertView == null) {
				v = mInflater.inflate(R.layout.image_framed_v3, parent, false);
			} else {
				v = convertView;
			}

			FramedImageView frameIV = (FramedImageView) v;
			SelfieUser user = imageUpload.getUploader();

			// When the fragment is gone or the uploader is missing, the view is returned without
			// new binding.
			if (weakImagesGridFragment.get() == null || user == null)
				return v;

			// A missing map entry yields null, which is passed to privatePermitted as it is.
			boolean privatePermitted = PrivatePictureRequestsManager.privatePermitted(
					weakImagesGridFragment.get().requestMap.get(user.getObjectId()));
			frameIV.setPrivatePermitted(privatePermitted);

			frameIV.setImage(imageUpload);

			return v;
		}
	}

	@Override
	public void setProgress(boolean running) {
		showProgress(running);
	}

	/**
	 * Private and FSK18 images depend on the uploader's request state. Permitted opens the image,
	 * not permitted shows an already-requested toast, and any other state remembers the uploader
	 * and shows the request popup with this fragment as callback. Public images open directly,
	 * with the back action only outside tag-click instances.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageUpload image = (ImageUpload) parent.getItemAtPosition(position);
		Visibility visibility = image.getVisibility();
		SelfieUser user = image.getUploader();

		//the uploader may have been deleted by now
		if (user == null)
			return;

		PrivatePictureRequestsManager.RequestState state =
				PrivatePictureRequestsManager.getRequestState(requestMap.get(user.getObjectId()));

		boolean fromTagClick = getArguments() != null && getArguments().containsKey(KEY_FROM_TAGCLICK);

		if (visibility == Visibility.PRIVATE || visibility == Visibility.FSK18) {
			if (state == PrivatePictureRequestsManager.RequestState.PERMITTED)
				showImage(image, position, !fromTagClick);
			else if (state == PrivatePictureRequestsManager.RequestState.NOT_PERMITTED)
				ViewUtils.showCardToast(getActivity(), getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO);
			else {
				setPictureRequestUser(user);
				RequestPrivatePicturesPopupFragment requestPrivatePicturesPopup = RequestPrivatePicturesPopupFragment.newInstance(user.getUsername());
				requestPrivatePicturesPopup.setRequestPrivatePictures(this);
				requestPrivatePicturesPopup.show(getFragmentManager(), TAG);
			}
		} else {
			showImage(image, position, !fromTagClick);
		}
	}

	/**
	 * Passes the query of the item's page along with the image.
	 */
	private void showImage(ImageUpload image, int position, boolean showbackAction) {
		ActionUtils.showImage(getActivity(), this,  image, getLoader().getQueryForItem(position), showbackAction);
	}

	@Override
	public void setPictureRequestUser(SelfieUser user) {
		requestUser = user;
	}

	/**
	 * Replaces the parent's container with the uploader's profile, added to the back stack, only
	 * if that profile may be visited.
	 */
	@Override
	public void onUserClick() {
		if (requestUser != null && ActionUtils.canVisitProfile(requestUser)) {
			getParentFragment().getFragmentManager()
					.beginTransaction().addToBackStack(null)
					.replace(R.id.container, BaseProfileFragment.newInstance(requestUser))
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void requestPrivatePictures() {
		// Sends the request for the uploader remembered when the popup was opened.
		ActionUtils.requestPrivatePictures(requestUser, getActivity(), this, this, true);
	}

	/**
	 * Clears the latest query's cache so the reload fetches fresh data, remembers the image id,
	 * and redelivers; onLoadFinished then opens the image.
	 */
	@Override
	public void showImageAfterBuying(String imageId, Visibility fromVisibility, boolean arbitraryFile) {

		if (getLoader() != null)
			getLoader().clearCachedResult();

		imageAfterReloadId = imageId;
		requestData(MODE_DELIVER_ONLY, false);
	}

	/**
	 * The found position picks the page query; an unknown id falls back to position 0 and
	 * therefore page 0.
	 */
	private void showImageAfterBuyingIfNeeded() {
		if (imageAfterReloadId != null) {
			int position = adapter.getPositionForImageId(imageAfterReloadId);
			getParentFragment().getFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.container, ImageDetailsFragment.newInstance(imageAfterReloadId, getLoader().getQueryForItem(position))).commitAllowingStateLoss();
			imageAfterReloadId = null;
		}
	}

	@Override
	public void resetList() {
		if (gridView == null)
			return;
		gridView.smoothScrollToPosition(0);
	}
}
