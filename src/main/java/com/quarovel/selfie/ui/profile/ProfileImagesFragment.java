/*
 * Shows a paged grid of one user's images in one of three modes (public, private or bought),
 * loaded page by page through a LoaderManager loader that runs Parse queries. onViewCreated starts
 * the first page, and onLoadFinished turns each result into a list of images, restores the scroll
 * position and fills the adapter. The scroll listener asks for the next page once the last cell is
 * visible. The loader keeps every page's query, so a clicked position maps back to its page's
 * query, which is handed to the details screen. Scroll gestures slide the parent profile's upper
 * layout out of view or back in.
 */
package com.quarovel.selfie.ui.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.GenericPagingLoader;
import android.support.v4.widget.GenericAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.ParseQueryUtil;
import com.quarovel.selfie.widget.FramedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import timber.log.Timber;

/**
 * Subclassed by ProfileOwnImagesFragment (see newInstance); subclasses reach shared state through
 * the protected getters and can override checkImageClicked and the adapter's binding.
 */
public class ProfileImagesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<TaskResult<List<ImageUpload>>>,
		CategoryFragment.OnReSelectCategoryListener,
		ActionUtils.OnImageBoughtListener,
		ObservableScrollViewCallbacks {

	/**
	 * Display modes stored in the arguments under KEY_MODE; MODE_PUBLIC and MODE_PRIVATE select a
	 * visibility, MODE_BOUGHT selects a query on the buyers instead.
	 */
	public static final int MODE_PUBLIC = 0;
	public static final int MODE_PRIVATE = 1;
	public static final int MODE_BOUGHT = 2;

	private static final String KEY_MODE = "mode";
	private static final String KEY_FORCE_REFRESH = "force_refresh";

	/** Load modes passed to requestData */
	protected static final int MODE_FIRST_PAGE = 0;

	/**
	 * Load modes for requestData: next page advances the existing loader, deliver-only calls
	 * startLoading on it without building a new loader.
	 */
	private static final int MODE_NEXT_PAGE = 1;
	private static final int MODE_DELIVER_ONLY = 2;

	/**
	 * Used both as the query limit per page and as the divisor in getQueryForItem, so these two
	 * must stay in step.
	 */
	private static final int PAGE_SIZE = 45;
	private static final int NO_POSITION = -1;

	/** position of the first grid item */
	private static final int FIRST_POSITION = 0;

	/** number of images to preload */
	protected static final int PRELOADED_IMAGES = 9;

	protected final String TAG = getClass().getSimpleName();

	protected static String userid;

	private ImageUploadAdapter adapter;

	private ObservableGridView gridView;
	/**
	 * Counts non-empty deliveries since the view was created; a value of 1 tells fillAdapter to
	 * build a fresh adapter for the new grid.
	 */
	protected int mLoadCount = 0;

	/**
	 * Holds the clicked or first visible grid position; restoreGridView consumes it, and click
	 * handling uses it to pick the page query.
	 */
	private int position = NO_POSITION;

	private int mode;

	/**
	 * Creates a new fragment which lists the user's uploaded/bought images
	 * depending on the given mode (public/private/bought).
	 *
	 * @param mode the mode that is used
	 * @param useBaseFragment true for a plain ProfileImagesFragment, false for a ProfileOwnImagesFragment
	 * @return the fragment which was instantiated with the given mode
	 */
	public static ProfileImagesFragment newInstance(int mode, boolean useBaseFragment) {
		ProfileImagesFragment instance;
		if (useBaseFragment) {
			instance = new ProfileImagesFragment();
		} else {
			instance = new ProfileOwnImagesFragment();
		}
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_MODE, mode);
		instance.setArguments(arguments);
		return instance;
	}

	/**
	 * Finds uploads whose buyers array contains the user, narrowed to public uploads when private
	 * images are disabled.
	 */
	public static ParseQuery<ImageUpload> createBoughtImagesQuery(SelfieUser user, ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<ImageUpload> boughtImages = ImageUpload.createUploadsQuery(cachePolicy);
		boughtImages.whereContainsAll("buyers", Collections.singletonList(user));
		if (Visibility.VisibilityHelper.shouldDisablePrivateImages()) {
			boughtImages.whereEqualTo("visibility", Visibility.PUBLIC.name());
		}
		return boughtImages;
	}

	/**
	 * Creates a query for the user's uploads with the visibility matching the given mode.
	 */
	public static ParseQuery<ImageUpload> createQuery(final String userId, final int mode,
													  final ParseQuery.CachePolicy cachePolicy) {
		// With private images disabled, the private mode still returns a runnable query, but one
		// pinned to a single fixed objectId literal rather than to the user's uploads.
		if (mode == MODE_PRIVATE && Visibility.VisibilityHelper.shouldDisablePrivateImages()) {
			ParseQuery<ImageUpload> query = ImageUpload.createUploadsQuery(cachePolicy);
			query.whereEqualTo("objectId", "NONEXISTENT_ID");
			return query;
		}

		Visibility visibility;
		switch (mode) {
			case MODE_PUBLIC:
				visibility = Visibility.PUBLIC;
				break;

			case MODE_PRIVATE:
				visibility = Visibility.PRIVATE;
				break;
			// MODE_BOUGHT also lands here; bought images come from createBoughtImagesQuery
			// instead.
			default:
				throw new IllegalArgumentException("no other modes allowed");
		}
		return ImageUpload.createUploadsByUserQuery(
				SelfieUser.createWithoutData(userId),
				cachePolicy, visibility
		);
	}

	/**
	 * Matches the user's uploads with PRIVATE or FSK18 visibility; the loader uses this for
	 * MODE_PRIVATE rather than createQuery.
	 */
	public static ParseQuery<ImageUpload> createPrivateAndFSKQuery(final SelfieUser user,
																   final ParseQuery.CachePolicy cachePolicy) {
		if (Visibility.VisibilityHelper.shouldDisablePrivateImages()) {
			ParseQuery<ImageUpload> query = ImageUpload.createUploadsQuery(cachePolicy);
			query.whereEqualTo("objectId", "NONEXISTENT_ID");
			return query;
		}
		ParseQuery<ImageUpload> uploads =
				ImageUpload.createUploadsByVisibilityQuery(
						EnumSet.of(Visibility.PRIVATE, Visibility.FSK18), cachePolicy);
		uploads.whereEqualTo("uploader", user);
		return uploads;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires the arguments set by newInstance; a fragment created any other way has null
		// arguments and fails here.
		mode = getArguments().getInt(KEY_MODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile_images, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gridView = view.findViewById(R.id.images);
		gridView.setOnItemClickListener(this);
		gridView.setScrollViewCallbacks(this);

		// Reset so that the first page delivered to this new view rebuilds the adapter and its
		// scroll listener.
		mLoadCount = 0;

		requestData(MODE_FIRST_PAGE, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		gridView.setAdapter(null);
		gridView = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the scroll position before the view can be destroyed, so restoreGridView can
		// return to it when data is delivered again.
		position = gridView.getFirstVisiblePosition();
		stopLoading();
	}

	protected BaseProfileFragment getProfileFragment() {
		return (BaseProfileFragment) getParentFragment();
	}

	protected ObservableGridView getGridView() {
		return gridView;
	}

	protected void setFirstPosition(int positionToSet) {
		position = positionToSet;
	}

	protected SelfieUser getUser() {
		return ((BaseProfileFragment) getParentFragment()).getUser();
	}

	protected int getMode() {
		return mode;
	}

	protected ImageUploadAdapter getAdapter() {
		return adapter;
	}

	protected void fillAdapter(List<ImageUpload> data) {
		// Deliveries that arrive while the fragment is hidden are dropped.
		if (!isVisible()) {
			return;
		}

		// A new adapter and paging listener are installed when none exists, when the data is
		// empty, or on the first non-empty load; otherwise the existing adapter's items are
		// replaced with the delivered list.
		if (adapter == null || data.isEmpty() || mLoadCount == 1) {
			adapter = new ImageUploadAdapter(getActivity(), data, this);
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(new MyPagingLoader());
		} else {
			adapter.setItems(data);
		}
	}

	/**
	 * Applies a saved position once and then clears it; without a saved position, each delivery
	 * scrolls the grid to the top.
	 */
	private void restoreGridView() {
		if (position != NO_POSITION) {
			gridView.setSelection(position);
			position = NO_POSITION;
		} else {
			gridView.setSelection(FIRST_POSITION);
		}
	}

	private void stopLoading() {
		showProgress(false);
	}

	@Override
	public void resetList() {
		if (gridView == null) {
			return;
		}
		gridView.smoothScrollToPosition(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageUpload upload = (ImageUpload) parent.getItemAtPosition(position);
		// Remembered so that showImage and showImageAfterBuying look up the query for this item's
		// page.
		this.position = position;
		checkImageClicked(upload, position);
	}

	protected void checkImageClicked(ImageUpload upload, int position) {
		// Bought images open the details screen directly; other modes go through ActionUtils with
		// the query for the item's page.
		if (getMode() == MODE_BOUGHT) {
			showImage(upload);
		} else {
			ActionUtils.showImage(getActivity(), this, upload, getLoader().getQueryForItem(position), true);
		}
	}

	protected void showImage(ImageUpload upload) {
		// Uses the field set by onItemClick, not a parameter, to choose the page query.
		ParseQuery<ImageUpload> query = getLoader().getQueryForItem(position);
		// This relies on the cache which was saved from the network request
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		showImage(upload.getObjectId(), query);
	}

	@Override
	public void showImageAfterBuying(final String imageObjectId, final Visibility visibility,
									 final boolean arbitraryFile) {
		ParseQuery<ImageUpload> query = getLoader().getQueryForItem(position);
		if (query != null) {
			// Load from the network first, fall back to the cache
			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
			showImage(imageObjectId, query);
		}
	}

	private void showImage(String objectId, ParseQuery<ImageUpload> query) {
		// Ignore clicks while the fragment is not visible
		if (!isVisible()) {
			return;
		}

		// Hides the parent profile and adds the details fragment to R.id.container on the back
		// stack, so Back returns to the profile; commitAllowingStateLoss lets this run even after
		// state has been saved.
		getParentFragment().getFragmentManager()
				.beginTransaction()
				.addToBackStack(null)
				.hide(getParentFragment())
				.add(R.id.container, ImageDetailsFragment.newInstance(objectId, query))
				.commitAllowingStateLoss();
	}

	protected void requestData(final int startMode, final boolean forceRefresh) {
		Timber.d("requestData loadMode = %d forceRefresh = %s", startMode, Boolean.toString
				(forceRefresh));

		Bundle args = new Bundle();
		args.putBoolean(KEY_FORCE_REFRESH, forceRefresh);

		showProgress(true);
		// Restarting loader 0 calls onCreateLoader, which creates a new ImagesLoader with an empty
		// query list, so paging begins again from the first page; without a loader, every mode
		// falls back to this.
		if (startMode == MODE_FIRST_PAGE || getLoader() == null) {
			getLoaderManager().restartLoader(0, args, this);
		} else if (startMode == MODE_NEXT_PAGE) {
			getLoader().loadNextPage();
		} else if (startMode == MODE_DELIVER_ONLY) {
			getLoader().startLoading();
		}
	}

	@Override
	protected void showProgress(boolean show) {
		super.showProgress(show);
		// The load-more indicator lives in the parent profile's view, so each step guards against
		// a missing parent, view or indicator.
		if (getProfileFragment() != null && getProfileFragment().getView() != null) {
			View progress = getProfileFragment().getView().findViewById(R.id.load_more);
			if (progress != null) {
				progress.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	private ImagesLoader getLoader() {
		// Loader id 0 is the only loader this fragment uses; the cast through Loader<?> reaches
		// the concrete ImagesLoader type.
		return (ImagesLoader) (Loader<?>) getLoaderManager().getLoader(0);
	}

	@Override
	public Loader<TaskResult<List<ImageUpload>>> onCreateLoader(int loaderId, Bundle args) {
		getActivity().setProgressBarIndeterminateVisibility(true);
		// The args bundle is not read here; the loader always gets forceRefresh true, and the user
		// comes from the parent, which must be a BaseProfileFragment.
		return new ImagesLoader(getActivity(), getUser(), getMode(), true);
	}

	@Override
	public void onLoadFinished
			(Loader<TaskResult<List<ImageUpload>>> taskResultLoader, TaskResult<List<ImageUpload>> taskResult) {
		showProgress(false);

		// The progress indicator is hidden first, so a result dropped here does not leave it
		// spinning.
		if (!isVisible()) {
			return;
		}

		if (taskResult.hasError()) {
			SelfieApp.handleError(getActivity(), taskResult.errorMessage, taskResult.e,
					SelfieApp.ActionType.DISPLAY);
			return;
		}

		List<ImageUpload> currentPage = new ArrayList<>();
		// An empty result clears the current adapter and does not count as a load; fillAdapter
		// then installs a new empty adapter.
		if (taskResult.result.size() == 0) {
			if (!isVisible()) {
				return;
			}

			if (adapter != null) {
				adapter.clear();
			}
		} else {
			// With the new buying flow, the bought query returns UsageRight objects under the
			// ImageUpload type, so each one is unwrapped into its image; rights without an image
			// are skipped.
			if (BuildConfig.ENABLE_NEW_BUYING && mode == MODE_BOUGHT) {
				// the bought query delivers usage rights instead of uploads
				for (Object item : taskResult.result) {
					UsageRight bought = (UsageRight) item;
					ImageUpload image = bought.getImage();
					// Skip non-public images when private images are disabled
					if (image != null && (!Visibility.VisibilityHelper.shouldDisablePrivateImages()
							|| image.getVisibility() == Visibility.PUBLIC)) {
						currentPage.add(image);
					}
				}
			} else {
				currentPage.addAll(taskResult.result);
			}

			// Incremented once per non-empty page, so a value of 1 marks the first page for
			// fillAdapter.
			mLoadCount++;
		}

		restoreGridView();
		fillAdapter(currentPage);
	}

	/**
	 * Installed by fillAdapter along with each new adapter; besides paging, it keeps position in
	 * step with the first visible cell.
	 */
	class MyPagingLoader implements AbsListView.OnScrollListener {
		int scrollState;
		int visibleItemCount;

		private int currentFirstVisibleItem;
		private int totalItem;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
			isScrollCompleted();
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.visibleItemCount = visibleItemCount;
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			// Updated before the visibility check, so the position is tracked even while the
			// fragment is hidden.
			position = firstVisibleItem;

			if (!isAdded() || !isVisible()) {
				return;
			}

			totalItem = totalItemCount;
			currentFirstVisibleItem = visibleItemCount;
			int adapterCount = 0;
			if (getAdapter() != null) {
				adapterCount = getAdapter().getCount();
			}

			// Example: with 45 cells, first visible 36 and 9 visible, lastVisibleItem is 45, which
			// equals the total, so the next page is requested unless the loader is busy or reports
			// no next page.
			if ((lastVisibleItem == totalItemCount)
					&& adapterCount > 0
					&& getLoader() != null
					&& !getLoader().isLoading()
					&& getLoader().hasNextPage()) {
				// end of the grid reached and there are items: load the next page
				requestData(MODE_NEXT_PAGE, false);
			}
		}

		private void isScrollCompleted() {
		}
	}

	@Override
	public void onLoaderReset(Loader<TaskResult<List<ImageUpload>>> taskResultLoader) {
	}

	/** Loader for loading the images from the server page by page */
	protected static class ImagesLoader extends GenericPagingLoader<ImageUpload> {

		protected WeakReference<ProfileImagesFragment> weakProfileImagesFragment;

		private final SelfieUser user;
		private final List<ParseQuery<ImageUpload>> queries;
		private final boolean forceRefresh;
		private final int queryMode;

		public ImagesLoader(
				final Context context, final SelfieUser user, final int queryMode, final boolean forceRefresh) {
			super(context);
			this.queryMode = queryMode;
			this.user = user;
			this.forceRefresh = forceRefresh;
			// Keeps the loader's page size equal to PAGE_SIZE, which getQueryForItem divides by.
			setItemsPerPage(PAGE_SIZE);
			queries = new ArrayList<>();
		}

		@Override
		public TaskResult<List<ImageUpload>> loadInBackground() {
			ParseQuery<ImageUpload> query = null;
			try {
				query = buildQuery(user, queryMode);

				// A blocking find on the loader's background thread; a Parse failure or a
				// cancellation becomes an error result carrying the query's text.
				List<ImageUpload> queryResults = query.find();
				return new TaskResult<>(queryResults);
			} catch (ParseException e) {
				return createError(query, e);
			} catch (CancellationException e) {
				return createError(query, e);
			}
		}

		private ParseQuery<ImageUpload> buildQuery(final SelfieUser user, final int queryMode) throws ParseException {
			final int limit = getItemsPerPage();
			// Example: on page 2, skip is 45 × 2 = 90, with a limit of 45.
			int skip = getItemsPerPage() * getCurrentPage();

			ParseQuery<ImageUpload> query;
			if (queryMode == MODE_PUBLIC) {
				query = createQuery(user.getObjectId(), queryMode, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
			} else if (queryMode == MODE_PRIVATE) {
				query = createPrivateAndFSKQuery(user, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
			} else {
				if (BuildConfig.ENABLE_NEW_BUYING) {
					// Raw cast: the UsageRight query is carried as an ImageUpload query, and
					// onLoadFinished casts the items back to UsageRight.
					query = (ParseQuery) UsageRight.createBoughtImagesQuery(user,
							ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				} else {
					query = createBoughtImagesQuery(user, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				}
			}

			query.setLimit(limit);
			query.setSkip(skip);
			// save query for later use to be able to look up clicked images in the cache
			queries.add(query);
			return query;
		}

		private TaskResult createError(ParseQuery<ImageUpload> query, Exception e) {
			String currentQueryString = query != null ? query.toString() : null;
			return new TaskResult<>(e, "Error getting image uploads for query = " + currentQueryString);
		}

		/**
		 * Clears only the most recent page's cached result.
		 */
		public void clearCachedResult() {
			if (getLastQuery() != null) {
				getLastQuery().clearCachedResult();
			}
		}

		/**
		 * Releases the previous result and cancels the last query.
		 */
		@Override
		protected void releaseResources(TaskResult<List<ImageUpload>> data) {
			super.releaseResources(data);
			if (getLastQuery() != null) {
				// Also cancels the most recent query through ParseQueryUtil whenever a delivered
				// result is released.
				ParseQueryUtil.cancel(getLastQuery(), null);
			}
		}

		/**
		 * Gets the appropriate ParseQuery for an item which is on the specified position.
		 * The position is mapped to the page index.
		 */
		public ParseQuery<ImageUpload> getQueryForItem(int position) {
			// Example: position 100 / 45 = 2 gives the third page's query; a page not yet built
			// throws IndexOutOfBoundsException.
			int indexOfQuery = position / PAGE_SIZE;
			return queries.get(indexOfQuery);
		}

		private ParseQuery<ImageUpload> getLastQuery() {
			if (queries.size() == 0) {
				return null;
			} else {
				return queries.get(queries.size() - 1);
			}
		}

		public boolean hasValidCache() {
			// Only the first page's query is checked for a cached result.
			return queries.size() != 0 && queries.get(0).hasCachedResult();
		}
	}

	protected static class ImageUploadAdapter extends GenericAdapter<ImageUpload> {

		protected WeakReference<ProfileImagesFragment> weakProfileImagesFragment;

		public ImageUploadAdapter(final Context context, final List<ImageUpload> data,
								  final ProfileImagesFragment profileImagesFragment) {
			super(context, data);
			// Held weakly, so the adapter does not keep the fragment reachable.
			weakProfileImagesFragment = new WeakReference<>(profileImagesFragment);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled; only a FramedImageView root is bound, and any other view is
			// returned unbound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_framed_v3, parent, false);
			}
			if (convertView instanceof FramedImageView) {
				initImageView((FramedImageView) convertView, position);
			}

			return convertView;
		}

		protected void initImageView(FramedImageView imageView, int position) {
			ImageUpload upload = getItem(position);
			// The base adapter always shows private images as permitted and never as the user's
			// own private profile; subclasses change this by overriding initImageView.
			imageView.setPrivatePermitted(true);
			imageView.setIsOwnPrivateProfile(false);
			imageView.setImage(upload);
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		Timber.d("onUpOrCancelMotionEvent() called with: scrollState = [%s]", scrollState);
		// An upward scroll slides the parent's upper layout up by its height and hides it at the
		// end; a downward scroll or stop shows it again and slides it back.
		if (getProfileFragment() != null && getProfileFragment().getView() != null) {
			final View upperProfileLayout =
					getProfileFragment().getView().findViewById(R.id.profileUpperLayout);
			if (upperProfileLayout == null) {
				return;
			}
			if (scrollState == ScrollState.UP) {
				if (upperProfileLayout.isShown()) {
					// translationYBy is relative, so a hide and a later show cancel out; the
					// isShown checks stop a second slide in the same direction.
					upperProfileLayout.animate().translationYBy(upperProfileLayout.getHeight() *
							-1).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(final Animator animation) {
							super.onAnimationEnd(animation);
							upperProfileLayout.setVisibility(View.GONE);
						}
					});
				}
			} else if ((scrollState == ScrollState.DOWN || scrollState == ScrollState.STOP) &&
					!upperProfileLayout.isShown()) {
				// The layout returns only while one of the first five cells (positions 0 to 4) is
				// the first visible one.
				if (gridView != null && !(gridView.getFirstVisiblePosition() > 4)) {
					upperProfileLayout.setVisibility(View.VISIBLE);
					upperProfileLayout.animate().translationYBy(upperProfileLayout.getHeight())
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(final Animator animation) {
									super.onAnimationEnd(animation);
									upperProfileLayout.setVisibility(View.VISIBLE);
								}
							});
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		Timber.d("onLowMemory");
		// Only a hidden fragment releases its adapter; the next delivery then builds a new one,
		// and a visible fragment skips super as well.
		if (isVisible()) {
			return;
		}
		super.onLowMemory();
		adapter = null;
	}
}
