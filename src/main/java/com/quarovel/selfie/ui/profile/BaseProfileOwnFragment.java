/*
 * Shows the signed-in user's own profile on top of BaseProfileFragment and wires the header
 * controls to navigation, dialogs and background saves. Edits to the image, status and call
 * acceptance are applied to the current user object first and then saved in the background; a
 * failed status or call save is rolled back. Results from the take-image screen and the status
 * dialog come back through onActivityResult, told apart by the two request codes. onStart
 * subscribes to account info, and onStop disposes that subscription. On every resume, a pending
 * bundle, stored here or handed down by the parent, can jump to another profile, the transactions,
 * the visits or an image.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseQuery;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.common.LambdaBitmapTarget;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.ui.BundleExecutor;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;
import com.quarovel.selfie.ui.profile.accounting.AccountingFragment;
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.ui.upload.TakeImageFragment;
import com.quarovel.selfie.util.ImageUtils;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.PopBackstackHandler;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.HeadedTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public abstract class BaseProfileOwnFragment extends BaseProfileFragment implements BundleExecutor {
	
	/**
	 * The request codes are passed to TakeImageFragment and ChangeStatusDialogFragment, which
	 * report back through onActivityResult with the same value.
	 */
	private static final int REQUESTCODE_TAKE_IMAGE = 0;
	private static final int REQUESTCODE_CHANGE_STATUS = 1;
	
	protected TextView catFSK18TV;
	private HeadedTextView acceptCallsBtn;
	/**
	 * Caches one images page per mode: 0 public, 1 private, 2 any other category. onLowMemory
	 * drops each entry that is not currently added.
	 */
	private ProfileImagesFragment[] imageFragments = new ProfileImagesFragment[3];
	private View visitsButton;
	private ProgressBar progressBar;
	/**
	 * Single slot for a pending navigation bundle. The key arguments of the BundleExecutor methods
	 * are ignored.
	 */
	private Bundle executeBundle;
	
	/**
	 * Collects the account info subscriptions from onStart and showProfileVisits. Clearing it in
	 * onStop disposes them, so no later emission reaches this fragment's views.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile_own_old, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Assigned before super.onViewCreated. The view stays non-clickable until
		// countPicturesInBackground finds at least one bought image.
		catFSK18TV = view.findViewById(R.id.cat_fsk18);
		catFSK18TV.setClickable(false);
		super.onViewCreated(view, savedInstanceState);
		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.profile(true)).track();
	}
	
	/* (non-Javadoc)
	 * @see com.quarovel.selfie.ui.profile.BaseProfileFragment#getUser()
	 */
	@Override
	protected SelfieUser getUser() {
		return SelfieUser.getCurrentSelfieUser();
	}
	
	@Override
	protected void prepareHeader(View view) {
		progressBar = view.findViewById(R.id.progress);
		visitsButton = view.findViewById(R.id.btn_visits);
		// Stays disabled until the first account info emission in onStart enables it.
		visitsButton.setEnabled(false);
		visitsButton.setOnClickListener(v -> getFragmentManager().beginTransaction().addToBackStack(null)
				.replace(R.id.container,
						ProfileVisitorFragment.newInstance(SelfieUser.getCurrentSelfieUser().getObjectId())).commitAllowingStateLoss());
		
		// The modify action and the status text share this listener. The dialog targets this
		// fragment with REQUESTCODE_CHANGE_STATUS, so its OK button calls onActivityResult here.
		final View.OnClickListener clickListener = v -> ChangeStatusDialogFragment.newInstance(BaseProfileOwnFragment.this,
				REQUESTCODE_CHANGE_STATUS).show(getFragmentManager().beginTransaction(), "dialog");
		view.findViewById(R.id.action_modify).setOnClickListener(clickListener);
		view.findViewById(R.id.status).setOnClickListener(clickListener);
		rosesCallView.setOnClickListener(v -> startActivity(new Intent(getActivity(), UserPaymentActivity.class)));
		
		// image
		userImage.setOnClickListener(v -> {
            // The chosen image comes back in onActivityResult under REQUESTCODE_TAKE_IMAGE.
            getFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.container, TakeImageFragment.Companion.newInstance(BaseProfileOwnFragment.this, REQUESTCODE_TAKE_IMAGE))
                    .commitAllowingStateLoss();
        });
		
		// A long press on the avatar opens the delete menu built in onCreateContextMenu.
		registerForContextMenu(userImage);
		
		catFSK18TV.setVisibility(View.VISIBLE);
		
		// given txt
		final View txtGivenWrapperView = view.findViewById(R.id.given_count);
		txtGivenWrapperView.setOnClickListener(v -> getFragmentManager().beginTransaction().addToBackStack(null)
				.replace(R.id.container, AccountingFragment.newInstance(0))
				.commitAllowingStateLoss());
		
		// accept calls
		if (BuildConfig.ENABLE_PHONECALLS) {
			acceptCallsBtn = view.findViewById(R.id.btn_accept_calls);
			// Shows yes only when the user both accepts calls and has a verified number.
			acceptCallsBtn.setText(
					getUser().isAcceptingCalls() && getUser().isPhoneNumberVerified() ? R.string.calling_yes : R.string.calling_no);
			acceptCallsBtn.setOnClickListener(v -> {
                final SelfieUser user = getUser();
                // With an unverified number, the button opens SettingsActivity with the extra
                // "Fragment" set to 1 instead of toggling.
                if (user.isPhoneNumberVerified()) {
                    // toggle text
                    final boolean acceptingCalls = user.isAcceptingCalls();
                    final boolean toggledAcceptingCalls = !acceptingCalls;
                    // save in backend
                    setProgress(true);
                    // Optimistic update: the label and the local flag flip before the save. If the
                    // save fails, both are restored to the old value; the progress indicator is
                    // cleared in either case.
                    acceptCallsBtn.setText(!acceptingCalls ? R.string.calling_yes : R.string.calling_no);
                    
                    user.setAcceptCalls(toggledAcceptingCalls);
                    user.saveInBackground(e -> {
                        // set progress and text
                        if (e == null) {
                            setProgress(false);
                        } else {
                            user.setAcceptCalls(acceptingCalls);
                            acceptCallsBtn.setText(acceptingCalls ? R.string.calling_yes : R.string.calling_no);
                            setProgress(false);
                        }
                    });
                } else {
                    final Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("Fragment", 1);
                    startActivity(intent);
                }
            });
			
			// While the call button is shown, the given-count cell is narrowed to a span of one
			// column.
			TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txtGivenWrapperView.getLayoutParams();
			layoutParams.span = 1;
			txtGivenWrapperView.setLayoutParams(layoutParams);
			acceptCallsBtn.setVisibility(View.VISIBLE);
			
		}
		
		// hide subscribers unless own fans are shown or the user is a moderator
		View btnSubscriptions = getActivity().findViewById(R.id.action_subscriptions);
		View btnSubscribers = getActivity().findViewById(R.id.action_subscribers);
		SelfieUser user = SelfieUser.getCurrentSelfieUser();
		if (!BuildConfig.USER_SHOW_OWN_FANS && !user.isModerator()) {
			btnSubscribers.setVisibility(View.GONE);
			
			// With the subscribers button gone, the subscriptions button spans two columns and
			// takes weight 1 to fill the space.
			TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) btnSubscriptions.getLayoutParams();
			layoutParams.span = 2;
			layoutParams.weight = 1;
			btnSubscriptions.setLayoutParams(layoutParams);
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Registered only for userImage, so this menu belongs to the avatar.
		getActivity().getMenuInflater().inflate(R.menu.delete, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.delete: {
				// The image is removed from the user object first; the change reaches the backend
				// only through the save below.
				final SelfieUser user = SelfieUser.getCurrentSelfieUser();
				user.deleteUserImage();
				progressBar.setVisibility(View.VISIBLE);
				// The placeholder avatar for the user's gender is set only when the save succeeded.
				user.saveInBackground(e -> {
					progressBar.setVisibility(View.GONE);
					if (e != null) {
						SelfieApp.handleError(getActivity(), "Error deleting image", e, SelfieApp.ActionType.SAVE);
						return;
					}
					// Any gender other than FEMALE, including an unset one, gets the male
					// placeholder.
					if (getUser().getGender() == Gender.FEMALE) {
						userImage.setImageResource(R.drawable.ic_avatar_woman_big);
					} else {
						userImage.setImageResource(R.drawable.ic_avatar_man_big);
					}
				});
				
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void showData() {
		super.showData();
	}
	
	/**
	 * Compresses the bitmap, stores it on the current user and saves it in the background. The
	 * progress bar stays visible until the save callback runs.
	 */
	private void setImage(Bitmap bmOrig) {
		progressBar.setVisibility(View.VISIBLE);
		SelfieUser.getCurrentSelfieUser().setUserImage(ImageUtils.compressImage(bmOrig));
		SelfieUser.getCurrentSelfieUser().saveInBackground(e -> {
			// When the fragment is not visible, the callback neither reports an error nor hides
			// the progress bar.
			if (!isVisible()) {
				// Fragment seems to be gone, so just return
				return;
			}
			if (e != null) {
				SelfieApp.handleError(getActivity(), "Error saving image", e, SelfieApp.ActionType.SAVE);
			}
			progressBar.setVisibility(View.GONE);
		});
	}
	
	/* (non-Javadoc)
	 * @see com.quarovel.selfie.ui.profile.
	 * BaseProfileFragment#showImagesFragment(int, java.lang.Object)
	 */
	@Override
	protected void showImagesFragment(int categoryId, Object table) {
		// Maps the category view id to an index into imageFragments and to the tag, for example
		// cat_private gives mode 1 and tag "image_fragment1".
		int mode;
		if (categoryId == R.id.cat_public) {
			mode = 0;
		} else if (categoryId == R.id.cat_private) {
			mode = 1;
		} else {
			mode = 2;
		}
		
		if (!isVisible()) {
			// Fragment seems to be gone, so just return
			return;
		}
		
		final String tag = "image_fragment" + mode;
		// A fragment with this tag is already in the child manager, so it is not replaced again.
		if (getChildFragmentManager().findFragmentByTag(tag) != null) {
			return;
		}
		// Reuses the cached page when it exists, so switching categories keeps each page's
		// instance.
		if (imageFragments[mode] == null) {
			imageFragments[mode] = ProfileImagesFragment.newInstance(mode, false);
		}
		getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.container, imageFragments[mode], tag).commitAllowingStateLoss();
		
	}
	
	@Override
	protected void countPicturesInBackground() {
		super.countPicturesInBackground();
		
		// ENABLE_NEW_BUYING chooses which query counts this user's bought images. Both try the
		// network first and fall back to the cache.
		final ParseQuery<?> query = BuildConfig.ENABLE_NEW_BUYING ?
				UsageRight.createBoughtImagesQuery(getUser(), ParseQuery.CachePolicy.NETWORK_ELSE_CACHE) :
				ProfileOwnImagesFragment.createBoughtImagesQuery(getUser(), ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		
		query.countInBackground((count, e) -> {
			if (e != null) {
				Timber.e(e, "count exception");
				// Shows "?" when the count fails.
				ViewUtils.setText(catFSK18TV, "?", false);
			} else {
				Timber.d("countPicturesInBackground: bought images count = %d", count);
				ViewUtils.setText(catFSK18TV, Integer.toString(count), false);
				// Only a positive count makes the view clickable; a count of 0 turns clickability
				// off again.
				if (count > 0) {
					catFSK18TV.setClickable(true);
				} else {
					catFSK18TV.setClickable(false);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each account info emission enables the visits button, may redirect its click and shows
		// the outbox count in the given field.
		SelfieApp.component().accountInfoManager().getAccountInfoObservable(true)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(accountInfo -> {
					visitsButton.setEnabled(true);
					// set on click listener for premium if user hasn't premium
					if (!accountInfo.hasPremium() && ParseConfigUtil.premiumMembershipEnabled()) {
						// Replaces the listener from prepareHeader, so the button leads to the
						// premium offer instead of the visitors list.
						visitsButton.setOnClickListener(
								v -> startActivity(BecomePremiumUserActivity.newIntent(getActivity(), true)));
					}
					
					// given txt
					txtGiven.setText(String.valueOf(accountInfo.accountOutbox()));
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		compositeDisposable.clear();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles only RESULT_OK from the take-image screen; any other result code does nothing.
		if (requestCode == REQUESTCODE_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// Pops the parent's back stack, when the parent provides a handler, before the data is
			// checked, so this happens even without data.
			if (getParentFragment() != null && getParentFragment() instanceof PopBackstackHandler.PopBackStackHandlerProvider) {
				((PopBackstackHandler.PopBackStackHandlerProvider) getParentFragment()).popBackStack(null);
			}
			
			if (data == null) {
				return;
			}
			
			Uri imageUri = data.getData();
			if (imageUri != null) {
				// Builds a File from the URI string. Glide loads it as a bitmap center-cropped to
				// 720 by 720; the callback shows the bitmap and then uploads it through setImage.
				File imageFile = new File(imageUri.toString());
				Glide.with(activity)
						.asBitmap()
						.load(imageFile)
						.apply(RequestOptions.centerCropTransform())
						.into(new LambdaBitmapTarget(bitmap -> {
							userImage.setImageBitmap(bitmap);
							setImage(bitmap);
						}, 720, 720));
			}
			
		} else if (requestCode == REQUESTCODE_CHANGE_STATUS && resultCode == Activity.RESULT_OK) {
			// The new status is shown at once and then saved. On failure the status field is
			// reverted and an error shown. Either way the label is reset from the user's stored
			// status afterwards.
			final String status = data.getStringExtra(ChangeStatusDialogFragment.KEY_STATUS_RESULT);
			
			userStatusTV.setText(status);
			setProgress(true);
			SelfieUser.getCurrentSelfieUser().setUserStatus(status);
			SelfieUser.getCurrentSelfieUser().saveInBackground(e -> {
				setProgress(false);
				if (e != null) {
					SelfieUser.getCurrentSelfieUser().revert("status");
					SelfieApp.handleError(getActivity(), "Error saving status", e, SelfieApp.ActionType.SAVE);
				}
				userStatusTV.setText(SelfieUser.getCurrentSelfieUser().getStatus());
			});
		}
	}
	
	@Override
	public void onLowMemory() {
		Timber.v("onLowMemory");
		// Nothing is cleared while the fragment is visible.
		if (isVisible()) {
			Timber.d("onLowMemory: isVisible = %s", Boolean.toString(isVisible()));
			return;
		}
		super.onLowMemory();
		// Clears each of the three cached images pages, modes 0 to 2.
		checkAndClearFragment(0);
		checkAndClearFragment(1);
		checkAndClearFragment(2);
	}
	
	private void checkAndClearFragment(int mode) {
		Timber.d("checkAndClearFragment: mode = %d", mode);
		// try to null all non added fragments
		final Fragment fragment = imageFragments[mode];
		if (fragment == null) {
			Timber.d("checkAndClearFragment: mode = %d does not exist - skipping", mode);
			return;
		}
		// if fragment is added - don't remove it
		if (fragment.isAdded()) {
			return;
		}
		cleanFragment(imageFragments[mode]);
		imageFragments[mode] = null;
	}
	
	@Override
	protected boolean isOwnProfile() {
		return true;
	}
	
	@Override
	public void storeExecuteBundle(String key, Bundle bundle) {
		executeBundle = bundle;
	}
	
	@Override
	public Bundle provideExecuteBundle(String key) {
		// Hands the bundle over and empties the slot, so each bundle is consumed at most once.
		final Bundle bundle = executeBundle;
		executeBundle = null;
		return bundle;
	}
	
	@Override
	public boolean executeBundle() {
		Timber.d("executeBundle: executeBundle = %s", executeBundle);
		// With no local bundle, it asks the parent, which must implement BundleExecutor for this
		// cast. The parent's bundle is taken over into the local slot.
		if (executeBundle == null) {
			final BundleExecutor parent = (BundleExecutor) getParentFragment();
			if (parent == null) {
				return false;
			}
			executeBundle = parent.provideExecuteBundle(null);
			Timber.d("executeBundle: provided bundle = %s", executeBundle);
			if (executeBundle == null) {
				return false;
			}
			storeExecuteBundle(null, executeBundle);
		}
		
		// we have a bundle to handle
		switch (executeBundle.getString("show")) {
			case "show_foreign_profile":
				showForeignProfile(executeBundle.getString("userId"));
				executeBundle = null;
				break;
			case "show_transactions":
				showTransactions();
				executeBundle = null;
				break;
			case "show_visits":
				showProfileVisits();
				executeBundle = null;
				break;
			// Unlike the other cases, the bundle stays in the slot, so the next resume or
			// provideExecuteBundle call gets it again.
			case "show_foreign_image":
				showForeignImage(executeBundle.getString("imageId"));
				// do not stop executing this bundle on child
				break;
			default:
				return false;
		}
		
		return true;
	}
	
	private void showForeignImage(String imageId) {
		showFragment(ImageDetailsFragment.newInstance(imageId, ImageUpload.createImageQuery(imageId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)));
	}
	
	private void showForeignProfile(String userId) {
		showFragment(BaseProfileFragment.newInstance(userId));
	}
	
	private void showTransactions() {
		showFragment(AccountingFragment.newInstance(0));
	}
	
	private void showProfileVisits() {
		// Added to compositeDisposable, so onStop disposes it if account info has not arrived by
		// then.
		SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(accountInfo -> {
					// if user doesn't have premium status and premium features are enable he needs to request premium status
					if (!accountInfo.hasPremium() && ParseConfigUtil.premiumMembershipEnabled()) {
						startActivity(BecomePremiumUserActivity.newIntent(getActivity(), true));
						return;
					}
					
					// show profile visitors
					showFragment(ProfileVisitorFragment.newInstance(SelfieUser.getCurrentSelfieUser().getObjectId()));
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}
	
	/**
	 * Every navigation action replaces the container in this fragment's manager and adds the step
	 * to the back stack.
	 */
	private void showFragment(Fragment profileVisitorFragment) {
		getFragmentManager().beginTransaction().addToBackStack(null)
				.replace(R.id.container, profileVisitorFragment)
				.commitAllowingStateLoss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs any pending bundle each time the fragment resumes.
		executeBundle();
	}
	
}
