/*
 * Shows a CameraX preview, takes a photo, turns it upright, saves it under the app's files
 * directory and opens a crop screen with it; it also takes images or other files picked through an
 * import fragment, downloading any URI whose scheme is neither file nor content before saving it.
 * startCamera rebuilds and rebinds the Preview and ImageCapture use cases from the shared
 * flashMode and lensFacing fields, so the flash and lens menu actions only change those fields and
 * rebind. Camera access is checked in onViewCreated and, when missing, requested with callbacks
 * registered under PERMISSION_REQUEST. onActivityCreated sets targetFilesDir, which every save
 * reads. A target fragment and request code given through newInstance are passed on to the crop
 * and upload fragments.
 */
package com.quarovel.selfie.ui.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.quarovel.selfie.BuildConfig
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.databinding.FragmentTakeImageBinding
import com.quarovel.selfie.ui.ImportFileFragment
import com.quarovel.selfie.ui.NestedResultFragment
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.ui.register.CreateUserFragment
import com.quarovel.selfie.util.AudioUtils
import com.quarovel.selfie.util.FileUtil
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.util.rx.LogObservers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TakeImageFragment : BaseFragment(), LifecycleOwner, View.OnClickListener {

    /**
     * Holds the download subscriptions from startCropWithUri; onDestroy clears it, which disposes
     * any download still running so it cannot open the crop screen after the fragment is gone.
     */
    private val fragmentDisposable = CompositeDisposable()

    /**
     * Inflated once per fragment instance on first access, with no parent; onCreateView returns
     * the root of this same binding every time it runs.
     */
    private val binding by lazy {
        FragmentTakeImageBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Set in onActivityCreated from the activity's filesDir; saveImageFromStream creates both
     * camera captures and downloaded images in this directory.
     */
    private var targetFilesDir: File? = null

    //////////////////////////////////////////
    //                                      //
    //           CameraX variables          //
    //                                      //
    //////////////////////////////////////////

    private var imageCapture: ImageCapture? = null
    /**
     * Read only when startCamera builds a new ImageCapture, so a new value takes effect only after
     * the next rebind.
     */
    private var flashMode = ImageCapture.FLASH_MODE_AUTO
    /**
     * Starts on the front camera; switchCamera flips between front and back, and startCamera
     * requires a camera with this facing.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var preview: Preview? = null
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Null until onCreateOptionsMenu runs; its visibility is set again after each successful bind,
     * because hasFlash depends on the camera that is currently bound.
     */
    private var flash: MenuItem? = null
    /**
     * Result of the last successful bindToLifecycle; it stays null before the first bind, which
     * makes hasFlash return false.
     */
    private var camera: Camera? = null

    //////////////////////////////////////////
    //                                      //
    //            Activity cycle            //
    //                                      //
    //////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true) // allow custom options menu
        // This is shut down again in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBottomLayer()
        binding.galleryButton.setOnClickListener(this)
        binding.settingsButton.setOnClickListener(this)
        binding.captureButton.setOnClickListener { takePhoto() }
        // The camera access text gets the app label filled into its placeholder.
        binding.permissionExplained.text = getString(R.string.camera_access_required, getString(R.string.app_label))

        // The same build flag also chooses the import type in onClick and the request code in
        // start.
        if (BuildConfig.ENABLE_ARBITRARY_FILE_TYPES_AS_IMAGEUPLOAD) {
            binding.galleryButton.text = getString(R.string.importing)
        }

        // Remove the padding in case a CreateUserFragment is the target fragment
        if (targetFragment != null && targetFragment is CreateUserFragment) {
            binding.cameraFrame.setPadding(0, 0, 0, 0)
        }

        setupCameraUi()
        // Registered under PERMISSION_REQUEST, the same code requestPermissions passes, and
        // unregistered in onDestroy.
        permissionCallback()
        val screen = Screens.takeImage()
        AnalyticsEvent.ScreenEvent(requireActivity(), screen).track()
    }

    private fun setupBottomLayer() {
        activity?.let {
            // The display width becomes the bottom layer's top padding, so the layer starts one
            // screen width down; on a 1080 pixel wide display the padding is 1080.
            val display: Display = (it.windowManager.defaultDisplay)
            val size = Point()
            val width = getDisplayWidth(display, size)
            binding.layerBottom.setPadding(0, width, 0, 0)
        }

    }

    private fun setupCameraUi() {
        // Either the camera starts now, or the request's outcome arrives later through the
        // callbacks registered in permissionCallback.
        if (allPermissionsGranted()) {
            initCamera()
        } else {
            requestPermissions()
        }
    }


    /**
     * Runs after onViewCreated; a save happens only after user action, by which time
     * targetFilesDir has been set here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // get the files dir to save the images
            targetFilesDir = it.filesDir
        }
    }

    //////////////////////////////////////////
    //                                      //
    //           MARK: - Camera             //
    //                                      //
    //////////////////////////////////////////

    private fun permissionCallback() {
        // The first callback shows and starts the camera; the second hides the camera frame and
        // shows the permission explanation.
        baseActivity.registerPermissionCallbacks(PERMISSION_REQUEST, {
            // Since request was granted, show camera stuff
            initCamera()
        }, {
            cameraUiVisible(false)
        })
    }

    private fun requestPermissions() {
        // Request permissions
        baseActivity.requestPermissions(REQUIRED_PERMISSIONS, PERMISSION_REQUEST)
    }

    /**
     * With its single CAMERA entry this checks that one permission; a null context makes the
     * comparison false, and an empty array would give true.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.firstOrNull()?.let { context?.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED } ?: true

    /**
     * The camera frame and the permission frame are always shown one at a time, never both.
     */
    private fun cameraUiVisible(visible: Boolean) {
        binding.cameraFrame.visibility = if (visible) View.VISIBLE else View.GONE
        binding.permissionFrame.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun initCamera() {
        // This guard exists because startCamera calls requireContext, which throws once the
        // fragment is detached.
        if (!isAdded) {
            Timber.e("Fragment not attached to a context.")
            return
        }
        cameraUiVisible(true)

        // post queues startCamera on the container's message queue, so binding happens after the
        // current UI pass rather than inside onViewCreated or the permission callback.
        binding.cameraContainer.post { startCamera() }
    }

    private fun startCamera() {
        if (!isAdded) {
            Timber.e("Fragment not attached to a context.")
            return
            }

            // The listener runs on the main executor, so binding, the preview surface and the menu
            // item are all touched on the main thread.
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

            cameraProviderFuture.addListener({
                // Used to bind the lifecycle of cameras to the lifecycle owner
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                // Preview
                preview = Preview.Builder().build()

                // ImageCapture
                imageCapture = ImageCapture.Builder()
                    .setFlashMode(flashMode)
                    .build()

                // Select the camera of the current lens facing
                val cameraSelector =
                    CameraSelector.Builder().requireLensFacing(lensFacing).build()

                // Each call builds a fresh Preview and ImageCapture, so unbindAll first drops the
                // old pair; toggleFlash and switchCamera depend on this rebind. A failed bind, for
                // example when no camera has the requested facing, is only logged, and camera
                // keeps its previous value.
                try {
                    // Unbind use cases before rebinding
                    cameraProvider.unbindAll()
                    // Bind use cases to camera
                    camera = cameraProvider.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture
                    )
                    // The surface provider is attached after binding, so the new Preview draws
                    // into the container's view.
                    preview?.setSurfaceProvider(binding.cameraContainer.surfaceProvider)
                    // Runs only after a successful bind, when camera refers to the lens just
                    // selected.
                    flash?.isVisible = hasFlash()
                } catch (exc: Exception) {
                    Timber.e("Use case binding failed: " + exc.message)
                }

            }, ContextCompat.getMainExecutor(requireContext()))
        }

    private fun toggleFlash() {
        // Cycles AUTO to ON, ON to OFF, and anything else back to AUTO.
        flashMode = when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> ImageCapture.FLASH_MODE_ON
            ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_OFF
            else -> ImageCapture.FLASH_MODE_AUTO
        }
        // A rebind is required because the mode is baked into the ImageCapture when it is built.
        startCamera()
    }

    private fun switchCamera() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK else CameraSelector.LENS_FACING_FRONT
        startCamera()
    }

    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: return

        // Set up image capture listener, which is triggered after photo has
        // been taken
        imageCapture.takePicture(
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageCapturedCallback() {

                override fun onError(exc: ImageCaptureException) {
                    activity?.let {
                        showErrorCardToats(getString(R.string.could_not_load_picture))
                    }
                }

                override fun onCaptureSuccess(image: ImageProxy) {
                    // The first plane holds the encoded image bytes that rotateImage decodes with
                    // BitmapFactory.
                    val buffer = image.planes[0].buffer
                    val byteArray = buffer.toByteArray()
                    // rotationDegrees is how far the frame must turn to appear upright; a value of
                    // 90 turns a 4000x3000 image into 3000x4000.
                    val rotatedImage = rotateImage(byteArray, image.imageInfo.rotationDegrees)
                    startCropWithImage(rotatedImage)
                    // Closed only after the bytes have been copied out, since the buffer belongs
                    // to the ImageProxy.
                    image.close()
                }
            })
    }

    private fun rotateImage(data: ByteArray, rotationDegrees: Int): ByteArray {
        // Decodes the full image, applies the rotation through a Matrix with filtering enabled,
        // then re-encodes it as JPEG at quality 100; this happens even when rotationDegrees is 0.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat())

        val rotatedBitmap: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val outputStream = ByteArrayOutputStream()
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * Copies everything from index 0 up to the limit, regardless of where the buffer's position
     * stood before.
     */
    private fun ByteBuffer.toByteArray(): ByteArray {
        rewind()    // Rewind the buffer to zero
        val data = ByteArray(remaining())
        get(data)   // Copy the buffer into a byte array
        return data // Return the byte array
    }

    /**
     * Releases what onCreate and onViewCreated set up: the executor, the permission callbacks and
     * any pending downloads.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        baseActivity.unregisterPermissionsCallbacks(PERMISSION_REQUEST)
        fragmentDisposable.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.upload_images, menu)
        // Before any camera is bound hasFlash is false, so the item starts hidden until
        // startCamera's listener updates it.
        flash = menu.findItem(R.id.flash)?.also {
            it.isVisible = hasFlash()
        }
        menu.findItem(R.id.swap_camera).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.flash -> {
                toggleFlash()
                true
            }

            R.id.swap_camera -> {
                switchCamera()
                // Binding in switchCamera completes later in a listener, so at this point camera
                // still refers to the previous lens; startCamera sets the visibility again once
                // the new bind succeeds.
                flash?.isVisible = hasFlash()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun hasFlash(): Boolean {
        // Comparing with true turns a null camera or cameraInfo into false.
        return camera?.cameraInfo?.hasFlashUnit() == true
    }

    //////////////////////////////////////////
    //                                      //
    //      MARK: - Crop + Save image       //
    //                                      //
    //////////////////////////////////////////

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored without any
        // message.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                SelfieApp.handleError(activity, "Couldn't display image", null, SelfieApp.ActionType.DISPLAY)
                return
            }
            when (requestCode) {
                // A gallery pick must carry a data URI, and is always treated as an image to crop.
                GET_FROMGALLERY -> {
                    if (data.data == null) {
                        SelfieApp.handleError(activity, "Couldn't display image", null, SelfieApp.ActionType.DISPLAY)
                        return
                    }
                    data.data?.let { startCropWithUri(it) }
                }

                ARBITRARY_FILE -> {
                    // Crop images, upload any other file
                    data.data?.let { handleArbitraryFile(it) }
                }

                else -> Timber.i("Unexpected requestCode")
            }
        }
    }

    private fun showErrorCardToats(error: String) {
        activity?.let {
            ViewUtils.showCardToast(it, error, ViewUtils.ToastType.ERROR)
        }
    }

    private fun handleArbitraryFile(uri: Uri) {
        // A null or empty MIME type goes to the upload branch; for example "image/jpeg" opens the
        // crop screen, while "application/pdf" opens UploadImageFragment.
        val mime = FileUtil.getMimeType(uri, activity)
        // Images go to the crop screen, everything else to the upload screen
        if (!TextUtils.isEmpty(mime) && mime?.startsWith("image") == true) {
            startCropImage(uri, true)
        } else {
            val manager = fragmentManager
            if (manager != null) {
                // The target fragment and request code are forwarded only when both are set;
                // otherwise the upload fragment is created with the URI alone. Either way the
                // transaction is added to the back stack.
                if (getTargetFragment() != null && targetRequestCode != 0) {
                    manager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.container, UploadImageFragment.newInstance(uri, targetFragment, targetRequestCode))
                        .commitAllowingStateLoss()
                } else {
                    manager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.container, UploadImageFragment.newInstance(uri))
                        .commitAllowingStateLoss()
                }
            }

        }
    }

    private fun startCropWithImage(data: ByteArray) {
        // saveImage returns null on failure, and startCropImage then reports the error instead of
        // opening the crop screen.
        val uri = saveImage(data)
        startCropImage(uri, false)
    }

    private fun startCropWithUri(uri: Uri) {
        //If image uri is from external the picture has to be downloaded first
        if (!"file".equals(uri.scheme) && uri.scheme?.endsWith("content") != true) {
            // The HTTP call and the file write run on the io scheduler, and only the fragment
            // transaction comes back to the main thread; the subscription is tied to
            // fragmentDisposable.
            Observable.just(uri)
                .observeOn(Schedulers.io())
                .compose(ImageHttpCallOperator())
                .map { pair -> Pair.create(pair.first, saveImageFromStream(pair.second)) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { pair -> startCropImage(pair.second, true) }
                .subscribeWith(LogObservers.log())
                .addTo(fragmentDisposable)
        } else {
            startCropImage(uri, true)
        }
    }

    /**
     * isImagePremade is false for camera captures and true for picked or downloaded files, and is
     * passed to CropImageFragment as given.
     */
    private fun startCropImage(outputUri: Uri?, isImagePremade: Boolean) {
        if (outputUri == null) {
            SelfieApp.handleError(activity, "could not retrieve external image", null, SelfieApp.ActionType.ACTION)
        } else {
            // With a target fragment its instance and request code go to the crop fragment;
            // without one only the URI is passed. Both commits push onto the back stack under
            // "takeimage".
            if (targetFragment != null) {
                fragmentManager?.let { manager ->
                    val fragment = CropImageFragment.newInstance(outputUri, targetFragment, targetRequestCode, isImagePremade)
                    manager.beginTransaction()
                        .addToBackStack("takeimage")
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss()
                }
            } else {
                fragmentManager?.let { manager ->
                    manager.beginTransaction()
                        .addToBackStack("takeimage")
                        .replace(R.id.container, CropImageFragment.newInstance(outputUri))
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun saveImage(data: ByteArray): Uri? {
        // Logs only the byte count, never the content.
        Timber.i("saveImage data = %d", data.size)
        val inputStream = ByteArrayInputStream(data)
        return saveImageFromStream(inputStream)
    }

    private fun saveImageFromStream(inputStream: InputStream): Uri? {
        // The timestamp in the name keeps earlier captures; a file already at that path is deleted
        // first, and null is returned if that delete fails.
        val file = File(targetFilesDir, "image_orig_" + System.currentTimeMillis() + ".png")
        if (file.exists() && !file.delete()) {
            return null
        }
        try {
            // A false result is turned into an IOException so it goes through the same error path
            // as a failed copy.
            if (!file.createNewFile()) {
                throw IOException("Could not create file " + file.canonicalPath)
            }
            // use closes both the output file and the input stream, including when the copy
            // throws.
            inputStream.use { input ->
                FileOutputStream(file, false).use { fos ->
                    AudioUtils.copyStream(input, fos)
                }
            }
        } catch (e: IOException) {
            SelfieApp.handleError(activity, "Error creating image file, check storage permissions", null, SelfieApp.ActionType.SAVE)
            return null
        }
        // The result uses the "file" scheme, which startCropWithUri and the crop screen treat as a
        // local path.
        return Uri.Builder().scheme("file").appendPath(file.absolutePath).build()
    }

    //////////////////////////////////////////
    //                                      //
    //             Object stuff             //
    //                                      //
    //////////////////////////////////////////

    override fun onClick(view: View) {
        when (view.id) {
            R.id.gallery_button -> {
                // The import fragment is added without a container and given this fragment as its
                // target with GET_FROMGALLERY; the build flag decides whether it offers all file
                // types or only images.
                val importFileFragment = ImportFileFragment.newWithIntentType(
                    if (BuildConfig.ENABLE_ARBITRARY_FILE_TYPES_AS_IMAGEUPLOAD) {
                        ImportFileFragment.Type.ALL
                    } else {
                        ImportFileFragment.Type.IMAGE
                    }
                )

                importFileFragment.setTargetFragment(this, GET_FROMGALLERY)
                fragmentManager?.let { manager ->
                    manager.beginTransaction()
                        .add(importFileFragment, "import")
                        .commitAllowingStateLoss()
                }
            }

            // The settings button opens the activity's settings.
            R.id.settings_button -> baseActivity.openSettings()
        }
    }

    /**
     * Starts the given intent for a result. The request code depends on whether arbitrary files may be uploaded.
     * @param intent the intent to start
     */
    fun start(intent: Intent) {
        // The chosen code decides which branch of onActivityResult handles the result.
        if (BuildConfig.ENABLE_ARBITRARY_FILE_TYPES_AS_IMAGEUPLOAD) {
            startActivityForResult(intent, ARBITRARY_FILE)
        } else {
            startActivityForResult(intent, GET_FROMGALLERY)
        }
    }

    // As a child of a NestedResultFragment the parent starts the activity and routes the result back to this fragment
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        val parentFragment = parentFragment
        if (parentFragment is NestedResultFragment) {
            // The parent gets the request code together with this instance's hashCode before it
            // starts the intent.
            parentFragment.registerRequestCode(requestCode, hashCode())
            parentFragment.startActivityForResult(intent, requestCode)
        } else {
            super.startActivityForResult(intent, requestCode)
        }
    }

    //////////////////////////////////////////
    //                                      //
    //               Display                //
    //                                      //
    //////////////////////////////////////////

    @Suppress("DEPRECATION")
    private fun getDisplayWidth(display: Display, size: Point): Int {
        // getSize fills the passed Point with the display size in pixels, and x is its width.
        display.getSize(size)
        return size.x
    }

    /**
     * Turns each URI into a pair of that URI and the HTTP response body stream; the call blocks on
     * whichever thread upstream runs on, here the io scheduler.
     */
    private class ImageHttpCallOperator : ObservableTransformer<Uri, Pair<Uri, InputStream>> {
        override fun apply(upstream: Observable<Uri>): ObservableSource<Pair<Uri, InputStream>> {
            return upstream.map { uri ->
                val client = FirebasePerfOkHttpClient.execute(OkHttpClient()
                    .newCall(Request.Builder().url(URL(uri.toString())).build()))

                return@map Pair.create(uri, client.body?.byteStream())
            }
        }
    }

    /**
     * PERMISSION_REQUEST is shared by the permission request and its callbacks, while 1001 and
     * 1002 tell gallery picks apart from arbitrary file picks in onActivityResult.
     */
    companion object {
        val TAG = "TakeImageFragment"
        private const val PERMISSION_REQUEST = 5
        private const val GET_FROMGALLERY = 1001
        private const val ARBITRARY_FILE = 1002

        // CameraX
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        /**
         * The target and request code set here are what startCropImage and handleArbitraryFile
         * read back as targetFragment and targetRequestCode.
         */
        fun newInstance(target: Fragment, requestCode: Int): TakeImageFragment {
            val takeImageFragment = TakeImageFragment()
            takeImageFragment.setTargetFragment(target, requestCode)
            return takeImageFragment
        }
    }
}
