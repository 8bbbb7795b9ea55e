/*
 * Shows a camera preview, records a video to a fixed file in the app's internal files directory,
 * and hands that file's Uri to the target fragment by calling its onActivityResult; a video picked
 * through the import dialog takes the same delivery path. A record click goes to startRecording,
 * then to MyCameraHost.recordVideo, which may wait for an autofocus callback before recordVideoInt
 * calls record() and starts the on-screen timer. Stopping, by a second click or when the recorder
 * reports its maximum duration, calls stopRecording, which sends the file only if it is at most 10
 * MiB. The fragment and its host share the recording flag and the CameraView, and the host reaches
 * the fragment only through a weak reference. The host is created in onCreate, and onStart runs
 * initCamera to find the flash mode that hasFlash reports.
 */
package com.quarovel.selfie.ui.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.skd.androidrecording.visualizer.AudioData;
import com.skd.androidrecording.visualizer.FFTData;
import com.skd.androidrecording.visualizer.VisualizerView;
import com.skd.androidrecording.visualizer.renderer.Renderer;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Attachment;
import com.quarovel.selfie.ui.ImportFileFragment;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Fragment for recording video
 */
@Deprecated
public class RecordVideoFragment extends CameraFragment implements View.OnClickListener {
	public static final String TAG = "RecordAudioFragment";

	/**
	 * Request code for both the import dialog's target and startActivityForResult;
	 * onActivityResult acts only on this code with RESULT_OK.
	 */
	private static final int IMPORT_FROM = 1001;
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes; sendRecordedFile rejects any larger file, whether
	 * recorded or imported.
	 */
	private static final long PARSE_MAX_FILESIZE = 1024 * 1024 * 10;

	private CameraView cameraView;
	private MyCameraHost cameraHost;
	private MenuItem flash;

	/**
	 * Read once in onCreate; it decides whether the swap-camera menu item is shown.
	 */
	private int numberOfCameras;

	private View recordButton;
	private View importButton;
	private TextView timedisplay;
	/**
	 * Set when recording starts; the timer display measures elapsed time from it.
	 */
	private Date startingTime;

	/**
	 * Becomes true only after record() succeeds in recordVideoInt, and stopRecording clears it,
	 * which also ends the timer loop.
	 */
	private boolean recording;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		numberOfCameras = Camera.getNumberOfCameras();

		// The host is set here so it is in place before onCreateView and onStart use it.
		cameraHost = new MyCameraHost(getActivity(), this);
		setCameraHost(cameraHost);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view built by the superclass is the CameraView; it is placed inside this layout's
		// camera_container.
		cameraView = (CameraView) super.onCreateView(inflater, container, savedInstanceState);

		cameraView.lockToLandscape(true);
		View rootView = inflater.inflate(R.layout.fragment_videorecord, container, false);

		((ViewGroup) rootView.findViewById(R.id.camera_container)).addView(cameraView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		recordButton = view.findViewById(R.id.record);
		recordButton.setOnClickListener(this);

		timedisplay = view.findViewById(R.id.timedisplay);

		importButton = view.findViewById(R.id.import_button);
		importButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// initCamera only opens the chosen camera briefly to read its flash modes; on failure a
		// toast is shown and the fragment stays open.
		if (cameraHost.initCamera() == MyCameraHost.OPERATION_FAILED) {
			ViewUtils.showToast(getActivity(), R.string.camera_could_not_initialized_error, ViewUtils.ToastType.ERROR);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.upload_images, menu);

		flash = menu.findItem(R.id.flash);
		flash.setVisible(hasFlash());

		// With fewer than two cameras the swap item keeps whatever visibility the menu resource
		// gives it.
		if (numberOfCameras > 1) {
			menu.findItem(R.id.swap_camera).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.flash:
				cameraHost.toggleFlash();
				return true;
			case R.id.swap_camera:
				// On failure toggleCamera restores the previous facing, so the flash item is left
				// alone; on success the new camera's flash mode decides it.
				if (cameraHost.toggleCamera() == MyCameraHost.OPERATION_FAILED) {
					ViewUtils.showCardToast(getActivity(), R.string.camera_could_not_initialized_error, ViewUtils.ToastType.ERROR);
					return true;
				}
				flash.setVisible(hasFlash());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			// Checked before both starting and stopping, so without a microphone the button does
			// nothing but show the toast.
			if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
				ViewUtils.showCardToast(getActivity(), "No Microphone - sorry", ViewUtils.ToastType.ERROR);
				return;
			}
			if (!recording) {
				startRecording();
			} else {
				stopRecording();
			}
			break;

		case R.id.import_button:
			// The dialog targets this fragment with IMPORT_FROM, so its result comes back to
			// onActivityResult here.
			ImportFileFragment importFileFragment = ImportFileFragment.newWithIntentType(ImportFileFragment.Type.VIDEO);
			importFileFragment.setTargetFragment(RecordVideoFragment.this, IMPORT_FROM);
			importFileFragment.show(getFragmentManager(), "import");
			break;

		default:
			Timber.i("Clicked component with unknown ID");
			break;
		}
	}

	private boolean hasFlash() {
		return cameraHost.hasFlash();
	}

	private String getFileName() {
		// Every recording uses this same absolute path; configureRecorderOutput writes to it and
		// stopRecording sends it.
		return getActivity().getFilesDir() + "/" + Attachment.Type.VIDEO_3GP.name;
	}

	/**
	 * Attempt to start recording
	 */
	private void startRecording() {
		Timber.d("startRecording");
		if (recording) {
			return; //should not happen
		}
		// Recording may not begin here: with autofocus it starts only when the focus callback
		// arrives.
		cameraHost.recordVideo();
	}

	private void setRecording(boolean recording) {
		this.recording = recording;
	}

	private void startRecordTime() {
		startingTime = new Date();
		updateTimeDisplay();
	}

	/**
	 * Try to finish the recording and return the file to the calling app
	 */
	@Override
	public void stopRecording() {
		Timber.d("stopRecording");
		// Stops a second stop, for example a click after the max-duration stop, from sending the
		// file twice.
		if (!recording) {
			return;
		}

		// Cleared before the superclass call so the timer loop ends even if stopping throws; on an
		// exception no file is sent.
		recording = false;
		try {
			super.stopRecording();
		} catch (Exception e) {
			Timber.e(e, "stopRecording: failed: ");
			return;
		}
		sendRecordedFile(getFileName());
	}

	private void updateTimeDisplay() {
		// The Runnable reposts itself every 500 ms while recording. Example: diff = 125,000 ms
		// gives minutes 2 and seconds 125,000 % 60,000 / 1000 = 5, shown as "02:05".
		timedisplay.postDelayed(new Runnable() {
			public void run() {
				if (!recording) {
					return;
				}

				Date now = new Date();
				long diff = now.getTime() - startingTime.getTime();

				long minutes = diff / DateUtils.MINUTE_IN_MILLIS;
				long seconds = diff % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;

				StringBuilder display = new StringBuilder();
				display.append((minutes < 10 ? "0" : ""));
				display.append(minutes);
				display.append(":");
				display.append((seconds < 10 ? "0" : ""));
				display.append(seconds);

				timedisplay.setText(display.toString());
				updateTimeDisplay();
			}
		}, DateUtils.SECOND_IN_MILLIS / 2);

		VisualizerView view = new VisualizerView(getActivity());
		view.addRenderer(new Renderer() {

			@Override
			public void onRender(Canvas canvas, AudioData data, Rect rect) {

			}

			@Override
			public void onRender(Canvas canvas, FFTData data, Rect rect) {

			}
		});
	}

	private void sendRecordedFile(String path) {

		ParcelFileDescriptor pfd;

		try {
			// Absolute paths, such as the recorded file, are opened directly; anything else is
			// parsed as a Uri, such as an imported content Uri, and opened through the
			// ContentResolver.
			if (path.startsWith("/")) {
				pfd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				pfd = getActivity().getContentResolver().openFileDescriptor(Uri.parse(path), "r");
			}
		} catch (FileNotFoundException ex) {
			ViewUtils.showCardToast(getActivity(), R.string.file_not_found_error, ViewUtils.ToastType.ERROR);
			return;
		}

		// The descriptor is opened only to read the size and is closed at once; a close failure is
		// logged and does not stop delivery. getStatSize gives -1 when the size is unknown, and -1
		// passes the check.
		long fileSize = pfd.getStatSize();
		try {
			pfd.close();
		} catch (IOException e) {
			Timber.e(e, "sendRecordedFile: close failed");
		}
		if (fileSize > PARSE_MAX_FILESIZE) {
			ViewUtils.showCardToast(getActivity(), R.string.file_too_large_error, ViewUtils.ToastType.ERROR);
			return;
		}

		Intent data = new Intent();
		// For the recorded file this is a Uri parsed from a bare absolute path, with no scheme.
		data.setData(Uri.parse(path));
		// The result goes straight to the target fragment's onActivityResult with this fragment's
		// target request code, not through the activity.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
	}

	public void start(Intent intent) {
		startActivityForResult(intent, IMPORT_FROM);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Inside a NestedResultFragment, the parent records the request code against this
		// fragment's hashCode and starts the activity itself.
		if (getParentFragment() instanceof NestedResultFragment) {
			((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, hashCode());
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for IMPORT_FROM are handled; the returned Uri string then goes
		// through the same size check and delivery as a recording.
		if (resultCode == Activity.RESULT_OK && requestCode == IMPORT_FROM) {
			String path = data.getData().toString();

			sendRecordedFile(path);
		}
	}

	/**
	 * Holds camera choice, flash and focus state for the fragment. It keeps the fragment only
	 * through a WeakReference, and most methods that need it return early once it is gone.
	 */
	static class MyCameraHost extends SimpleCameraHost {
		/**
		 * Status codes returned by initCamera and toggleCamera.
		 */
		private static final int OPERATION_SUCCESFUL = 0;
		private static final int OPERATION_FAILED = 1;

		/**
		 * 2,500,000 pixels; getLimitedPictureSize returns the first in-range size below this.
		 */
		private static final int CAMERA_MPIX_LIMIT = 2500000;

		/**
		 * Starts as true when there is more than one camera, so multi-camera devices begin on the
		 * front camera.
		 */
		private boolean useFrontFacingCamera;

		private boolean flashOn;
		private WeakReference<RecordVideoFragment> weakRecordVideoFragment;
		private boolean useAutofocus;
		private boolean deferUntilAutoFocus;
		/**
		 * -1 means not yet resolved; getCameraId resolves it on demand from the current facing.
		 */
		private int cameraId = -1;
		private String bestFocusMode;
		private String bestFlashMode;

		public boolean hasMultipleCams() {
			return Camera.getNumberOfCameras() > 1;
		}

		MyCameraHost(Context context, RecordVideoFragment videoFragment) {
			super(context);
			this.useFrontFacingCamera = hasMultipleCams();
			weakRecordVideoFragment = new WeakReference<>(videoFragment);
		}

		public boolean hasFlash() {
			// bestFlashMode is torch, auto or off after initCamera; while it is still null this
			// returns true.
			return !Camera.Parameters.FLASH_MODE_OFF.equals(bestFlashMode);
		}

		public int toggleCamera() {
			RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
			if (recordVideoFragment == null) {
				return OPERATION_FAILED;
			}

			// The preview is paused during the switch and resumed on both success and failure.
			recordVideoFragment.cameraView.onPause();

			// Flipped before initCamera, which resets cameraId so getCameraId picks a camera
			// facing the new way.
			useFrontFacingCamera = !useFrontFacingCamera;
			int initResult = initCamera();
			if (initResult == MyCameraHost.OPERATION_FAILED) {
				// Reverts the facing and resets the id, so the next getCameraId resolves the
				// previous camera again.
				useFrontFacingCamera = !useFrontFacingCamera;
				cameraId = -1;
				recordVideoFragment.cameraView.onResume();
				return initResult;
			}

			recordVideoFragment.cameraView.onResume();

			return OPERATION_SUCCESFUL;
		}

		private int initCamera() {
			cameraId = -1;
			Camera camera;
			try {
				// Camera.open throws a RuntimeException when the camera cannot be opened; that is
				// reported as OPERATION_FAILED.
				camera = Camera.open(getCameraId());
			} catch (RuntimeException re) {
				return OPERATION_FAILED;
			}

			// Torch is preferred over auto; when neither is supported, off is stored.
			bestFlashMode = CameraUtils.findBestFlashModeMatch(camera.getParameters(),
					Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO);
			if (bestFlashMode == null) {
				bestFlashMode = Camera.Parameters.FLASH_MODE_OFF;
			}

			camera.release();

			return OPERATION_SUCCESFUL;
		}

		@Override
		protected boolean useFrontFacingCamera() {
			return useFrontFacingCamera;
		}

		@Override
		public boolean mirrorFFC() {
			return true;
		}

		@Override
		public Camera.Parameters adjustPictureParameters(PictureTransaction xact,
				Camera.Parameters params) {
			// Only the back camera's pictures get a 90-degree rotation.
			if (!useFrontFacingCamera) {
				params.setRotation(90);
			}

			return (params);
		}

		@Override
		public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
			RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
			if (recordVideoFragment == null) {
				return super.adjustPreviewParameters(parameters);
			}

			// Arguments are in order of preference; with no match the focus mode is left
			// unchanged.
			bestFocusMode = findBestAutofocusMode(parameters,
					Camera.Parameters.FOCUS_MODE_AUTO,
					Camera.Parameters.FOCUS_MODE_FIXED,
					Camera.Parameters.FOCUS_MODE_INFINITY);

			if (bestFocusMode != null) {
				parameters.setFocusMode(bestFocusMode);
			}
			Timber.d("adjustPreviewParameters: bestFocusMode = %s", bestFocusMode);

			// Width and height are only logged.
			int width = recordVideoFragment.cameraView.getWidth();
			int height = recordVideoFragment.cameraView.getHeight();
			Timber.d("adjustPreviewParameters: width = %d height = %d", width, height);
			return super.adjustPreviewParameters(parameters);
		}

		public void toggleFlash() {
			RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
			if (recordVideoFragment == null) {
				return;
			}

			// flashOn tracks what this host last set. When bestFlashMode is off, turning the flash
			// "on" changes nothing visible.
			if (!flashOn) {
				recordVideoFragment.cameraView.setFlashMode(bestFlashMode);
				flashOn = true;
			} else {
				recordVideoFragment.cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashOn = false;
			}
		}

		@Override
		public float maxPictureCleanupHeapUsage() {
			return (0);
		}

		@Override
		public boolean useSingleShotMode() {
			return (true);
		}

		@Override
		public void autoFocusAvailable() {
			useAutofocus = true;
		}

		@Override
		public void autoFocusUnavailable() {
			useAutofocus = false;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			super.onAutoFocus(success, camera);
			Timber.d("onAutoFocus: success = %s", Boolean.toString(success));
			// recordVideo set this flag before requesting focus, so recording starts whether or
			// not focus succeeded. The flag is cleared so later focus callbacks do not start
			// recording again.
			if (deferUntilAutoFocus) {
				recordVideoInt();
				deferUntilAutoFocus = false;
			}
		}

		@Override
		public void saveImage(PictureTransaction xact, byte[] image) {
			RecordVideoFragment fragment = weakRecordVideoFragment.get();
			if (fragment == null) {
				return;
			}

			// trigger GC
			System.gc();
		}

		public void recordVideo() {
			RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
			if (recordVideoFragment == null) {
				return;
			}

			Timber.d("recordVideo: useAutofocus = %s", Boolean.toString(useAutofocus));
			if (useAutofocus) {
				deferUntilAutoFocus = true;
				recordVideoFragment.autoFocus();
			} else {
				recordVideoInt();
			}
		}

		@Override
		public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
			// Falls back to the library's choice when no supported size lies within the device
			// profile's height bounds.
			Camera.Size result = getLimitedPictureSize(CAMERA_MPIX_LIMIT, parameters);
			if (result == null) {
				return super.getPictureSize(xact, parameters);
			}

			Timber.d("getPictureSize: result size: width = %d height = %d", result.width, result.height);
			return result;
		}

		private void recordVideoInt() {
			RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
			if (recordVideoFragment == null) {
				return;
			}

			Timber.d("recordVideoInt: recording video");
			try {
				// If record() throws, recording stays false and the timer never starts.
				recordVideoFragment.record();
			} catch (Exception e) {
				Timber.e(e, "recordVideoInt: record failed");
				return;
			}
			recordVideoFragment.setRecording(true);
			recordVideoFragment.startRecordTime();
		}

		@Override
		public int getCameraId() {
			if (cameraId == -1) {
				initCameraId();
			}
			return cameraId;
		}

		private void initCameraId() {
			int result;

			if (Camera.getNumberOfCameras() > 0) {
				// falls back to the first camera if none faces the wanted way
				int cameraIndex = 0;

				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

				// The first camera facing the wanted way wins. Example: front wanted, cameras
				// [back, front] gives index 1; with no match index 0 is kept.
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, cameraInfo);

					if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !useFrontFacingCamera)
							|| (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && useFrontFacingCamera)) {
						cameraIndex = i;
						break;
					}
				}
				result = (cameraIndex);
			} else {
				// With no cameras the id is -1.
				result = (-1);
			}
			cameraId = result;
		}

		@Override
		public CameraHost.RecordingHint getRecordingHint() {
			return (RecordingHint.VIDEO_ONLY);
		}

		public String findBestAutofocusMode(Camera.Parameters params, String... desiredFocusModes) {
			// When the device reports no focus modes, null is returned.
			List<String> supported = params.getSupportedFocusModes();

			if (supported != null) {
				for (String current : desiredFocusModes) {
					Timber.d("findBestAutofocusMode: mode = %s", current);
					if (supported.contains(current)) {
						return current;
					}
				}
			}

			return null;
		}

		public Camera.Size getLimitedPictureSize(int maxPixelCount, Camera.Parameters params) {
			Camera.Size result = null;
			int count;
			// Video sizes are preferred; preview sizes are used when the device reports no
			// separate video sizes.
			List<Camera.Size> sizes = params.getSupportedVideoSizes();
			if (sizes == null) {
				sizes = params.getSupportedPreviewSizes();
			}
			for (Camera.Size size : sizes) {
				Timber.d("getLimitedPictureSize: width = %d height = %d", size.width, size.height);
				// Heights outside the device profile's bounds are skipped.
				if (size.height > getDeviceProfile().getMaxPictureHeight() || size.height < getDeviceProfile().getMinPictureHeight()) {
					continue;
				}

				if (result != null) {
					// Keeps the smallest in-range size seen so far and stops once it falls below
					// maxPixelCount. The result is the first in-range size under the limit,
					// otherwise the smallest in-range size, or null if none is in range.
					if (size.width * size.height < result.width * result.height) {
						result = size;
					}
				} else {
					result = size;
				}

				count = result.width * result.height;

				if (count < maxPixelCount)
					break;
			}
			return (result);
		}

		@Override
		public void onCameraFail(FailureReason failureReason) {
			Timber.e("Camera access failed: %s", failureReason.name());
		}

		@Override
		public void configureRecorderAudio(int cameraId, MediaRecorder recorder) {
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		}

		@Override
		public void configureRecorderOutput(int cameraId, MediaRecorder recorder) {
			//If files are stored in an external storage device, additional permissions may be necessary

			recorder.setOutputFile(weakRecordVideoFragment.get().getFileName());
			// 5 minutes = 300,000 ms; reaching it triggers the info listener below, which stops
			// recording.
			recorder.setMaxDuration((int) TimeUnit.MINUTES.toMillis(5));

			// A fixed 640x480 size, independent of the size chosen by getPictureSize.
			recorder.setVideoSize(640, 480);
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					// Recorder errors are only logged.
					Timber.d("onError: what = %d extra = %d", what, extra);
				}
			});
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					Timber.d("onInfo: what = %d extra = %d", what, extra);

					// The max-duration event takes the same stopRecording path as the user's stop,
					// so the file is then sent.
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						RecordVideoFragment recordVideoFragment = weakRecordVideoFragment.get();
						recordVideoFragment.stopRecording();
					}
				}
			});
		}
	}
}
