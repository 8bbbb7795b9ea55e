package com.quarovel.selfie.ui.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.SimpleCameraHost;

/**
 * A fragment whose view is a CWAC CameraView: the preview runs while the fragment is resumed, and
 * subclasses record through it with the CameraHost they set.
 */
public class CameraFragment extends Fragment {

	private CameraView cameraView;
	private CameraHost host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cameraView = new CameraView(getActivity());
		cameraView.setHost(getCameraHost());
		return cameraView;
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraView.onResume();
	}

	@Override
	public void onPause() {
		cameraView.onPause();
		super.onPause();
	}

	/**
	 * The host set with setCameraHost, or a SimpleCameraHost when none was set.
	 */
	public CameraHost getCameraHost() {
		if (host == null) {
			host = new SimpleCameraHost(getActivity());
		}
		return host;
	}

	public void setCameraHost(CameraHost host) {
		this.host = host;
	}

	public void record() throws Exception {
		cameraView.record();
	}

	public void stopRecording() throws Exception {
		cameraView.stopRecording();
	}

	public void autoFocus() {
		cameraView.autoFocus();
	}
}
