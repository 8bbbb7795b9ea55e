/*
 * Shows a paged home feed of events in a sticky-header list, fed by a Parse query adapter that is
 * created once and kept when the view is rebuilt. fillList binds that adapter and a paging scroll
 * listener, restores the saved scroll position and runs a separate small network query that offers
 * a refresh toast when a newer visible event exists. While started, the fragment receives
 * private-picture request states keyed by uploader id into a shared map, which both the adapter
 * and the click handlers read. That map decides whether an image opens fully, triggers a request
 * popup or only shows a toast. The other clicks replace the container fragment or open dialogs;
 * after a comment result or a purchase, the stored image is fetched again.
 */
package com.quarovel.selfie.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.adapter.HomeFeedAdapterNew;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.CommentsFragment;
import com.quarovel.selfie.ui.ReportUserContentDialog;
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
import com.quarovel.selfie.util.SafeParseObjectAsyncResultCallbackWrapper;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.ImageLargeView;
import com.quarovel.selfie.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

public class HomeFeedFragment extends BaseFragment
		implements
		CategoryFragment.OnReSelectCategoryListener,
        ActionUtils.OnImageBoughtListener,
        TitleView.OnUserClickListener,
        ImageLargeView.OnLargeViewClickListener,
		RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures,
		ActionUtils.ProgressListener,
		ReportUserContentDialog.OnImageReportedListener {

	/**
	 * Request code handed to CommentsFragment; onActivityResult fetches storedImage again only
	 * when this code comes back with RESULT_OK.
	 */
	public static final int REQUEST_REFRESH_AND_RELOAD = 1002;

	// the number of items, that are preloaded
	private static final int IMAGE_PRELOAD_ITEMS = 5;

	private static final int NO_POSITION = -1;

	private static final String TAG = HomeFeedFragment.class.getSimpleName();

	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Holds only the subscriptions made in onStart; onStop clears it, so the request-map observer
	 * runs just between start and stop.
	 */
	private CompositeDisposable startDisposables = new CompositeDisposable();

	private StickyListHeadersListView listView;

	/**
	 * Set by the adapter's query factory each time it builds a query, so it is null until the
	 * first load; stopLoading cancels it and showImageAfterBuying clears its cached result.
	 */
	private ParseQuery<Event> query;
	private HomeFeedAdapter adapter;
	/**
	 * Image last clicked or commented on; it is fetched again after a comment result or a purchase
	 * and set back to null once that fetch succeeds while visible.
	 */
	private ImageUpload storedImage;
	private MyPagingLoader autoPaging;
	/**
	 * Scroll state saved in onStop and before comments open, applied again by restoreListPosition
	 * when fillList rebinds the list.
	 */
	private Parcelable listviewState;
	private ConstraintLayout userHintView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Uploader whose private-pictures popup was last opened; onUserClick and
	 * requestPrivatePictures act on this user.
	 */
	private SelfieUser requestUser;
    private FeedOrUsersSwitch fragmentSwitch;
	/**
	 * Keyed by uploader object id. The same instance is handed to the adapter, so onStart updates
	 * it in place with clear and putAll instead of replacing it, keeping the adapter's reference
	 * current.
	 */
	private Map<String, PrivatePicturesRequest> requestMap = new HashMap<>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Built once per fragment instance and given the fragment-wide disposable container.
        fragmentSwitch = new FeedOrUsersSwitch(this, false, compositeDisposable);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		Timber.d("onCreateView: view is created");
		final View view = inflater.inflate(R.layout.fragment_home_images_list, container, false);
		listView = view.findViewById(R.id.feedlist);
		// the wrapped list gets the standard list id
		listView.getWrappedList().setId(android.R.id.list);
		userHintView = view.findViewById(R.id.userHint);
		swipeRefreshLayout = view.findViewById(R.id.swipe_container);

		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// fillList needs a host for the adapter's context, so nothing is bound while detached.
		if (isAdded()) {
			fillList();
		}

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red,
					R.color.white_popup_background);

			// Swipe-to-refresh reloads the adapter once it exists.
			swipeRefreshLayout.setOnRefreshListener(() -> {
				// Without an adapter there is nothing to load, so the spinner is stopped at once
				// rather than left spinning.
				if (adapter != null) {
					adapter.loadObjects();
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		} else {
			Timber.e("swipeRefreshLayout is null");
		}

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.homefeed()).track();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Timber.d("onDestroyView");
		// onStop runs before this, so storeListPosition still has the view; the other list helpers
		// return early once it is null.
		listView = null;
	}

	private void fillList() {
		if (listView == null) {
			return;
		}

		// The adapter and its paging loader are made only once, so the loader is registered as a
		// load listener a single time, while the list view is rebound to them on every new view.
		if (adapter == null) {
			adapter = createAdapter();

			autoPaging = new MyPagingLoader();
			adapter.addOnQueryLoadListener(autoPaging);
		}

		listView.setAdapter(adapter);
		listView.setOnScrollListener(autoPaging);

		restoreListPosition();
		checkForUpdates();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter outlives the view. Once it exists, every resume reloads it. Until then,
		// fillList is tried again and the new adapter is loaded.
		if (adapter != null) {
			adapter.loadObjects();
		} else {
			fillList();
			if (adapter != null) {
				adapter.loadObjects();
			}
		}
	}

	/**
	 * Asks the network only, skipping the cache, for up to 10 newest events and compares the
	 * newest showable one with the adapter's first item. A different id means the shown list is
	 * out of date, and a toast with a refresh action appears. A failed query is ignored.
	 */
	private void checkForUpdates() {
		final String title = getString(R.string.toast_update_homefeed);
		final String refreshLabel = getString(R.string.refresh);

		// Create query
		final ParseQuery<Event> query = Event.createHomeFeedQuery(ParseQuery.CachePolicy.NETWORK_ONLY);

		query.setLimit(10);

		query.findInBackground((events, e) -> {
			if (e != null) {
				return;
			}

			// The hint replaces the list only when the network finds no events and the adapter has
			// no first item; for example, an empty result with count 0 shows the hint, while any
			// returned event shows the list.
			if (events.isEmpty() && (adapter.getCount() <= 0 || adapter.getItem(0) == null)) {
				showHint(true);
				return;
			} else {
				showHint(false);
			}

			final Event firstEvent = adapter.getItem(0);
			final Event latestEvent = filterPrivateEvents(events);

			if (latestEvent != null && firstEvent != null) {
				Timber.d("Latest event = %s", latestEvent.getObjectId());
				if (latestEvent.hasSameId(firstEvent)) {
					Timber.d("Latest event already shown in the homefeed");
				} else {
					// The toast can be tapped after the user has left this screen, so the action
					// first checks that the fragment is still added and visible, then reloads,
					// scrolls to the top and shows both spinners.
					ViewUtils.showCardToastWithAction(getActivity(), title, ViewUtils.ToastType.INFO,
                            refreshLabel,
							(view, token) -> {
								if (isAdded() && isVisible()) {
									Timber.d("onToastPressed");
									adapter.loadObjects();
									setProgress(true);
									listView.smoothScrollToPosition(0);
									if (swipeRefreshLayout != null) {
										swipeRefreshLayout.setRefreshing(true);
									}
								}
							});
				}
			} else {
				Timber.i("No event among the 10 latest can be shown in the homefeed");
			}
		});
	}

	/**
	 * For a given list of events filter private events
	 * and return the latest *public or unlocked private* event
	 *
     * @param events list Of events to be filtered
     * @return the latest non filtered public event or null if the passed array is null or empty or no event matches
	 */
	private Event filterPrivateEvents(@Nullable final List<Event> events) {
		if (events == null || events.size() == 0) {
			return null;
		}

		// Events are checked in the order given, and the first one that qualifies is returned.
		for (final Event event : events) {
			if (event.getImage() == null) {
				continue;
			}

			final ImageUpload image = event.getImage();
			if (image != null) {
				// Images whose data is not loaded or that are not yet reviewed are skipped.
				if (image.isDataAvailable() && image.getFskReviewed()) {
					switch (image.getVisibility()) {
						case PRIVATE:
							// A private image counts only when its state for a permitted viewer is
							// THUMBNAIL_BLURRED or FULL; any visibility other than PRIVATE or
							// PUBLIC falls through and is skipped.
							switch (image.getVisiState(true)) {
								case THUMBNAIL_BLURRED:
								case FULL:
									return event;
								default:
									break;
							}
							break;
						case PUBLIC:
							return event;
					}
				}
			}
		}
		return null;
	}

	private void storeListPosition() {
		// Relies on listView being set; both callers, onStop and onCommentClicked, run while the
		// view exists.
		listviewState = listView.onSaveInstanceState();
	}

	private void restoreListPosition() {
		if (listView == null) {
			return;
		}

		if (listviewState != null) {
			listView.onRestoreInstanceState(listviewState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        fragmentSwitch.reloadParentIfNeeded();

		// Each emission replaces the whole request map with the latest states per uploader,
		// delivered on the main thread.
		SelfieApp.component().privatePictureRequestsManager().getRequestsByUserObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(requestsMap -> {
					this.requestMap.clear();
					this.requestMap.putAll(requestsMap);
					if (adapter != null) {
						// Rows are redrawn so images reflect the new permission states.
						adapter.notifyDataSetChanged();
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(startDisposables);
	}

	@Override
	public void onStop() {
		super.onStop();
		// clear disposes the subscriptions but leaves the container usable for the next onStart.
		startDisposables.clear();
		storeListPosition();

		stopLoading();
	}

	private void stopLoading() {
		setProgress(false);
		// Cancels the last query built by the factory, so a load still in flight does not finish
		// after the fragment stops.
		ParseQueryUtil.cancel(query, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Requests the next page when the list is scrolled to its end, and uses loadingMore to avoid
	 * starting another page while one is loading.
	 */
	class MyPagingLoader implements AbsListView.OnScrollListener, ParseQueryAdapter.OnQueryLoadListener {

		boolean loadingMore;
		Date startTime;

		@Override
		public void onScrollStateChanged(final AbsListView view, final int i) {

		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			// True when the last row is on screen, for example first 10, visible 6, total 16.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!loadingMore && adapter.getCount() > 0) {
					final Event lastEvent = adapter.getItem(adapter.getCount() - 1);

					// A null last item is taken as the sign that another page is available.
					if (lastEvent == null) {
						adapter.loadNextPage();
					}
				}
			}
		}

		@Override
		public void onLoading() {
			// Set until onLoaded, so further scroll callbacks do not start the same page again.
			loadingMore = true;
			startTime = new Date();
			Timber.d("onLoading: start = %s", DateUtil.formatDateUTC(startTime));
		}

		@Override
		public void onLoaded(final List objects, final Exception e) {
			loadingMore = false;

			final Date now = new Date();
			if (startTime != null) {
				// Logs the load duration in milliseconds.
				Timber.d("onLoaded: stop = %s duration = %d", DateUtil.formatDateUTC(now), now.getTime() - startTime.getTime());
			}
		}
	}

	/**
	 * userHintView is set in onCreateView together with listView, so one null check covers both.
	 */
	private void showHint(final boolean show) {
		if (listView != null) {
			if (show) {
				listView.setVisibility(View.GONE);
				userHintView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				userHintView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REFRESH_AND_RELOAD) {
			if (resultCode == Activity.RESULT_OK) {
				if (storedImage != null) {
					storedImage.fetchInBackground((object, e) -> {
						if (e != null) {
							return;
						}

						// Without a visible view there is nothing to redraw, and storedImage is
						// kept for a later fetch.
						if (!isVisible()) {
							return;
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						storedImage = null;
					});

				}
			}
		}

	}

	@Override
	public void setProgress(final boolean show) {
		if (isAdded()) {
			showProgress(show);
		}
	}

	@Override
	public void onChatClicked(SelfieUser otherParticipant) {
        getFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, ChatMessagesFragment.newInstance(otherParticipant))
                .commit();
    }

    private HomeFeedAdapter createAdapter() {
		// Each built query is stored in the field so stopLoading can cancel it; NETWORK_ELSE_CACHE
		// falls back to cached results when the network fails.
		final ParseQueryAdapter.QueryFactory<Event> factory = () -> query = Event.createHomeFeedQuery(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

		final HomeFeedAdapter adapter = new HomeFeedAdapter(getActivity(), factory, this, this, requestMap);
		// Autoload is off, so loads happen only through onResume, swipe-to-refresh and the refresh
		// toast.
		adapter.setAutoload(false);

		adapter.addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener<Event>() {
			@Override
			public void onLoading() {
				setProgress(true);
			}

			@Override
			public void onLoaded(final List<Event> events, final Exception e) {
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				setProgress(false);

				// clear the cached likes before the list is shown again
				ImageUpload.sLikesCache.clear();

				// no events have been found/loaded
				if (!isAdded() || events == null) {
					return;
				}

				if (!isVisible()) {
					return;
				}

				final List<Event> filteredEvents;
				// With private images disabled, only events whose image is PUBLIC are kept, so
				// events without an image drop out as well.
				if (Visibility.VisibilityHelper.shouldDisablePrivateImages() && events != null) {
					filteredEvents = new ArrayList<>();
					for (Event event : events) {
						ImageUpload image = event.getImage();
						if (image != null && image.getVisibility() == Visibility.PUBLIC) {
							filteredEvents.add(event);
						}
					}
				} else {
					filteredEvents = events;
				}

				Timber.d("events size = %d", filteredEvents.size());
				// Reruns the adapter's filter with no constraint so the list is rebuilt from the
				// loaded objects.
				adapter.getFilter().filter(null, count -> {
                });
			}
		});
		return adapter;
	}

	private static class HomeFeedAdapter extends HomeFeedAdapterNew {

		/**
		 * Page size for pagination; loadNextPage fetches this many more events.
		 */
		private static final int ITEMS_PER_PAGE = 100;

		HomeFeedAdapter(final Context context,
						final ParseQueryAdapter.QueryFactory<Event> queryFactory,
						final TitleView.OnUserClickListener listener,
						final ImageLargeView.OnLargeViewClickListener imgListener,
						Map<String, PrivatePicturesRequest> requestMap) {
			super(context, queryFactory, requestMap);

			// feature of this adapter
			this.setPaginationEnabled(true);
			this.setObjectsPerPage(ITEMS_PER_PAGE);
			this.setTitleListener(listener);
			this.setImageListener(imgListener);
		}
	}

    @Override
    public void onImageClicked(ImageUpload img) {

        // An image is shown only after checking its visibility against the uploader's request
        // state. Private or FSK18 images open for the owner or when access is PERMITTED. A
        // NOT_PERMITTED state only shows a toast. Otherwise a request popup opens for the
        // uploader. Any other visibility opens directly, passing whether private access is
        // permitted.
        if (!isVisible()) {
            return;
        }

		this.storedImage = img;
		Visibility imageVisibility = img.getVisibility();
		SelfieUser uploader = img.getUploader();
		// The state is looked up by uploader id; with no uploader the lookup is made with null.
		PrivatePictureRequestsManager.RequestState requestState = PrivatePictureRequestsManager.getRequestState(uploader != null ? requestMap.get(uploader.getObjectId()) : null);

		if (imageVisibility == Visibility.PRIVATE ||
				imageVisibility == Visibility.FSK18) {
			if (requestState == PrivatePictureRequestsManager.RequestState.PERMITTED ||
					(uploader != null && uploader.getObjectId().equals(SelfieUser.getCurrentSelfieUser().getObjectId()))) {
				ActionUtils.showImage(getActivity(), this, img, img.getVisibility(), true, false);
			} else if (requestState == PrivatePictureRequestsManager.RequestState.NOT_PERMITTED) {
				ViewUtils.showCardToast(getActivity(),
						getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO);
			} else if (uploader != null) {
				setPictureRequestUser(uploader);
				final RequestPrivatePicturesPopupFragment popupFragment =
						RequestPrivatePicturesPopupFragment.newInstance(uploader.getUsername()).setRequestPrivatePictures(this);
				popupFragment.show(getFragmentManager(), TAG);
			}
		} else {
			ActionUtils.showImage(getActivity(), this, img, img.getVisibility(), PrivatePictureRequestsManager.privatePermitted(requestState), false);
		}
	}

	@Override
	public void onLikesClicked(ImageUpload upload) {
		Collection<SelfieUser> likers = upload.getLikers();
		if (likers == null || likers.size() == 0) {
			return;
		}
		SelfieUser uploader = upload.getUploader();
		// The likers screen opens only when the image is fully visible to this viewer; otherwise
		// the tap is handled as an image click.
		if (uploader != null && upload.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId())))
                == ImageUpload.VisiState.FULL) {
			// The build flag picks between the likes screen keyed by image id and the older one
			// that takes the list of liker ids.
			if (BuildConfig.ENABLE_NEW_LIKES) {
                getFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.container, LikesImagesFragment.newInstance(upload.getObjectId()))
                        .commit();
            } else {
                ArrayList<String> likersList = calcLikersList(likers);
                getFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.container, LikesImagesFragmentOld.newInstance(likersList))
                        .commit();
            }
		} else {
			onImageClicked(upload);
		}
	}

	@Override
	public void onLikeClicked(View view, ImageUpload image) {
		SelfieUser uploader = image.getUploader();
		// Liking is allowed only on a fully visible image; otherwise the tap goes to the same
		// access flow as an image click.
		if (uploader != null && image.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId())))
                == ImageUpload.VisiState.FULL) {
			toggleLike(view, image);
		} else {
			onImageClicked(image);
		}
	}

	/**
	 * The like is toggled locally and the list refreshed at once, before the save finishes; the
	 * save callback enables the view again and redraws after success.
	 */
	private void toggleLikeInt(final View view, final ImageUpload image) {
		image.toggleLikeForMe();
		image.saveInBackground((e) -> {
            if (view != null) {
                view.setEnabled(true);
            }

            if (e != null) {
                SelfieApp.handleError(getActivity(), "Error saving like", e, SelfieApp.ActionType.ACTION);
                return;
            }

            adapter.notifyDataSetChanged();
        });

        refresh();
	}

	protected void toggleLike(final View view, final ImageUpload image) {
        // The button stays disabled until the save callback, so repeated taps cannot toggle twice
        // during one save.
        if (view != null) {
            view.setEnabled(false);
        }

		toggleLikeInt(view, image);
    }

	@Override
	public void onMoreButtonClicked(ImageUpload image) {
		SelfieUser uploader = image.getUploader();
		if (uploader == null ||
				image.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
			onImageClicked(image);
			return;
		}
		// if it's my own image, show edit dialog
		if (uploader.hasSameId(SelfieUser.getCurrentSelfieUser())) {
			UploadImageFragment uploadFragment = UploadImageFragment.newInstance(image);

			getFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.container, uploadFragment)
					.commit();
		} else {
			ReportUserContentDialog dialogFragment = ReportUserContentDialog.newInstance(image);
			dialogFragment.setTargetFragment(this, 1);
			dialogFragment.show(getFragmentManager(), "Dialog");
		}
	}

	@Override
	public void onTagClicked(String tag) {
		getFragmentManager().beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, ImagesGridFragment.newInstance(tag))
				.commit();
	}

	@Override
	public void onCommentClicked(ImageUpload img) {
		SelfieUser uploader = img.getUploader();
		if (uploader == null ||
				img.getVisiState(PrivatePictureRequestsManager.privatePermitted(requestMap.get(uploader.getObjectId()))) != ImageUpload.VisiState.FULL) {
			onImageClicked(img);
			return;
		}
		// Position and image are stored so the list can be restored and the image fetched again
		// when comments return REQUEST_REFRESH_AND_RELOAD.
		storeListPosition();
		this.storedImage = img;

        CommentsFragment.newInstance(img, this, REQUEST_REFRESH_AND_RELOAD).show(getFragmentManager(), "dialog");
    }

    @Override
    public void onUserClicked(SelfieUser user) {
        if (ActionUtils.canVisitProfile(user)) {
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.container, BaseProfileFragment.newInstance(user))
                    .commit();
        }
    }

    /**
     * Maps each liker to its object id, in the collection's iteration order.
     */
    protected ArrayList<String> calcLikersList(Collection<SelfieUser> likers) {
        ArrayList<String> likersList = new ArrayList<>();
        for (SelfieUser user : likers) {
            likersList.add(user.getObjectId());
        }
        return likersList;
    }

    @Override
    public void setPictureRequestUser(SelfieUser pictureRequestUser) {
        this.requestUser = pictureRequestUser;
    }

    @Override
    public void onUserClick() {
        // Acts only once the popup has set requestUser.
        if (requestUser != null) {
            onUserClicked(requestUser);
        }
    }

    @Override
    public void requestPrivatePictures() {
        ActionUtils.requestPrivatePictures(requestUser, getActivity(), this, this, true);
    }

    /**
     * Reruns the adapter's filter so rows redraw from current data; does nothing without an
     * adapter or while detached.
     */
    public void refresh() {
        if (adapter == null || !isAdded()) {
            return;
        }
		// filter is async
        adapter.getFilter().filter(null);
    }

	@Override
	public void showImageAfterBuying(String imageId, Visibility visibility, boolean arbitraryFile) {
		// fetch the image data again
		SafeParseObjectAsyncResultCallbackWrapper.fetchInBackground(this, storedImage, (object, e) -> {
			if (e != null) {
				return;
			}

			if (!isVisible()) {
				return;
			}

			refresh();
			storedImage = null;
			query.clearCachedResult();
		});
	}

	@Override
    public void resetList() {
        if (listView == null) {
            return;
        }
        // Moves the selection back to the first item after the header.
        listView.setSelectionAfterHeaderView();
    }

	@Override
	public void storeReportStatus(ImageUpload image, ImageUpload.Status status, String reason) {
		// The image is marked with status, reason, current user as reporter and current time, then
		// saved; progress shows until the save callback, which reports either the error or
		// success.
		setProgress(true);
		image.setStatus(status, reason);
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
}
