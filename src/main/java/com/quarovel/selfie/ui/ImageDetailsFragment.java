/*
 * Shows a scrollable, paged list of image posts loaded from a Parse query, then scrolls to a
 * requested image after the first load. newInstance puts the query in a global registry, and
 * onViewCreated takes it back out and calls fillList. fillList builds the adapter, attaches the
 * paging listener, cancels any running query, and then either loads rows or restores the saved
 * scroll position. After each load, executeFilter and setListPosition select the target image once
 * and switch paging on. Private-picture request states arrive through an Rx subscription in
 * onStart and fill requestMap, which the adapter shares to decide what a tap on an image does.
 * storedImage holds the last image sent to buying or comments, so it can be fetched again when
 * those screens return.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.adapter.ImageDetailsAdapter;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.ui.events.ChatMessagesFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.ui.profile.LikesImagesFragment;
import com.quarovel.selfie.ui.profile.LikesImagesFragmentOld;
import com.quarovel.selfie.ui.search.ImagesGridFragment;
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment;
import com.quarovel.selfie.ui.upload.UploadImageFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.ParseQueryUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.ImageLargeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

public class ImageDetailsFragment extends BaseFragment
		implements ActionUtils.OnImageBoughtListener, RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures,
		ActionUtils.ProgressListener, ReportUserContentDialog.OnImageReportedListener {

	/**
	 * Request code given to UploadImageFragment when the user edits their own image; a RESULT_OK
	 * result only clears the query's cached result, so the next load asks for fresh data.
	 */
	public final static int REQUEST_REFRESH = 1001;

	/**
	 * Request code passed to CommentsFragment; a RESULT_OK result fetches storedImage again and
	 * redraws the list.
	 */
	private final static int REQUEST_REFRESH_AND_RELOAD = 1002;


	/**
	 * Serves both as the bundle key and as the registry key under which the query is stored.
	 */
	public static final String KEY_QUERY = "imageDetailsQuery";
	private static final String KEY_OBJECTID = "objectId";

	private ImageDetailsListAdapter adapter;
	private StickyListHeadersListView listView;

	/**
	 * Last image tapped or opened for comments; it is fetched again after buying or commenting and
	 * cleared only once that fetch succeeds.
	 */
	private ImageUpload storedImage;

	/**
	 * Scroll state saved in onStop; fillList reapplies it when there is no target image left to
	 * scroll to.
	 */
	private Parcelable	listStatus;

	private SwipeRefreshLayout swipeRefreshLayout;


	private static final String TAG = "ImageDetailsFragment";

	/**
	 * Uploader the private-picture popup is about; it is set before the popup is shown and read by
	 * onUserClick and requestPrivatePictures.
	 */
	private SelfieUser requestUser;
	/**
	 * Id of the image to scroll to after the first load; setListPosition clears it once found, so
	 * later loads keep the user's own position.
	 */
	private String objectId;
	/**
	 * Picks the ImageUpload out of each row; which converter is used depends on the query's class.
	 */
	private ImageDetailsAdapter.ImageConverter conv;
	private ParseQuery<ParseObject> query;
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Maps an uploader's object id to that user's private-picture request. The adapter holds this
	 * same instance, so it is cleared and refilled in place and never replaced.
	 */
	private Map<String, PrivatePicturesRequest> requestMap = new HashMap<>();

	/**
	 * Kept so fillList can detach the previous paging listener before adding a new one; otherwise
	 * load events would reach stale listeners.
	 */
	private MyPagingLoader pagingLoader;

	public static ImageDetailsFragment newInstance(String objectId, ParseQuery<ImageUpload> query) {
		// A Bundle cannot carry a ParseQuery, so the query goes into the global registry and the
		// bundle holds only its lookup key. The key is always KEY_QUERY, so each newInstance call
		// replaces the query for every instance that has not read it yet.
		GenericGlobalsApplication.INSTANCE.putInstance(ParseQuery.class, KEY_QUERY, query);
		Bundle args = new Bundle();
		args.putString(KEY_OBJECTID, objectId);
		args.putString(KEY_QUERY, KEY_QUERY);

		ImageDetailsFragment fragment = new ImageDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, which runs once per fragment instance, so an id cleared by
		// setListPosition stays cleared when the view is recreated from the back stack.
		objectId = getArguments().getString(KEY_OBJECTID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_images_detail, container, false);

		listView = view.findViewById(R.id.sticky_list_view);

		swipeRefreshLayout = view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.red, R.color.white_popup_background,
				R.color.red, R.color.white_popup_background);
		// Pull-to-refresh scrolls to the top and reloads from the first page;
		// MyPagingLoader.onLoaded stops the spinner when the load ends.
		swipeRefreshLayout.setOnRefreshListener(() -> {

			if(listView!=null && adapter!=null) {
				listView.smoothScrollToPosition(0);
				//workaround for cached list leading to outdated list; we request a fresh list
				if(query!=null)
					query.clearCachedResult();
				adapter.loadObjects();
			}
		});
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// A query kept from an earlier view of this fragment is reused; the registry is consulted
		// only when none is held yet.
		if (query == null && args != null && args.containsKey(KEY_QUERY)) {
			query = GenericGlobalsApplication.INSTANCE.getInstance(ParseQuery.class, args.getString(KEY_QUERY));
		}

		// With no query there is nothing to show, so an error toast is shown and the fragment
		// leaves the back stack.
		if (query == null) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.could_not_load_picture), ViewUtils.ToastType.ERROR);
			getFragmentManager().popBackStack();

		} else {
			fillList();
		}
		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.imageDetails()).track();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listView = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The subscription lives between onStart and onStop. Each emission replaces the contents
		// of the shared map and redraws rows, so lock states follow request changes.
		SelfieApp.component().privatePictureRequestsManager().getRequestsByUserObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(requestMap -> {
					ImageDetailsFragment.this.requestMap.clear();
					ImageDetailsFragment.this.requestMap.putAll(requestMap);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}


	@Override
	public void onStop() {
		super.onStop();
		// clear disposes the current subscriptions but leaves the container usable for the next
		// onStart.
		compositeDisposable.clear();
		// onStop runs before onDestroyView, so listView is still set when the scroll state is
		// saved here.
		storeListPosition();
		stopLoading();
	}

	private void storeListPosition() {
		listStatus = listView.onSaveInstanceState();
	}

	private void stopLoading() {
		ParseQueryUtil.cancel(query, null);
	}

	private void fillList() {
		// Nothing is set up unless the fragment is currently visible.
		if(!isVisible())
			return;
		// The adapter is reused across view recreation so its loaded rows survive; onLowMemory can
		// drop it, and then it is built again here.
		if (adapter == null) {
			adapter = createAdapter();
		}
		listView.setAdapter(adapter);
		if (pagingLoader != null)
			adapter.removeOnQueryLoadListener(pagingLoader);
		pagingLoader = new MyPagingLoader();
		listView.setOnScrollListener(pagingLoader);
		adapter.addOnQueryLoadListener(pagingLoader);
		// The callback passed to cancel either starts a fresh load when a target image is still
		// pending, or keeps the existing rows and only reapplies the saved scroll position.
		ParseQueryUtil.cancel(query, parseQuery -> {
			if(objectId!=null) {
				adapter.loadObjects();
			} else {
				restoreListPosition();
			}
		});
	}

	private ImageDetailsListAdapter createAdapter() {
		// The factory hands back the same query object on every load, which is why clearing its
		// cached result affects the next load.
		ParseQueryAdapter.QueryFactory<ParseObject> factory = () -> query;
		Timber.d("createAdapter: query = %s", query.getClassName());
		// Rows from a "UsageRight" query go through ImageRightConverter and all other queries
		// through ImagePureConverter; setListPosition uses the same converter to match ids.
		if (query.getClassName().equals("UsageRight")) {
			conv = new ImageDetailsAdapter.ImageRightConverter();
		} else {
			conv = new ImageDetailsAdapter.ImagePureConverter();
		}
		ImageDetailsListAdapter adapter = new ImageDetailsListAdapter(getActivity(), factory, this, conv, requestMap);
		// With autoload off, loading starts only from fillList or a pull-to-refresh.
		adapter.setAutoload(false);
		adapter.addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener<ParseObject>() {
			@Override
			public void onLoading() {
				//we only display that loading is running
				ImageDetailsFragment.this.setProgress(true);
			}

			@Override
			public void onLoaded(List<ParseObject> list, Exception e) {
				ImageDetailsFragment.this.setProgress(false);
				// Only an error with no list counts as a failure; an error that comes with a list
				// still falls through to the normal path.
				if (e != null && list == null) {
					// CACHE_MISS errors are dropped silently; all other errors are shown to the
					// user.
					if (e instanceof ParseException && ((ParseException) e).getCode() == ParseException.CACHE_MISS) {
						return;
					}
					SelfieApp.handleError(ImageDetailsFragment.this.getActivity(), "Error loading image list", e, SelfieApp.ActionType.DISPLAY);
					return;
				}
				// An empty result still runs executeFilter after the toast, so positioning logic
				// sees the empty list.
				if(list.size()==0) {
					//objects are gone!
					ViewUtils.showCardToast(ImageDetailsFragment.this.getActivity(), ImageDetailsFragment.this.getString(R.string.image_does_not_exist_anymore), ViewUtils.ToastType.ERROR);
				}
				ImageDetailsFragment.this.executeFilter();
			}
		});
		return adapter;
	}

	private void executeFilter() {
		// Without a filter, positioning runs at once on all loaded objects; otherwise it runs in
		// the filter's completion callback.
		if(adapter.getFilter()==null) {
			setListPosition(adapter.getObjects());
			return;
		}
		adapter.getFilter().filter(null, i -> ImageDetailsFragment.this.setListPosition(adapter.getObjects()));
	}

	private void setListPosition(List<ParseObject> list) {
		if(listView==null)
			return;
		//if we have an objectId, calculate initial position and adapt the list to the position
		if(objectId!=null) {
			int pos = -1;
			int count = list.size();
			for (int i = 0; i < count; i++) {
				ImageUpload img = conv.get(list.get(i));
				if (img.getObjectId().equals(objectId)) {
					objectId = null;
					pos = i;
					break;
				}
			}
			listView.setSelection(pos);
			adapter.setPaginationEnabled(true);
		}
	}

	private void restoreListPosition() {
		// Restoring is skipped without rows or saved state, since there would be nothing to scroll
		// within.
		if(adapter==null || adapter.getCount()==0 || listView==null || listStatus==null)
			return;
		listView.onRestoreInstanceState(listStatus);
	}

	/**
	 * Loads the next page when the list is scrolled to the bottom and the last row is the
	 * adapter's next-page entry. loadingMore blocks repeat requests while a load is running.
	 */
	private class MyPagingLoader implements AbsListView.OnScrollListener, ParseQueryAdapter.OnQueryLoadListener {

		boolean loadingMore;


		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, with the first visible row at 5, 5 rows visible and 10 in total, the
			// bottom is reached.
			boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMore;
			if (loadMore && adapter.getCount() > 0) {
				ParseObject lastItem = adapter.getItem(adapter.getCount() - 1);

				// a null last item is the "next page" entry
				if (lastItem == null) {
					adapter.loadNextPage();
				}
			}
		}

		@Override
		public void onLoading() {
			loadingMore = true;
		}

		@Override
		public void onLoaded(List list, Exception e) {
			loadingMore = false;
			// Every load, whether a refresh or a page, reports here, so this also ends the
			// pull-to-refresh spinner.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void setProgress(boolean visible) {
		// Swiping is disabled while a load runs, so a refresh cannot start a second load at the
		// same time.
		swipeRefreshLayout.setEnabled(!visible);
		showProgress(visible);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_REFRESH && resultCode==Activity.RESULT_OK)
		{
			query.clearCachedResult();
			
		} else if(requestCode==REQUEST_REFRESH_AND_RELOAD && resultCode== Activity.RESULT_OK) {
			if(storedImage!=null) {
				// The callback exits on error or when the fragment is not visible; storedImage is
				// cleared only after a successful fetch and redraw.
				storedImage.fetchInBackground((object, e) -> {
					if(e!=null)
						return; //image no longer available
					if(!isVisible())
						return; //do not update if rest of ui is also not updated
					if(adapter!=null)
						adapter.notifyDataSetChanged();
					storedImage = null;
				});
			}
		}
	}

	/**
	 * Row adapter that turns taps into navigation. It holds the fragment only through a weak
	 * reference, and several callbacks return early once the fragment is gone.
	 */
	private static class ImageDetailsListAdapter extends ImageDetailsAdapter implements ImageLargeView.OnLargeViewClickListener {

		private final LayoutInflater inflater;
		private WeakReference<ImageDetailsFragment> weakImageDetailsFragment;
		/**
		 * Despite its name, this is the converter, also passed to the superclass.
		 */
		private final ImageDetailsAdapter.ImageConverter adapter;
		/**
		 * Same map instance as the fragment's requestMap, so new request states are seen without
		 * passing the map again.
		 */
		private Map<String, PrivatePicturesRequest> requestMap;

		ImageDetailsListAdapter(Context context, QueryFactory<ParseObject> queryFactory, ImageDetailsFragment imageDetailsFragment, ImageDetailsAdapter.ImageConverter adapter, Map<String, PrivatePicturesRequest> requestMap) {
			super(context, queryFactory, adapter);
			this.adapter=adapter;
			this.requestMap = requestMap;
			// Paging starts off; setListPosition switches it on after the first load.
			setPaginationEnabled(false);
			inflater = LayoutInflater.from(context);
			weakImageDetailsFragment = new WeakReference<>(imageDetailsFragment);
		}

		@Override
		protected void onUserClicked(SelfieUser user) {
			final ImageDetailsFragment fragment = weakImageDetailsFragment.get();
			if (fragment == null) return;
			if (ActionUtils.canVisitProfile(user))
				fragment.getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, BaseProfileFragment.newInstance(user)).commit();
		}

		@Override
		protected void onGiftClicked(SelfieUser user) {
			//ignored here
		}

		@Override
		public void onChatClicked(SelfieUser otherUser) {
			final ImageDetailsFragment fragment = weakImageDetailsFragment.get();
			if (fragment == null) return;
			fragment.getFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.container, ChatMessagesFragment.newInstance(otherUser)).commit();
		}

		/**
		 * The next-page row is inflated from listitem_more; MyPagingLoader recognises it because
		 * its item is null.
		 */
		@Override
		public View getNextPageView(View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_more, parent, false);
			}
			return v;
		}

		@Override
		public void onImageClicked(ImageUpload image) {
			ImageDetailsFragment fragment = weakImageDetailsFragment.get();
			if (fragment == null || !fragment.isVisible()) return;
			SelfieUser uploader = image.getUploader();
			// An image without an uploader gets a null request, and its state comes from
			// getRequestState(null).
			PrivatePicturesRequest privatePicturesRequest = uploader != null ? requestMap.get(uploader.getObjectId()) : null;
			PrivatePictureRequestsManager.RequestState requestState = PrivatePictureRequestsManager.getRequestState(privatePicturesRequest);
			// Stored so that showImageAfterBuying can fetch this image again.
			fragment.setStoredImage(image);
			// For private or FSK18 images: show the image if access is permitted or it is the
			// user's own; show an info toast if access was refused; otherwise open the request
			// popup, after recording the uploader as requestUser. Other images are shown directly,
			// with the private-permission flag passed along.
			if (image.getVisibility() == Visibility.PRIVATE || image.getVisibility() == Visibility.FSK18) {
				//can always see own images
				if (requestState == PrivatePictureRequestsManager.RequestState.PERMITTED
						|| image.getUploader().getObjectId().equals(SelfieUser.getCurrentSelfieUser().getObjectId())) {
					ActionUtils.showImage(fragment.getActivity(), fragment, image,
							image.getVisibility(), true, false);
				} else if (requestState == PrivatePictureRequestsManager.RequestState.NOT_PERMITTED) {
					ViewUtils.showCardToast(fragment.getActivity(), fragment.getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO);
					//request was not permitted -> do not repeat
				} else {
					fragment.setPictureRequestUser(image.getUploader());
					RequestPrivatePicturesPopupFragment.newInstance(image.getUploader().getUsername())
							.setRequestPrivatePictures(fragment).show(fragment.getFragmentManager(), TAG);
				}
			} else {
				ActionUtils.showImage(fragment.getActivity(), fragment, image,
						image.getVisibility(), PrivatePictureRequestsManager.privatePermitted(requestState), false);
			}
		}

		@Override
		public void onLikesClicked(ImageUpload image) {
			Collection<SelfieUser> likers = image.getLikers();
			// An image with a null or empty liker collection has nothing to list.
			if (likers == null || likers.size() == 0)
				return; //no likers, nothing to do
			SelfieUser uploader = image.getUploader();
			// Unless the image is fully visible to the current user, the tap is handled like an
			// image tap, which may ask for access.
			if (uploader==null || image.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
				onImageClicked(image);
				return;
			}
			// The build flag chooses the newer likes screen, keyed by image id, or the older one,
			// which takes the list of liker ids.
			if (BuildConfig.ENABLE_NEW_LIKES) {
				weakImageDetailsFragment.get().getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, LikesImagesFragment.newInstance(image.getObjectId())).commit();
			} else {
				ArrayList<String> likerss = weakImageDetailsFragment.get().calcLikersList(likers);
				weakImageDetailsFragment.get().getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, LikesImagesFragmentOld.newInstance(likerss)).commit();
			}
		}

		@Override
		public void onLikeClicked(View button, ImageUpload image) {
			SelfieUser uploader = image.getUploader();
			if (uploader == null || image.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
				onImageClicked(image);
				return;
			}
			weakImageDetailsFragment.get().toggleLike(button, image);
		}

		@Override
		public void onMoreButtonClicked(ImageUpload image) {
			SelfieUser uploader = image.getUploader();
			if (uploader == null || image.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
				onImageClicked(image);
				return;
			}
			// The user's own image opens the edit screen with REQUEST_REFRESH as the result code.
			// Any other user's image opens the report dialog, whose target is this fragment as the
			// report listener.
			if (uploader.hasSameId(SelfieUser.getCurrentSelfieUser())) {
				//user is self -> edit
				UploadImageFragment fragment = UploadImageFragment.newInstance(image);
				fragment.setTargetFragment(weakImageDetailsFragment.get(), REQUEST_REFRESH);
				weakImageDetailsFragment.get().getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, fragment).commit();

			} else {
				ReportUserContentDialog reportDlg = ReportUserContentDialog.newInstance(image);
				reportDlg.setTargetFragment(weakImageDetailsFragment.get(), 1);
				reportDlg.show(weakImageDetailsFragment.get().getFragmentManager(), "Dialog");
			}
		}

		@Override
		public void onTagClicked(String tag) {
			final ImageDetailsFragment fragment = weakImageDetailsFragment.get();
			if (fragment == null || !fragment.isVisible())
				return;
			fragment.getFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.container, ImagesGridFragment.newInstance(tag)).commit();
		}

		@Override
		public void onCommentClicked(ImageUpload img) {
			SelfieUser uploader = img.getUploader();
			if (uploader == null || img.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
				onImageClicked(img);
				return;
			}
			// Stored so that the REQUEST_REFRESH_AND_RELOAD result fetches this image again.
			weakImageDetailsFragment.get().setStoredImage(img);
			CommentsFragment.newInstance(img, weakImageDetailsFragment.get(), REQUEST_REFRESH_AND_RELOAD).show(weakImageDetailsFragment.get().getFragmentManager(), "dialog");
		}

		@Override
		public View getItemView(final ParseObject item, View v, ViewGroup parent) {
			if (v == null) {
				v = this.inflater.inflate(R.layout.listitem_homefeed, parent, false);
			}

			// Find the ImageLargeView and fill it with the image object.
			ImageLargeView ilv = v.findViewById(R.id.imagelargeview);

			// The large view is filled only when the row's image has an uploader, because the
			// permission lookup is keyed by the uploader's id.
			SelfieUser uploader = adapter.get(item).getUploader();
			if (uploader != null) {
				ilv.setDetails(adapter.get(item), this, 0, PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId())));
			}
			return v;
		}
	}

	private void toggleLikeInt(final View button, final ImageUpload image) {
		// A FALSE cache entry marks an image whose last like save failed. In that case the toggle
		// is not applied again, so the retry saves the state already toggled rather than undoing
		// it.
		if (Boolean.FALSE.equals(ImageUpload.sLikesCache.get(image.getObjectId()))) {
			Timber.i("Previous like did not work out, you should just keep retrying saving the object");
		} else {
			image.toggleLikeForMe();
		}
		// On completion the button is re-enabled. A failure marks the cache FALSE and redraws the
		// rows; success removes the entry.
		image.saveInBackground(e -> {
					if (button != null) button.setEnabled(true);
					if (e != null) {
						SelfieApp.handleError(getActivity(), "Error saving like", e, SelfieApp.ActionType.ACTION);
						ImageUpload.sLikesCache.put(image.getObjectId(), Boolean.FALSE);
						adapter.notifyDataSetChanged(); // Redraw views to show like state correctly
					} else {
						ImageUpload.sLikesCache.remove(image.getObjectId());
					}
				}
		);

		// The modified like will immediately be shown in the UI (even before it is saved).
		adapter.notifyDataSetChanged();
	}

	private void toggleLike(final View button, final ImageUpload image) {
		// The button stays disabled until the save finishes, so a second tap cannot toggle the
		// like twice.
		if (button != null) button.setEnabled(false);
		toggleLikeInt(button, image);
	}

	/**
	 * Collects the liker ids the older likes screen expects.
	 */
	private ArrayList<String> calcLikersList(Collection<SelfieUser> c) {
		ArrayList<String> ll = new ArrayList<String>();
		for (SelfieUser u : c) ll.add(u.getObjectId());
		return ll;
	}

	@Override
	public void storeReportStatus(ImageUpload image, ImageUpload.Status stat, String comment) {
		// Status, reporter and report time are set on the image before one background save, with
		// progress shown until it completes.
		setProgress(true);
		image.setStatus(stat, comment);
		image.setReporter(SelfieUser.getCurrentSelfieUser());
		image.setReportedAt(new Date(DateUtil.currentTimeMillis()));
		image.saveInBackground(e -> {
			setProgress(false);
			if (e != null) {
				SelfieApp.handleError("Error saving comment", e);
			} else {
				ViewUtils.showCardToast(getActivity(), R.string.report_success, ViewUtils.ToastType.INFO);
			}
		});
	}

	@Override
	public void showImageAfterBuying(String imageUploadId, Visibility originalVisibility, boolean arbitraryFile) {
		// With no stored image there is nothing to fetch again.
		if(storedImage==null)
			return;
		//here we simply refetch the image and its state to be up to date
		storedImage.fetchInBackground((object, e) -> {
			if(e!=null)
				return; //image no longer available
			if(!isVisible())
				return; //do not update if rest of ui is also not updated
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			storedImage = null;
		});
	}

	@Override
	public void setPictureRequestUser(SelfieUser user) {
		requestUser = user;
	}

	@Override
	public void onUserClick() {
		if (requestUser != null) {
			if (ActionUtils.canVisitProfile(requestUser)) {
				getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, BaseProfileFragment.newInstance(requestUser)).commit();
			}
		}
	}

	@Override
	public void requestPrivatePictures() {
		// This fragment serves as both the request listener and the progress listener.
		ActionUtils.requestPrivatePictures(requestUser, getActivity(), this, this, true);
	}

	public void setStoredImage(ImageUpload storedImage) {
		this.storedImage = storedImage;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Timber.v("onLowMemory");
		// The adapter is dropped only while the fragment is not visible; fillList builds a new one
		// on the next view.
		if(isVisible())
			return;
		adapter = null;
	}


}
