package com.quarovel.selfie.ui.upload

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.facebook.FacebookException
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.common.Functions
import com.quarovel.selfie.util.FacebookFacade
import timber.log.Timber
import java.util.Stack

/**
 * A manager that knows how to share pictures to social networks
 */
class ShareManager(
		private val fragment: Fragment,
		private val instagramFacade: InstagramFacade,
		private val twitterFacade: TwitterFacade,
		private val facebookFacade: FacebookFacade
) {

    /**
     * This is a stack of delegates for actual share calls.
     */
    private lateinit var sharers: Stack<(image: Bitmap, finishCallback: Functions.Callback) -> Unit>

    /**
     * A delegate that knows how to share to facebook
     */
    private val facebookSharer = { image: Bitmap, finishCallback: Functions.Callback ->
        Timber.d("Sharing to facebook...")
        facebookFacade.uploadImageWithDialog(image, fragment, object : FacebookFacade.FacebookUploadImageListener {
            override fun onImageUploaded() {
                Timber.i("Image shared to facebook")
                finishCallback()
            }

            override fun onUploadError(exception: FacebookException) {
                reportError("Error uploading image to facebook", exception)
                // Errors still finish, so a failed upload never stops the remaining sharers.
                finishCallback()
            }
        })
    }

    /**
     * A delegate that knows how to share to twitter
     */
    private val twitterSharer = { image: Bitmap, finishCallback: Functions.Callback ->
        Timber.d("Sharing to twitter...")
        twitterFacade.uploadPictureToTwitter(image, Functions.Consumer { throwable: Throwable? ->
            if (throwable == null) {
                Timber.i("Image shared to twitter")

            } else {
                reportError("Error uploading image to twitter", throwable)
            }
            // Runs on success and on error alike, so the chain always moves on.
            finishCallback()
        })
    }

    /**
     * A delegate that knows how to share to instagram
     */
    private val instagramSharer = { image: Bitmap, finishCallback: Functions.Callback ->
        Timber.d("Sharing to instagram...")
        instagramFacade
				.apply { shareListener = Functions.Consumer { it: Boolean ->
                    if (it) {
                        Timber.i("Image shared to instagram")
                    } else {
                        // The Instagram flow gives only a boolean, so no throwable is reported.
                        reportError("Error uploading image to instagram", null)
                    }
                    finishCallback()
                } }
                .openInstagram(image)

    }

    /**
     * Initializes the stack of sharers and starts the flow.
     */
    @Suppress("unused")
    fun share(image: Bitmap, facebook: Boolean, twitter: Boolean, instagram: Boolean, callback: Functions.Callback) {

        // A fresh stack per call; it is stored in the field below before performSharing reads it,
        // so both refer to the same stack.
        val sharers by lazy { Stack<(image: Bitmap, finishCallback: Functions.Callback) -> Unit>() }

        // Build a stack based on boolean flags.
        // Delegates are popped from the stack one after another, so Instagram (pushed last) is shared first,
        // then Facebook, then Twitter.
        // Each implementer simply calls finishCallback, so this eventually leads back to all sharers being called
        if (twitter) {
            sharers.push(twitterSharer)
        }
        if (facebook) {
            sharers.push(facebookSharer)
        }
        if (instagram) {
            sharers.push(instagramSharer)
        }

        // Store our stack
        this.sharers = sharers

        // Start with the top of the stack
        performSharing(image, object : Functions.Callback {

            /**
             * Every time a single sharing finishes, we recheck the stack
             */
            override fun invoke() {
                if (sharers.empty()) {
                    callback()
                } else {
                    // Passing this chains the sharers: each one's finish pops the next, so uploads
                    // run one at a time, never in parallel.
                    performSharing(image, this)
                }
            }
        })
    }


    /**
     * Actual share starter that looks into stack and executes delegate for that upload
     */
    private fun performSharing(image: Bitmap, finishCallback: Functions.Callback) {
        // With no flags set, this finishes at once; invoke then sees an empty stack and calls the
        // caller's callback exactly once.
        if (sharers.empty()) {
            finishCallback()

        } else {
            // The sharer is popped before it runs, so a synchronous finishCallback already sees
            // the rest of the stack.
            sharers.pop().invoke(image, finishCallback)
        }
    }

    /**
     * Helper function for reporting errors
     */
	internal fun reportError(message: String, exception: Throwable?) {
		// activity is null when the fragment is detached and is passed on as null.
		SelfieApp.handleError(fragment.activity, message, exception, SelfieApp.ActionType.SAVE)
	}

}
