/*
 * Shares images through the Instagram app and reads the user's Instagram photos from the app's
 * backend, keeping the access token in shared preferences. getInstagramPictures sends the stored
 * token to the backend service and reports the returned URIs or a failure through the given
 * callbacks. openInstagram saves the bitmap to MediaStore and sends it to the Instagram app. The
 * outcome reaches shareListener, so set the listener before calling, and have the host fragment
 * forward onActivityResult to handleOnActivityResult.
 */
package com.quarovel.selfie.ui.upload

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.InstagramUploadResponse
import com.quarovel.selfie.common.Functions
import com.quarovel.selfie.util.extensions.WeakDelegate
import com.quarovel.selfie.util.extensions.edit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A wrapper of instagram sharing mechanisms
 */
class InstagramFacade(
		private val prefsProvider: Functions.Provider<SharedPreferences>,
		private val fragment: Fragment? = null
) {

	companion object {
		private const val DESCR = "SelfieUpload"
		private const val TITLE = "Upload.jpg"

		private const val KEY_INSTAGRAM_ACCESS_TOKEN = "instagram_access_token"

		/**
		 * Marks the Instagram launch so handleOnActivityResult can tell its result apart from
		 * other results.
		 */
		private const val REQUEST_INSTAGRAM_PUBLISH = 101
	}

	//Using weak delegate to avoid memory leaks (we give listener from UI which can be leaked)
	var shareListener by WeakDelegate<Functions.Consumer<Boolean>?>()

	/**
	 * Fetched from the provider on every access rather than cached.
	 */
	private val prefs: SharedPreferences
		get() = prefsProvider()

	/**
	 * Reads as an empty string when no token is stored.
	 */
	var accessToken: String
		get() = prefs.getString(KEY_INSTAGRAM_ACCESS_TOKEN, "") ?: ""
		set(value) = prefs.edit { putString(KEY_INSTAGRAM_ACCESS_TOKEN, value) }

	fun logout() {
		prefs.edit { remove(KEY_INSTAGRAM_ACCESS_TOKEN) }
	}

	fun getInstagramPictures(onSuccess: Functions.Consumer<ArrayList<Uri>>, onFail: Functions.Callback) {

		SelfieApp.component().httpClient
				.instagramService
				.getUserPhotosViaInstagram(accessToken)
				.enqueue(object : Callback<InstagramUploadResponse> {

					override fun onFailure(call: Call<InstagramUploadResponse>, t: Throwable) {
						onFail()
					}

					override fun onResponse(call: Call<InstagramUploadResponse>, response: Response<InstagramUploadResponse>) {
						// An HTTP error and an empty body both go to onFail, so onSuccess never
						// receives a null body.
						if (!response.isSuccessful || response.body() == null) {
							onFail()
							return
						}

						onSuccess(response.body()!!.instagramUploadURLs)
					}
				})
	}

	fun openInstagram(image: Bitmap) {
		// Yields false if the fragment is null, has no activity, or insertImage returns null, and
		// the listener then gets false straight away.
		val opened = fragment
				?.activity
				?.let {
					MediaStore.Images.Media.insertImage(it.contentResolver, image, TITLE, DESCR)
				}
				?.let {
					val instagram = Intent(Intent.ACTION_SEND)
					instagram.type = "image/*"
					instagram.putExtra(Intent.EXTRA_STREAM, Uri.parse(it))
					instagram.setPackage("com.instagram.android")
					fragment.startActivityForResult(instagram, REQUEST_INSTAGRAM_PUBLISH)
					true
				}
				?: false
		if (!opened) {
			shareListener?.invoke(false)
		}
	}

	/**
	 * @return true if result was handled
	 */
	fun handleOnActivityResult(requestCode: Int, resultCode: Int): Boolean {
		// RESULT_OK reports true to the listener; any other result code, such as a cancel, reports
		// false.
		val handled = requestCode == REQUEST_INSTAGRAM_PUBLISH
		if (handled) {
			shareListener?.invoke(resultCode == Activity.RESULT_OK)
		}
		return handled
	}
}
