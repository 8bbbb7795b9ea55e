/*
 * Shows a paged, refreshable list of one user's subscribers or subscriptions and handles
 * subscribe, unsubscribe and block actions from its rows. getSubscriptions fetches pages of
 * PAGE_SIZE. It shares currentPage, loading and noMoreResults with the scroll filter that requests
 * the next page and with the swipe refresh that restarts at page zero. The adapter outlives view
 * recreation, so the first load runs once per fragment instance. Listeners, the viewer's own
 * subscription streams and the scroll listener are attached in onStart and disposed in onStop, and
 * confirmation dialogs report back through onActivityResult.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentSubscriptionsBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SubscriptionsFragment extends BaseFragment {

	/**
	 * Number of rows requested for each page.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * The argument value "subscriber" selects the subscribers list; any other value, including a
	 * missing one, selects the subscriptions list.
	 */
	private static final String KEY_SUBSCRIBER_OR_SUBSCRIPTION = "subscriber_or_subscription";
	private static final String KEY_OWNPROFILE = "own_profile";
	private static final String KEY_USER_ID = "user_id";
	/**
	 * Request codes passed to the dialogs' target fragment so onActivityResult can tell
	 * unsubscribe from block.
	 */
	private static final int REQUEST_UNSUBSCRIBE = 42;
	private static final int REQUEST_BLOCK_FAN = 43;

	private FragmentSubscriptionsBinding binding;
	private SubscriptionsAdapter adapter;
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Holds the row user from the moment a dialog is shown until its result arrives; the
	 * unsubscribe and block dialogs both use it.
	 */
	private SelfieUser selectedUserToUnsubscribe;
	private boolean ownProfile;
	private boolean inSubscribersList;
	/**
	 * Zero-based index of the last page requested; it is rolled back when a later page fails to
	 * arrive.
	 */
	private int currentPage = 0;
	/**
	 * While true, the scroll filter requests no further page.
	 */
	private boolean loading = false;
	private boolean noMoreResults = false;
	private LinearLayoutManager layoutManager;

	/**
	 * Only the user's objectId is stored; the list is fetched later through an object created
	 * without data from that id.
	 */
	public static SubscriptionsFragment newInstance(SelfieUser user, String subscriber_or_subscription, boolean ownProfile) {
		SubscriptionsFragment subscriptionsFragment = new SubscriptionsFragment();
		Bundle bundle = new Bundle();

		bundle.putString(KEY_SUBSCRIBER_OR_SUBSCRIPTION, subscriber_or_subscription);
		bundle.putBoolean(KEY_OWNPROFILE, ownProfile);
		bundle.putString(KEY_USER_ID, user.getObjectId());
		subscriptionsFragment.setArguments(bundle);

		return subscriptionsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentSubscriptionsBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String subscriberOrSubscription = getArguments().getString(KEY_SUBSCRIBER_OR_SUBSCRIPTION, "");
		ownProfile = getArguments().getBoolean(KEY_OWNPROFILE);

		inSubscribersList = subscriberOrSubscription.equals("subscriber");
		// A retained adapter keeps its rows when the view is recreated, so the initial load is
		// skipped in that case.
		if(adapter == null) {
			adapter = new SubscriptionsAdapter(inSubscribersList, ownProfile);
			initialLoad();
		}

		// Recreated with each view because the scroll filter reads positions from it.
		layoutManager = new LinearLayoutManager(getContext());
		binding.recyclerView.setLayoutManager(layoutManager);
		binding.recyclerView.setAdapter(adapter);

		binding.swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red, R.color.white_popup_background);
		// A pull-to-refresh resets paging and fetches page zero again.
		binding.swipeRefreshLayout.setOnRefreshListener(this::initialLoad);

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.subscriptions(ownProfile, inSubscribersList)).track();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter already exists here because onViewCreated runs before onStart.
		initListeners();
		initOwnSubscriptions();
		initPageScrollListener();
	}

	/**
	 * Clearing noMoreResults lets scrolling page again after a refresh.
	 */
	private void initialLoad(){
		currentPage = 0;
		noMoreResults = false;
		getSubscriptions();
	}

	private void loadNextPage(){
		currentPage++;
		getSubscriptions();
	}

	private void getSubscriptions() {
		showProgress(true);
		loading = true;
		String userId = getArguments().getString(KEY_USER_ID);
		// The requested page is captured so the cleanup can tell whether a newer request has since
		// moved currentPage.
		final int page = currentPage;
		// A one-element array because the lambdas cannot assign a local boolean.
		final boolean[] delivered = {false};
		// defer builds the request at subscription time, which happens immediately in this chain.
		Single
				.defer(() -> inSubscribersList ? SelfieApp.component().subscriptionsManager().getSubscribersObservable(SelfieUser.createWithoutData(userId), currentPage, PAGE_SIZE):
						              SelfieApp.component().subscriptionsManager().getSubscriptionsObservable(SelfieUser.createWithoutData(userId), currentPage, PAGE_SIZE))
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::cleanSubscriptionsFromDeletedUsers)
				.doOnSuccess(subscriptions -> {
					delivered[0] = true;
					// Only an empty page stops paging; a short page still lets the next scroll ask
					// for one more page, which then returns empty.
					if(subscriptions.isEmpty()){
						noMoreResults = true;
					}
					// Page zero replaces the rows and later pages append. Example: a refresh shows
					// rows 0 to 49, and the next scroll appends page 1 as rows 50 to 99.
					if(currentPage > 0) {
						adapter.addItems(subscriptions);
					}else{
						adapter.setItems(subscriptions);
					}
				})
				.doOnError(throwable -> SelfieApp.handleError(getActivity(), "Couldn't load subscriptions", throwable, SelfieApp.ActionType.DISPLAY))
				.doFinally(() -> {
					// A later page that failed or was cancelled is requested again on the next scroll.
					if(!delivered[0] && page > 0 && currentPage == page) {
						// Example: page 3 fails while currentPage is still 3, so currentPage
						// becomes 2 and the next qualifying scroll requests page 3 again.
						currentPage = page - 1;
					}
					showProgress(false);
					loading = false;
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}


	private void initListeners() {
		adapter.getUserProfileClickObservable()
				.doOnNext(user -> {
					// Taps on users that ActionUtils rejects are ignored.
					if(ActionUtils.canVisitProfile(user)) {
						getFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.container, BaseProfileFragment.newInstance(user))
								.commit();
					}
				})
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);

		// Each fan-icon tap is handled by subscribe.
		adapter.getSubscriptionClickObservable()
				.doOnNext(this::subscribe)
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);

		adapter.getBlockClickRelay()
				.doOnNext(selfieUser -> {
					// Blocking is offered only from the viewer's own subscribers list, because
					// only there does the adapter emit long clicks.
					selectedUserToUnsubscribe = selfieUser;
					AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.delete).toUpperCase(Locale
							                                                                                                            .getDefault()),
					                                                                          String.format(getString(R.string.want_to_block),
					                                                                                        selectedUserToUnsubscribe
							                                                                                        .getUsername()));
					// The target fragment routes the dialog's result to onActivityResult with
					// REQUEST_BLOCK_FAN.
					alertDialogFragment.setTargetFragment(this, REQUEST_BLOCK_FAN);
					alertDialogFragment.show(getFragmentManager(), "dialog");
				})
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);

	}

	private void initOwnSubscriptions() {
		// These streams feed the adapter's lookup lists, and each emission rebinds the rows so fan
		// icons follow the viewer's current relations.
		SelfieApp.component().subscriptionsManager().getOwnSubscriptionsObservable(true)
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::cleanSubscriptionsFromDeletedUsers)
				.doOnNext(subscriptions -> adapter.setCurrentUserSubscriptions(subscriptions))
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);

		SelfieApp.component().subscriptionsManager().getOwnSubscribersObservable(true)
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::cleanSubscriptionsFromDeletedUsers)
				.doOnNext(subscriptions -> adapter.setCurrentUserSubscribers(subscriptions))
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);
	}

	private void initPageScrollListener(){
		RxRecyclerView
				.scrollEvents(binding.recyclerView)
				.filter(event -> {
					// The next page loads when the last adapter item is laid out. Example: 10
					// attached children, the first visible at 40, and 50 items in total gives 50
					// >= 50, so a load is requested unless one is running or paging has ended.
					int visibleItemCount = layoutManager.getChildCount();
					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					int totalItemCount = layoutManager.getItemCount();
					Timber.d(visibleItemCount + "; " + firstVisibleItemPosition + "; " + totalItemCount);
					return !loading && !noMoreResults && visibleItemCount + firstVisibleItemPosition >= totalItemCount;
				})
				.doOnNext(event -> loadNextPage())
				.subscribeWith(LogObservers.log()).addTo(compositeDisposable);
	}

	@Override
	public void onStop() {
		super.onStop();
		showProgress(false);
		// clear disposes the subscriptions but keeps the container usable, so onStart can add to
		// it again.
		compositeDisposable.clear();
	}

	private void subscribe(SelfieUser user) {
		// On the dialog branch the progress indicator stays on until onActivityResult turns it
		// off.
		showProgress(true);

		// On the viewer's own subscriptions list every icon tap is an unsubscribe request that
		// needs confirmation. Elsewhere the tap toggles the subscription without asking.
		if(ownProfile && !inSubscribersList) {
			selectedUserToUnsubscribe = user;
			AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.unsubscribe),
			                                                                          String.format(getString(R.string.want_to_unsubscribe),
			                                                                                        user.getUsername()));
			alertDialogFragment.setTargetFragment(this, REQUEST_UNSUBSCRIBE);
			alertDialogFragment.show(getFragmentManager(), "dialog");
			return;
		}

		// take(1) reads the current relation once, so the toggle runs a single time even if the
		// source keeps emitting.
		SelfieApp.component().subscriptionsManager().getCurrentUserSubscribesObservable(user)
				.take(1)
		        .flatMap(isSubscribed -> Single.defer(() -> isSubscribed ?
				                                                  Subscription.removeSubscription(SelfieUser.getCurrentSelfieUser(), user) :
				                                                  Subscription.addSubscription(SelfieUser.getCurrentSelfieUser(), user)
		        ).toObservable())
				.doOnNext(result -> Timber.d(result))
				.doOnError(e -> {
					// A ParseException with the message "blocked" gets a dedicated toast; other
					// errors only reach the logging observer.
					if(e instanceof ParseException && e.getMessage().equals("blocked")) {
						ViewUtils.showCardToast(getActivity(), R.string.action_error_blocked, ViewUtils.ToastType.ERROR);
					}
				})
		        .doFinally(() -> {
			        // Runs after success or failure so the own-subscription streams re-emit and
			        // the icons reflect the server state.
			        SelfieApp.component().subscriptionsManager().requestOwnSubscriptionsRefresh();
			        showProgress(false);
		        })
		        .subscribeWith(LogObservers.log())
		        .addTo(compositeDisposable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_UNSUBSCRIBE) {
			// The objectId returned by the removal identifies the row to drop from the list.
			Subscription.removeSubscription(SelfieUser.getCurrentSelfieUser(), selectedUserToUnsubscribe)
			            .doOnSuccess(objectId -> adapter.removeSubscription(objectId))
					        .doFinally(() -> {
						        SelfieApp.component().subscriptionsManager().requestOwnSubscriptionsRefresh();
						        showProgress(false);
					        })
			            .subscribeWith(LogObservers.log())
			            .addTo(compositeDisposable);
		} else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_BLOCK_FAN) {
			// The arguments are the reverse of the unsubscribe case: this removes the selected
			// user's subscription to the viewer, so that fan leaves the viewer's subscribers list.
			Subscription.removeSubscription(selectedUserToUnsubscribe, SelfieUser.getCurrentSelfieUser())
				.doOnSuccess(objectId -> adapter.removeSubscription(objectId))
						.doFinally(() -> {
							SelfieApp.component().subscriptionsManager().requestOwnSubscribersRefresh();
							showProgress(false);
						})
						.subscribeWith(LogObservers.log())
						.addTo(compositeDisposable);
		} else {
			// A cancelled dialog rebinds every row, which re-enables the icon that the tap
			// disabled.
			showProgress(false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps only subscriptions whose two sides are both present and schedules the others for
	 * deletion with deleteEventually. A null input gives null and an empty input gives an empty
	 * list.
	 */
	private List<Subscription> cleanSubscriptionsFromDeletedUsers(List<Subscription> subscriptions){
		List<Subscription> cleanedSubscriptions = new ArrayList<>();

		if(subscriptions != null) {
			for (Subscription subscription : subscriptions) {
				if (subscription.getSubscriber() != null && subscription.getSubscriberOf() != null) {
					cleanedSubscriptions.add(subscription);
				} else {
					Timber.d("delete subscription with objectId: %s", subscription.getObjectId());
					subscription.deleteEventually();
				}
			}

			return cleanedSubscriptions;
		}

		return null;
	}

	@Override
	protected void showProgress(boolean show) {
		super.showProgress(show);
		// The footer is the loading indicator, so the swipe spinner is always stopped whether
		// progress is shown or hidden.
		binding.loadMore.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
		binding.swipeRefreshLayout.setRefreshing(false);
	}
}
