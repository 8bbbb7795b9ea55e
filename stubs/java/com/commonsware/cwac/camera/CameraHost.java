// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;

/**
 * Tells a CameraView which camera to use and how to set it up; called back with the results.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

	enum RecordingHint {
		STILL_ONLY, VIDEO_ONLY, ANY, NONE
	}

	enum FailureReason {
		NO_CAMERAS_REPORTED, UNKNOWN
	}

	Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters);

	Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

	void autoFocusAvailable();

	void autoFocusUnavailable();

	void configureRecorderAudio(int cameraId, MediaRecorder recorder);

	void configureRecorderOutput(int cameraId, MediaRecorder recorder);

	int getCameraId();

	DeviceProfile getDeviceProfile();

	Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

	RecordingHint getRecordingHint();

	boolean mirrorFFC();

	boolean useSingleShotMode();

	float maxPictureCleanupHeapUsage();

	void onCameraFail(FailureReason reason);

	void saveImage(PictureTransaction xact, byte[] image);
}
