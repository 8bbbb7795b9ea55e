/*
 * Grants a user the right to use an image, stored as a row pointing to both. buyUsageRight first
 * looks for an existing row; Parse reports OBJECT_NOT_FOUND when none exists, and only that error
 * leads on to buyUsageRightInt. A found row or any other error goes straight to the listener.
 * buyUsageRightInt saves the new row, asks UsageRightsService to enable rights and reports success
 * only from the service's change notification. deleteRight uses the same lookup and forwards any
 * error to its SaveCallback.
 */
package com.quarovel.selfie.model;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.quarovel.selfie.data.UsageRightsService;

import java.util.List;

@ParseClassName("UsageRight")
public class UsageRight extends ParseObject {

	public static final String
			KEY_USER = "user",
			KEY_IMAGE = "image";

	public UsageRight() {
		// Needed by Parse
	}

	public SelfieUser getUser() {
		return (SelfieUser) getParseObject(KEY_USER);
	}

	public void setUser(SelfieUser user) {
		put(KEY_USER, user);
	}

	public ImageUpload getImage() {
		return (ImageUpload) getParseObject(KEY_IMAGE);
	}

	public void setImage(ImageUpload image) {
		put(KEY_IMAGE, image);
	}

	/**
	 * Builds the query for a user's rights, newest first, with the image, its uploader and the
	 * user fetched in the same query. The cache policy is applied as given.
	 */
	public static ParseQuery<UsageRight> createBoughtImagesQuery(final SelfieUser user, final ParseQuery.CachePolicy cachePolicy) {
		final ParseQuery<UsageRight> boughtImagesQuery = ParseQuery.getQuery(UsageRight.class);
		boughtImagesQuery.whereEqualTo(KEY_USER, user);
		boughtImagesQuery.include(KEY_IMAGE);
		boughtImagesQuery.include(KEY_IMAGE + ".uploader");
		boughtImagesQuery.include(KEY_USER);
		boughtImagesQuery.setCachePolicy(cachePolicy);
		boughtImagesQuery.orderByDescending("createdAt");

		return boughtImagesQuery;
	}

	public static void deleteRight(final SelfieUser user, final ImageUpload image, final SaveCallback callback) {
		final ParseQuery<UsageRight> getRightQuery = ParseQuery.getQuery(UsageRight.class);
		getRightQuery.whereEqualTo(KEY_USER, user);
		getRightQuery.whereEqualTo(KEY_IMAGE, image);
		getRightQuery.getFirstInBackground(new GetCallback<UsageRight>() {
			@Override
			public void done(UsageRight usageRight, ParseException e) {
				// Any lookup error, including no matching row, goes to callback and no delete is
				// attempted.
				if (e != null) {
					callback.done(e);
				} else {
					usageRight.deleteInBackground(new DeleteCallback() {
						@Override
						public void done(ParseException e) {
							// The delete result, null on success, is passed through as if it were
							// a save result.
							callback.done(e);
						}
					});
				}
			}
		});
	}

	public static void buyUsageRight(final SelfieUser user, final ImageUpload image, final OnBuyUsageRightListener listener) {
		ParseQuery<UsageRight> getRightQuery = ParseQuery.getQuery(UsageRight.class);
		getRightQuery.whereEqualTo(KEY_USER, user);
		getRightQuery.whereEqualTo(KEY_IMAGE, image);
		getRightQuery.getFirstInBackground(new GetCallback<UsageRight>() {
			@Override
			public void done(UsageRight rightInDb, ParseException e) {
				// Only a missing row leads to a purchase; a found row is reported as already
				// bought.
				if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
					buyUsageRightInt(user, image, listener);
				} else {
					if (e != null) {
						listener.onBuyUsageRightError(e);
					} else {
						listener.onAlreadyBoughtUsageRight(image);
					}
				}
			}
		});
	}

	private static void buyUsageRightInt(final SelfieUser user, final ImageUpload image, final OnBuyUsageRightListener listener) {
		final UsageRight usageRight = new UsageRight();
		usageRight.setUser(user);
		usageRight.setImage(image);

		// Handles the first enable change it receives and removes itself, so later changes do not
		// report this purchase again.
		final UsageRightsService.OnUsageRightsChangeListener rightsListener = new UsageRightsService.OnUsageRightsChangeListener() {
			@Override
			public void onEnableChange(List<UsageRight> usageRights, ParseException e, boolean enabled) {
				UsageRightsService.get().unregister(this);
				if (e != null) {
					listener.onBuyUsageRightError(e);
				} else {
					listener.onSuccessfulBoughtUsageRight(image);
				}
			}
		};
		// Registered before the save begins, so it is already listening when requestEnabled is
		// called after a successful save.
		UsageRightsService.get().register(rightsListener);

		usageRight.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					// After a failed save no enable change is requested, so the listener is
					// removed here and the error is reported directly.
					UsageRightsService.get().unregister(rightsListener);
					listener.onBuyUsageRightError(e);
				} else {
					UsageRightsService.get().requestEnabled(true);
				}
			}
		});
	}

	public interface OnBuyUsageRightListener {
		void onBuyUsageRightError(ParseException e);

		void onAlreadyBoughtUsageRight(ImageUpload image);

		void onSuccessfulBoughtUsageRight(ImageUpload image);
	}
}
