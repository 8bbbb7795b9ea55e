package com.quarovel.selfie.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.ui.DownloadFileDialogFragment;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.payment.UserPaymentPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.Set;

public class ActionUtils {

	private static final int REQUESTCODE_SHOW_IMAGE = 11;

	/**
	 * PUBLIC queries only public images. Every other visibility, including null, queries PRIVATE
	 * and FSK18 together before the version filter is applied.
	 */
	public static ParseQuery<ImageUpload> createSelectedImageQuery(String imageId, Visibility visibility, ParseQuery.CachePolicy parseCachePolicy) {
		// If we only have public Images to display/use we should create our Query like this
		EnumSet<Visibility> wantedVisibilities;
		if(visibility == Visibility.PUBLIC) {
			wantedVisibilities = EnumSet.of(Visibility.PUBLIC);
		} else {
			// Otherwise query both Private and FSK18 images
			wantedVisibilities = EnumSet.of(Visibility.PRIVATE, Visibility.FSK18);
		}
		wantedVisibilities = Visibility.VisibilityHelper.filterVisibilitiesByVersion(wantedVisibilities);

		return ImageUpload.createSelectedImageQuery(imageId, parseCachePolicy, wantedVisibilities);
	}

	/**
	 * Shows the {@link com.quarovel.selfie.ui.ImageDetailsFragment} for the given image.
	 * This will add the {@link com.quarovel.selfie.ui.ImageDetailsFragment} to the activity's fragment manager if the image is fully available.
	 * Otherwise it will check whether the image was bought already and, if not, show the
	 * {@link com.quarovel.selfie.ui.payment.UserPaymentPopup}.
	 */
	public static void showImage(Activity activity, Fragment fragment, ImageUpload image, ParseQuery query, boolean addToParentFragment) {
		// The FSK check runs before the premium check, so a user lacking both only sees the FSK
		// message.
		if(image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.visibility_fsk18_notallowed), ViewUtils.ToastType.INFO);
			return; // We can not see this image!
		}

		// User has free Access to FSK18 - but we need to check Premium:
		if(image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasPremium()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.need_premium_for_fsk18), ViewUtils.ToastType.INFO);
			return;
		}

		// This overload always passes true to getVisiState.
		if (image.getVisiState(true) == ImageUpload.VisiState.FULL) {
			showImage(fragment, image, query, addToParentFragment);
		} else {
			checkBuying(activity, fragment, image);
		}
	}

	/**
	 * Adds the {@link com.quarovel.selfie.ui.ImageDetailsFragment} to the fragment manager, or starts the download
	 * if the image carries an arbitrary file and isn't the user's own.
	 */
	private static void showImage(Fragment fragment, ImageUpload image, ParseQuery query, boolean addToParentFragment) {
		// Only another user's image with an attached file goes to download. Own images always open
		// the details view.
		if (!image.isMyImage() && image.hasArbitraryFile()) {
			startDownloadOrShowDownloadDialog(fragment, image);
		}
		else {
			// With addToParentFragment the parent is hidden and used for the transaction, so the
			// fragment must have a parent.
			if (addToParentFragment) {
				fragment = fragment.getParentFragment();
			}
			// It goes on the back stack so Back removes the details and shows the hidden fragment
			// again. commitAllowingStateLoss lets this run after state was saved, at the cost of
			// losing the transaction on restore.
			fragment.getFragmentManager().beginTransaction()
					.addToBackStack(null)
					.hide(fragment)
					.add(R.id.container, ImageDetailsFragment.newInstance(image.getObjectId(), query))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * If the image is free, this method will download the attached file, otherwise it will display a {@link DownloadFileDialogFragment}
	 * to ask the user whether to download the file.
	 */
	public static void startDownloadOrShowDownloadDialog(Fragment fragment, ImageUpload image) {
		// Free files (price not above zero) download straight away with the application context.
		// Priced files need confirmation in the dialog first.
		if (image.getPrice().intValue() <= 0) {
			startDownload(SelfieApp.INSTANCE, image.getArbitraryFile().getUrl());
		} else {
			DownloadFileDialogFragment.newInstance(image.getArbitraryFile().getUrl()).show(fragment.getFragmentManager(), "DownloadDialog");
		}
	}

	/**
	 * Shows the {@link com.quarovel.selfie.ui.ImageDetailsFragment} for the given image.
	 * This will add the {@link com.quarovel.selfie.ui.ImageDetailsFragment} to the activity's fragment manager if the image is fully available.
	 * Otherwise it will check whether the image was bought already and, if not, show the
	 * {@link com.quarovel.selfie.ui.payment.UserPaymentPopup}.
	 */
	public static void showImage(Activity activity, Fragment fragment, ImageUpload image, Visibility visibility, boolean fetchFromCache, boolean addToParentFragment) {
		// The query is built with CACHE_ELSE_NETWORK before the access checks and is only used if
		// the image opens.
		ParseQuery<ImageUpload> query = createSelectedImageQuery(image.getObjectId(), visibility, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		if(image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.visibility_fsk18_notallowed), ViewUtils.ToastType.INFO);
			return; // We can not see this image!
		}

		// User has free Access to FSK18 - but we need to check Premium:
		if(image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasPremium()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.need_premium_for_fsk18), ViewUtils.ToastType.INFO);
			return;
		}

		if (image.getVisiState(fetchFromCache) == ImageUpload.VisiState.FULL) {
			showImage(fragment, image, query, addToParentFragment);
		} else {
			checkBuying(activity, fragment, image);
		}
	}

	/**
	 * Checks whether the image is already available or buyable
	 * @param fetchFromCache Caching parameter that is used to check if the user already paid for the image.
	 * @return true if the image already paid, false otherwise and a dialog/toast is shown
	 */
	public static boolean showImage(Activity activity, Fragment fragment, ImageUpload image, boolean fetchFromCache) {
		if (image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.visibility_fsk18_notallowed), ViewUtils.ToastType.INFO);
			return false; // We can not see this image!
		}
		// User has free Access to FSK18 - but we need to check Premium:
		if(image.getVisibility() == Visibility.FSK18 && !SelfieUser.getCurrentSelfieUser().hasPremium()) {
			ViewUtils.showCardToast(activity, activity.getString(R.string.need_premium_for_fsk18), ViewUtils.ToastType.INFO);
			return false;
		}
		// True only for a fully visible image. Every false path has already shown a toast or
		// started the purchase check.
		if(image.getVisiState(fetchFromCache) == ImageUpload.VisiState.FULL) {
			return true;
		} else {
			checkBuying(activity, fragment, image);
		}
		return false;
	}


	protected static void checkBuying(final Activity activity, final Fragment fragment, final ImageUpload image) {
		// The image is refetched so that usage rights and existence are current before anything is
		// shown.
		image.fetchInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException error) {
				// The callback is asynchronous, and if the fragment is no longer visible nothing
				// is shown.
				if (!fragment.isVisible()) {
					return;
				}
				// Usage rights are checked before the fetch error, so an image the user holds
				// rights to is reported as bought even if the fetch failed.
				if (image.userHasUsageRights()) {
					ViewUtils.showCardToast(activity, R.string.bought_already, ViewUtils.ToastType.INFO);
					if (fragment instanceof OnImageBoughtListener) {
						((OnImageBoughtListener) fragment).showImageAfterBuying(image.getObjectId(), image.getVisibility(), image.hasArbitraryFile());
					}
				} else {
					// Only OBJECT_NOT_FOUND stops here; any other error still leads to the payment
					// popup.
					if (error != null && error.getCode() == ParseException.OBJECT_NOT_FOUND) {
						ViewUtils.showCardToast(activity, R.string.image_does_not_exist_anymore, ViewUtils.ToastType.ERROR);
						return;
					}

					// The tag lookup stops a second popup from stacking on top of one already
					// shown.
					if (fragment.getFragmentManager().findFragmentByTag(UserPaymentPopup.TAG) != null) {
						// We have this fragment initialized
						return;
					}

					UserPaymentPopup fragmentWithUserInterface = UserPaymentPopup.newInstance(image);
					// The popup reports back to this fragment under REQUESTCODE_SHOW_IMAGE.
					fragmentWithUserInterface.setTargetFragment(fragment, REQUESTCODE_SHOW_IMAGE);
					fragment.getFragmentManager().beginTransaction()
							.add(fragmentWithUserInterface, UserPaymentPopup.TAG)
							.commitAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * When the build flag is off, a profile may only be visited if the viewer or the owner is a
	 * moderator.
	 */
	public static boolean canVisitProfile(SelfieUser user) {
		if(BuildConfig.USER_CAN_VISIT_NON_MODERATOR_PROFILE)
			return true;

		SelfieUser currentSelfieUser = SelfieUser.getCurrentSelfieUser();

		return currentSelfieUser.isModerator() || user.isModerator();
	}

	public static void requestPrivatePictures(SelfieUser recipient, final Activity activity, final Fragment fragment, final ProgressListener progressListener, final boolean updatePrivateRequests) {
		// Nothing is sent if the fragment is already hidden.
		if (!fragment.isVisible()) {
			return;
		}

		progressListener.setProgress(true);
		PrivatePicturesRequest.createNewRequest(SelfieUser.getCurrentSelfieUser(), recipient, e -> {
			// Progress is turned off before the error check so it is reset on both outcomes.
			progressListener.setProgress(false);
			if (e != null) {
				SelfieApp.handleError(activity, "Could not send request", e, SelfieApp.ActionType.ACTION);
				return;
			}


			// The request list is refreshed only after a successful send and only when the caller
			// asks for it.
			if (updatePrivateRequests) {
				SelfieApp.component().privatePictureRequestsManager().requestRefresh();
			}
			// Checked again because the fragment may have gone while the request was running.
			if (fragment.isVisible()) {
				ViewUtils.showCardToast(activity, R.string.private_request_result_sent, ViewUtils.ToastType.INFO);
			}
		});
	}


	/**
	 * Starts downloading the file at the given url into the download folder with the manager that is provided by the
	 * Android system.
	 */
	public static void startDownload(Context context, String url) {
		DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		try {
			// The title is the URL-decoded text from index 106 onward. If the URL is shorter or
			// decoding fails, the request keeps no title.
			if (url.length() >= 106) {
				request.setTitle(URLDecoder.decode(url.substring(106), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		// The notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		mgr.enqueue(request);
	}

	public static void showDownloadsFolder(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		// A plain Context has no task of its own, so a new task is required. The Activity overload
		// below does not need it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	public static void showDownloadsFolder(Activity activity) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		activity.startActivity(intent);
	}

	public interface ProgressListener {
		void setProgress(boolean inProgress);
	}

	public interface OnImageBoughtListener {
		void showImageAfterBuying(String imageId, Visibility visi, boolean arbitraryFile);
	}
}
