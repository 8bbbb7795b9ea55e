/*
 * Plays the video at the "videoUrl" argument in a VideoView with a custom media controller.
 * onViewCreated binds the views and starts setup, which loads the path and shows a progress view
 * until onPrepared hides it and enables the controller. Pause and resume are forwarded to the
 * video view, and onDestroyView stops playback.
 */
package com.quarovel.selfie.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.widget.MyMediaController;

import timber.log.Timber;

/**
 *
 * A fragment that shows a video
 *
 */
public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener {

	public static final String TAG = "VideoFragment";

	private VideoView videoView;
	private MyMediaController mediaController;
	private View progress;
	/**
	 * Set once the video is prepared, after which setup returns early.
	 */
	private boolean setupDone = false;

	private String source; //video source

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the same key as VideoActivity.EXTRA_VIDEO_URL, since the activity passes its extras
		// as the arguments.
		source = getArguments().getString("videoUrl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		videoView = v.findViewById(R.id.video);
		mediaController = v.findViewById(R.id.mediacontroller);
		progress = v.findViewById(R.id.progress);

		setup();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (videoView != null) {
			Timber.d("stopped video view");
			videoView.stopPlayback();
			// Cleared so the stopped view isn't kept after the view hierarchy is gone.
			videoView = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		videoView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.pause();
	}

	private void setup() {
		if (setupDone) {
			return;
		}

		progress.setVisibility(View.VISIBLE);
		try {
			videoView.setVideoPath(source);
			videoView.setOnPreparedListener(this);
			videoView.setMediaController(mediaController);
		} catch (Exception e) {
			if (!isVisible()) {
				ViewUtils.showToast(getActivity(), "Could not play video file", ViewUtils.ToastType.ERROR);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setupDone = true;
		progress.setVisibility(View.GONE);
		mediaController.setEnabled(true);
	}

	/**
	 * Takes effect only if called before setup runs, because setup is where the path is read.
	 */
	public void setSource(String source) {
		this.source = source;
	}

}
