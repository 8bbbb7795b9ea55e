// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;

/**
 * A CameraHost with neutral answers, meant to be subclassed.
 */
public class SimpleCameraHost implements CameraHost {

	private final DeviceProfile profile = new DeviceProfile();

	public SimpleCameraHost(Context context) {
	}

	protected boolean useFrontFacingCamera() {
		return false;
	}

	@Override
	public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {
		return parameters;
	}

	@Override
	public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
		return parameters;
	}

	@Override
	public void autoFocusAvailable() {
	}

	@Override
	public void autoFocusUnavailable() {
	}

	@Override
	public void configureRecorderAudio(int cameraId, MediaRecorder recorder) {
	}

	@Override
	public void configureRecorderOutput(int cameraId, MediaRecorder recorder) {
	}

	@Override
	public int getCameraId() {
		int wanted = useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public DeviceProfile getDeviceProfile() {
		return profile;
	}

	@Override
	public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
		return parameters.getPictureSize();
	}

	@Override
	public RecordingHint getRecordingHint() {
		return RecordingHint.ANY;
	}

	@Override
	public boolean mirrorFFC() {
		return false;
	}

	@Override
	public boolean useSingleShotMode() {
		return false;
	}

	@Override
	public float maxPictureCleanupHeapUsage() {
		return 0.1f;
	}

	@Override
	public void onCameraFail(FailureReason reason) {
	}

	/**
	 * The body is empty in this stub, so the picture's bytes are dropped, while CWAC's
	 * SimpleCameraHost writes them to a JPEG file.
	 */
	@Override
	public void saveImage(PictureTransaction xact, byte[] image) {
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}
}
