/*
 * Serves as the base for profile screens. newInstance picks the own-profile or foreign-profile
 * subclass, and the shared code fills the common profile views. onViewCreated looks up the views.
 * Each onStart then runs initializeData, which fills the header, status, image and name, selects
 * the public category and counts pictures, and also subscribes to subscriber and subscription
 * counts. Subclasses supply the user, the header and whether the profile is the viewer's own, and
 * may override showImagesFragment to react to category changes. onStop remembers the checked
 * category and clears the subscriptions.
 */
package com.quarovel.selfie.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseQuery;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.HeadedTextView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseProfileFragment extends BaseFragment {

	protected final String TAG = BaseProfileFragment.class.getSimpleName();

	/**
	 * Argument key under which a foreign profile's user id is passed.
	 */
	protected static final String KEY_USER_ID = "userId";

	public static final int REQUESTCODE_SHOW_IMAGE = 11;

	protected ImageView userImage;

	protected View rosesCallView;

	protected RadioGroup categoryRG;

	protected TextView catPrivateTV;
	protected TextView catPublicTV;

	// status of a user
	protected TextView userStatusTV;

	protected TextView txtGiven;
	protected TextView txtReceived;

	protected TextView txtCallStatus;
	protected ImageView callUserIV;

	/**
	 * Last reported subscriber count; changeSubscribersCount adjusts it by deltas and redraws the
	 * counter from it.
	 */
	private int subscribersCount;
	private List<Subscription> subscribers = new ArrayList<>();

	private List<Subscription> subscriptions = new ArrayList<>();

	protected CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Checked radio button id, or -1 before any category has been chosen; isCurrentCategory
	 * compares against it.
	 */
	private int categoryChecked = -1;

	//Returns an instance depending on user
	public static BaseProfileFragment newInstance(SelfieUser user) {
		BaseProfileFragment profileFragment;

		// if user id equals to current user
		if (user.hasSameId(SelfieUser.getCurrentSelfieUser())) {
			profileFragment = new ProfileOwnFragment();
		} else {
			// A foreign user is registered with the global instance store under its class and
			// object id, while the arguments carry only the id.
			GenericGlobalsApplication.INSTANCE.putInstance(SelfieUser.class, user.getObjectId(), user);

			profileFragment = new ProfileForeignFragment();
			Bundle args = new Bundle();
			args.putString(KEY_USER_ID, user.getObjectId());
			profileFragment.setArguments(args);
		}
		return profileFragment;
	}

	//Returns an instance depending on user if user id only passed
	public static BaseProfileFragment newInstance(final String userId) {
		// Builds a user without data from the id, so the own-profile check in the other overload
		// compares ids only.
		return newInstance(SelfieUser.createWithoutData(userId));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//UI
		userImage = view.findViewById(R.id.image);
		rosesCallView = view.findViewById(R.id.btn_roses_account_info);

		categoryRG = view.findViewById(R.id.cat_chooser);

		catPrivateTV = view.findViewById(R.id.cat_private);
		catPublicTV = view.findViewById(R.id.cat_public);

		userStatusTV = view.findViewById(R.id.status);

		// given and received counters
		txtGiven = view.findViewById(R.id.given_count);
		txtReceived = view.findViewById(R.id.received_count);

		txtCallStatus = view.findViewById(R.id.call_status);

		callUserIV = view.findViewById(R.id.call_icon);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the views, default category and picture counts are refreshed
		// each time the fragment is started.
		initializeData();

		// load subscriber and subscription count
		compositeDisposable.add(
				SelfieApp.component()
						 .subscriptionsManager()
						 .getSubscribersCountObservable(getUser(), true)
						 .doOnNext(subscribersCount -> setSubscriberCount(getView(), subscribersCount))
						 .subscribeWith(LogObservers.log())
		);

		// Both counts pass through setSubscriberCount and setSubscriptionCount, which ignore
		// negative values.
		compositeDisposable.add(
				SelfieApp.component()
						 .subscriptionsManager()
						 .getSubscriptionsCountObservable(getUser(), true)
						 .doOnNext(subscriptionsCount -> setSubscriptionCount(getView(), subscriptionsCount))
						 .subscribeWith(LogObservers.log())
		);
	}

	/**
	 * executes methods which retrieve data for profile
	 */
	protected void initializeData() {
		// Uses getView(), so this must run after onViewCreated has looked up the views.
		initializeViewElements(getView());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * if fragment is stopped remember the checked item.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Saved on stop so that a later isCurrentCategory call can compare against it.
		categoryChecked = categoryRG.getCheckedRadioButtonId();

		ViewUtils.closeKeyboard(getActivity(), userImage);

		compositeDisposable.clear();
	}

	/**
	 * @param delta increments or decrements the number of subscribers
	 */
	protected void changeSubscribersCount(int delta) {
		// The count is updated even when the counter is hidden, so later deltas stay correct. For
		// example, 4 with delta -1 gives 3.
		subscribersCount += delta;
		// Uses the same visibility rule as setSubscriberCount, but looks up the counter view
		// through the activity.
		if (BuildConfig.USER_SHOW_OWN_FANS || getUser().isModerator()) {
			ViewUtils.setText(((HeadedTextView) getActivity().findViewById(R.id.action_subscribers)),
					subscribersCount + "");
		}
	}

	/**
	 * initializes views and fills them with data
	 */
	protected void initializeViewElements(View view) {
		// prepare header
		prepareHeader(view);

		// set status
		ViewUtils.setText(userStatusTV, getUser().getStatus(), false);

		// set profile image
		String userImageUrl = getUser().getUserImageUrl();

		// Glide loads the image only when there is a URL and an attached activity. Otherwise a
		// placeholder is set: the woman avatar for FEMALE and the man avatar for every other
		// gender.
		if (userImageUrl != null && getActivity() != null) {
			// load profileImage
			Glide.with(getActivity())
					.asDrawable()
					.load(userImageUrl)
					.apply(RequestOptions.centerCropTransform())
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(userImage);

		} else {
			if (getUser().getGender() == Gender.FEMALE) {
				userImage.setImageResource(R.drawable.ic_avatar_woman_big);
			} else {
				userImage.setImageResource(R.drawable.ic_avatar_man_big);
			}
		}

		ViewUtils.setText(view, R.id.name, getUser().getUsername(), true);

		// Clearing the selection first makes the later check of cat_public a real change, so the
		// listener fires even if cat_public was already checked from a previous start. A listener
		// left from an earlier start receives NO_ID and returns.
		categoryRG.check(View.NO_ID);
		categoryRG.setOnCheckedChangeListener((radioGroup, checkedId) -> {
			// NO_ID comes only from clearing the group and is ignored, so no images fragment is
			// shown for it.
			if(checkedId == View.NO_ID)
				return;

			showImagesFragment(checkedId, null);
			categoryChecked = checkedId;
		});

		// trigger fragment to be shown by checking the default category
		categoryRG.check(R.id.cat_public);

		// count public and private pictures
		showData();
	}

	protected void checkCategory(int checkedId) {
		categoryRG.check(checkedId);
	}

	/**
	 * True when id is the last category chosen through the listener or saved in onStop.
	 */
	protected boolean isCurrentCategory(int id) {
		return categoryChecked == id;
	}

	/**
	 * shows data when initializing the fragment
	 */
	protected void showData() {
		countPicturesInBackground();
	}

	/**
	 * prepares the header for a moderator or a normal user
	 */
	protected abstract void prepareHeader(View view);

	protected abstract SelfieUser getUser();

	protected abstract boolean isOwnProfile();

	/**
	 * shows fragments for given category
	 */
	protected void showImagesFragment(int category, Object obj) {
	}

	/**
	 * shows the subscription count and opens the subscription list on click
	 */
	protected void setSubscriptionCount(View view, int subscriptionsCount) {

		// Negative counts are ignored and leave the previous text and click handling in place.
		if (subscriptionsCount < 0) {
			return;
		}

		// hidden on a moderator's foreign profile unless MODERATOR_SHOW_FAN_OF is set
		if (!BuildConfig.MODERATOR_SHOW_FAN_OF && getUser().isModerator() && !isOwnProfile()) {
			return;
		}

		// A count of zero is shown but is not clickable. A positive count opens
		// SubscriptionsFragment in R.id.container with "subscriberOf" and adds the transaction to
		// the back stack.
		View countView = view.findViewById(R.id.action_subscriptions);
		ViewUtils.setText(view, R.id.action_subscriptions, subscriptionsCount + "", false);
		if (subscriptionsCount == 0) { // not clickable if no subscriptions
			countView.setClickable(false);
		} else {
			countView.setClickable(true);
			countView.setOnClickListener(v -> {
				getFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container,
								 SubscriptionsFragment.newInstance(getUser(), "subscriberOf", isOwnProfile()))
						.commit();
			});
		}
	}

	/**
	 * shows the subscriber count and opens the subscriber list on click
	 */
	protected void setSubscriberCount(View view, int subscribersCount) {

		if (subscribersCount < 0) {
			return;
		}

		// Stored before the visibility check, so changeSubscribersCount starts from the reported
		// value even when the counter is hidden.
		this.subscribersCount = subscribersCount;

		// The counter is shown only if USER_SHOW_OWN_FANS is set or the profile user is a
		// moderator.
		if (!BuildConfig.USER_SHOW_OWN_FANS && !getUser().isModerator()) {
			return;
		}

		// Follows the same click rule as the subscription counter, but the list opens with
		// "subscriber".
		View countView = view.findViewById(R.id.action_subscribers);
		ViewUtils.setText(view, R.id.action_subscribers, subscribersCount + "", false);
		if (subscribersCount == 0) { // not clickable if no subscribers
			countView.setClickable(false);
		} else {
			countView.setClickable(true);
			countView.setOnClickListener(v -> {
				getFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container,
								 SubscriptionsFragment.newInstance(getUser(), "subscriber", isOwnProfile()))
						.commit();
			});
		}
	}

	/**
	 * counts public pictures first, then private and FSK pictures
	 */
	protected void countPicturesInBackground() {
		Timber.d("countPicturesInBackground");

		// public pictures count
		setProgress(true);
		// Counts in the background with NETWORK_ELSE_CACHE. A result sets the public count text,
		// and a failure shows "?".
		ProfileImagesFragment.createQuery(getUser().getObjectId(), 0, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE)
				.countInBackground((count, e) -> {
					setProgress(false);
					if (e == null) {
						Timber.d("countPicturesInBackground: public count = %d", count);
						ViewUtils.setText(catPublicTV, Integer.toString(count), false);
					} else {
						ViewUtils.setText(catPublicTV, "?", false);
					}
				});

		// private pictures count
		if (isOwnProfile() && getUser().isModerator() && !BuildConfig.MODERATOR_SHOW_PRIVATE_IMAGES) {
			// The private count is hidden only on a moderator's own profile when
			// MODERATOR_SHOW_PRIVATE_IMAGES is off. Every other case counts private and FSK
			// pictures the same way, also showing "?" on failure.
			catPrivateTV.setVisibility(View.GONE);
		} else {
			ProfileImagesFragment.createPrivateAndFSKQuery(getUser(), ParseQuery.CachePolicy.NETWORK_ELSE_CACHE)
					.countInBackground((count, e) -> {
						setProgress(false);
						if (e == null) {
							Timber.d("countPicturesInBackground: private and fsk count = %d", count);
							ViewUtils.setText(catPrivateTV, Integer.toString(count), false);
						} else {
							ViewUtils.setText(catPrivateTV, "?", false);
						}
					});
		}
	}

	public void setProgress(boolean loading) {
		showProgress(loading);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Replaces both lists with empty ones so their earlier contents can be released.
		subscribers = new ArrayList<>();
		subscriptions = new ArrayList<>();
	}

	protected void cleanFragment(ProfileImagesFragment fragment) {
		Timber.d("cleanFragment: executing");
		// A null fragment is skipped; otherwise its onLowMemory is called directly.
		if (fragment == null) return;
		fragment.onLowMemory();
	}

}
