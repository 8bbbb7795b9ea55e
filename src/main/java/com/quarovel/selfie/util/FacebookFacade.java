package com.quarovel.selfie.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.FacebookImage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Wraps Facebook login, photo loading and sharing. Callbacks registered on callbackManager fire
 * only if the host forwards its activity results through onActivityResult.
 */
public class FacebookFacade
{
	public static final String PERMISSION_EMAIL = "email";
	public static final String PERMISSION_BIRTHDAY = "user_birthday";
	public static final String PERMISSION_GENDER = "user_gender";
	public static final String PERMISSION_LOCATION = "user_location";
	public static final String PERMISSION_PHOTOS = "user_photos";
	public static final String PERMISSION_PUBLISH = "publish_actions";
	private static final String TAG = FacebookFacade.class.getSimpleName();
	private CallbackManager callbackManager;

	public FacebookFacade()
	{
		callbackManager = CallbackManager.Factory.create();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the user's uploaded photos, logging in for user_photos first when no current token
	 * holds it. Results reach the fragment only if it implements FacebookImagesLoadedListener.
	 */
	@SuppressWarnings("ConstantConditions")
	public void checkPermissionAndGetPictures(final Fragment targetFragment)
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && accessToken.getPermissions().contains(PERMISSION_PHOTOS))
		{
			// the user is already logged in and has the correct permissions
			getPictures(accessToken, targetFragment);
		}
		else
		{
			// the user hasn't granted the app permissions or isn't logged in, show dialogue
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					// The request takes this token directly, so it does not depend on the current
					// token being set on the next line.
					getPictures(loginResult.getAccessToken(), targetFragment);
					AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
				}

				// A cancelled login notifies the fragment of nothing.
				@Override
				public void onCancel()
				{
					// not used
				}

				@Override
				public void onError(FacebookException e)
				{
					SelfieApp.handleError(targetFragment.getActivity(), "Error getting fb images", e, SelfieApp.ActionType.DISPLAY);

					if (targetFragment instanceof FacebookImagesLoadedListener)
						((FacebookImagesLoadedListener) targetFragment).onLoadingError(e);
				}
			});

			// logInWithReadPermissions starts an activity, on whose result we need to register above
			LoginManager.getInstance().logInWithReadPermissions(targetFragment, Arrays.asList(PERMISSION_PHOTOS));
		}
	}

	private void getPictures(AccessToken accessToken, final Fragment targetFragment)
	{
		Bundle bundle = new Bundle();
		// Asks only for each photo's list of image sizes, restricted to photos the user uploaded.
		bundle.putString("fields", "images");
		bundle.putString("type", "uploaded");

		// Pinned to Graph API v6.0 through the last argument; the callback runs when the async
		// request completes.
		GraphRequest request = new GraphRequest(accessToken, "/me/photos", bundle, HttpMethod.GET, response ->
		{
			if (response.getError() != null)
			{
				SelfieApp.handleError(targetFragment.getActivity(), "Error getting fb images", response.getError().getException(), SelfieApp.ActionType.DISPLAY);

				if (targetFragment instanceof FacebookImagesLoadedListener)
					((FacebookImagesLoadedListener) targetFragment).onLoadingError(response.getError().getException());
			}
			else
			{
				Collection<FacebookImage> images = parseFacebookImages(response.getJSONObject());

				// An empty result is reported through handleError only, and neither listener
				// method is called.
				if (images == null || images.isEmpty())
				{
					SelfieApp.handleError("Could not find any facebook images", null);
					return;
				}

				ArrayList<Uri> uris = new ArrayList<>();

				for (FacebookImage image : images)
				{
					uris.add(Uri.parse(image.imageUrl));
				}

				if (targetFragment instanceof FacebookImagesLoadedListener)
					((FacebookImagesLoadedListener) targetFragment).onImagesReady(uris);
			}
		}, "v6.0");

		request.executeAsync();
	}

	private Collection<FacebookImage> parseFacebookImages(JSONObject json)
	{
		LinkedList<FacebookImage> resultList = new LinkedList<>();
		// Returns an empty list, never null, when json is null or has no "data" array.
		JSONArray data = json == null ? null : json.optJSONArray("data");
		if (data != null && data.length() > 0)
		{
			for (int i = 0; i < data.length(); i++)
			{
				try
				{
					JSONObject imageEntry = data.getJSONObject(i);
					JSONArray images = imageEntry.getJSONArray("images");
					// Index 0 is taken as the thumbnail and index 1 as the full image. An entry
					// with fewer than two sizes throws, is logged and skipped, while the rest are
					// kept. A missing "source" becomes "".
					JSONObject imageThumbInfo = images.getJSONObject(0);
					JSONObject imageInfo = images.getJSONObject(1);
					resultList.add(new FacebookImage(imageInfo.optString("source"),
							imageThumbInfo.optString("source"),
							imageEntry.optString("name", "")));
				}
				catch (JSONException e)
				{
					Timber.e(e);
				}
			}
		}

		return resultList;
	}

	/**
	 * Uses the passed callbackManager, not the field, so the caller must forward activity results
	 * to it. When publish_actions is already granted nothing happens and the listener is never
	 * called.
	 */
	@SuppressWarnings("ConstantConditions")
	public void checkPublishPermissions(CallbackManager callbackManager, Fragment targetFragment, final FacebookPublishPermissionsListener listener)
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || !accessToken.getPermissions().contains(PERMISSION_PUBLISH))
		{
			// the user hasn't granted the app permissions or isn't logged in, show dialogue
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					listener.onPermissionGranted(loginResult.getAccessToken());
				}

				@Override
				public void onCancel()
				{
					listener.onLoginCancelled();
				}

				@Override
				public void onError(FacebookException e)
				{
					listener.onLoginFailed(e);
				}
			});

			LoginManager.getInstance().logInWithPublishPermissions(targetFragment, Arrays.asList(PERMISSION_PUBLISH));
		}
	}

	public void uploadImageWithDialog(final Bitmap bitmap, final Fragment targetFragment, final FacebookUploadImageListener listener)
	{
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap)
				.build();

		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();

		// Cancelling the dialog is reported as an upload error, so listeners see only success or
		// failure.
		ShareDialog shareDialog = new ShareDialog(targetFragment);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
		{
			@Override
			public void onSuccess(Sharer.Result result)
			{
				listener.onImageUploaded();
			}

			@Override
			public void onCancel()
			{
				listener.onUploadError(new FacebookException("Sharing cancelled"));
			}

			@Override
			public void onError(FacebookException error)
			{
				listener.onUploadError(error);
			}
		});

		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
	}

	/**
	 * Fails at once through the listener unless the token holds publish_actions. Otherwise it
	 * posts the bitmap as "source" to /me/photos.
	 */
	@Deprecated
	public void uploadImage(final AccessToken accessToken, final FacebookUploadImageListener listener, final Bitmap imageBitmap)
	{
		if (accessToken == null || !accessToken.getPermissions().contains(PERMISSION_PUBLISH))
		{
			listener.onUploadError(new FacebookException("Publish permissions not granted!"));
			return;
		}

		Bundle params = new Bundle();
		params.putParcelable("source", imageBitmap);
		GraphRequest uploadRequest = new GraphRequest(accessToken, "/me/photos", params, HttpMethod.POST,
				response ->
				{
					if (response.getError() != null)
						listener.onUploadError(response.getError().getException());
					else
						listener.onImageUploaded();
				}, "v6.0");

		uploadRequest.executeAsync();
	}

	@SuppressWarnings("ConstantConditions")
	public void login(Fragment targetFragment, final FacebookLoginListener listener)
	{
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{
				listener.onLoginSuccessful(loginResult.getAccessToken());
			}

			@Override
			public void onCancel()
			{
				listener.onLoginCancelled();
			}

			@Override
			public void onError(FacebookException e)
			{
				listener.onLoginFailed(e);
			}
		});

		// Only public_profile is requested; email, birthday and the other permission constants are
		// not.
		LoginManager.getInstance().logInWithReadPermissions(targetFragment, Arrays.asList("public_profile"));
	}

	public void logout()
	{
		LoginManager.getInstance().logOut();
	}

	/**
	 * Logs the Base64 SHA-1 hash of each signing certificate of the hard-coded package name,
	 * whichever app the context belongs to. Flag 0 is Base64.DEFAULT, which appends a line break.
	 * A missing package or algorithm only logs a warning.
	 */
	public void dumpFacebookKeyHash(Context context)
	{
		PackageInfo info;
		try
		{
			info = context.getPackageManager().getPackageInfo("com.dhd24.selfiestar", PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				Timber.d(Base64.encodeToString(md.digest(), 0));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Timber.w(e, "package error: ");
		}
		catch (NoSuchAlgorithmException e)
		{
			Timber.w(e, "package error: ");
		}
	}

	public interface FacebookImagesLoadedListener
	{
		/**
		 * Called when the load attempt was successful and the provided list contains the facebook images for the user's profile.
		 *
		 * @param images List of {@link Uri} that point to facebook images
		 */
		void onImagesReady(ArrayList<Uri> images);

		/**
		 * Called when the load attempt failed.
		 *
		 * @param e The exception thrown during the load attempt
		 */
		void onLoadingError(FacebookException e);
	}

	public interface FacebookLoginListener
	{
		/**
		 * Called when the user has successfully logged in, the {@link AccessToken} is
		 * provided for further use.
		 *
		 * @param accessToken The token provided after successful login.
		 */
		void onLoginSuccessful(AccessToken accessToken);

		/**
		 * Called when the user explicitly cancelled the login process.
		 */
		void onLoginCancelled();

		/**
		 * Called when the login process failed.
		 *
		 * @param e The exception thrown during the login process
		 */
		void onLoginFailed(FacebookException e);
	}

	public interface FacebookPublishPermissionsListener
	{
		/**
		 * Called when the user has successfully logged in, the {@link AccessToken} is
		 * provided for further use.
		 *
		 * @param accessToken The token provided after successful login.
		 */
		void onPermissionGranted(AccessToken accessToken);

		/**
		 * Called when the user explicitly cancelled the login process.
		 */
		void onLoginCancelled();

		/**
		 * Called when the login process failed.
		 *
		 * @param e The exception thrown during the login process
		 */
		void onLoginFailed(FacebookException e);
	}

	public interface FacebookUploadImageListener
	{
		/**
		 * Called when the image was successfully uploaded to the user's profile.
		 */
		void onImageUploaded();

		/**
		 * Called when the upload failed.
		 *
		 * @param e The exception thrown during the upload process
		 */
		void onUploadError(FacebookException e);
	}
}
