// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a camera preview would be shown in. The stand-in keeps its settings and records nothing;
 * record() fails, as there is no camera to record from.
 */
public class CameraView extends FrameLayout {

	private CameraHost host;
	private String flashMode;
	private boolean landscape;

	public CameraView(Context context) {
		super(context);
	}

	public void setHost(CameraHost host) {
		this.host = host;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void setFlashMode(String mode) {
		flashMode = mode;
	}

	public void lockToLandscape(boolean enable) {
		landscape = enable;
	}

	public void autoFocus() {
		host.onAutoFocus(false, null);
	}

	public void record() throws Exception {
		throw new IllegalStateException("no camera to record from");
	}

	public void stopRecording() throws Exception {
	}
}
