/*
 * Compound view that shows an audio attachment with a media controller, a bar-graph visualizer and
 * a close button. setAudioUrl builds a playback manager and prepares it on a background AsyncTask,
 * showing a busy indicator until preparation ends. A failed preparation is reported through
 * AttachViewListener. The player is torn down when the view is detached or set to GONE, and the
 * close button is also reported through the listener, so setListener must be called before either
 * event.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.skd.androidrecording.visualizer.VisualizerView;
import com.skd.androidrecording.visualizer.renderer.BarGraphRenderer;
import com.quarovel.selfie.R;

import timber.log.Timber;

public class AudioAttachmentView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "AudioAttachmentView";

	public interface AttachViewListener {
		void onCloseAttachView(View v);
		void onAudioDisplayFailed();
	}

	private VisualizerView visualizerView;
	private MyMediaController mediaController;
	private View progress;
	private View close;
	private AttachViewListener listener;
	private String audioUri;
	private MyAudioPlaybackManager playbackManager;

	public AudioAttachmentView(Context context) {
		super(context);
		init();
	}

	public AudioAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Runs from every constructor, so the child views exist before any other method uses them.
	 */
	private void init() {
		inflate(getContext(), R.layout.attachment_audio_view, this);
		setOrientation(VERTICAL);
		mediaController = findViewById(R.id.mediacontroller);
		visualizerView = findViewById(R.id.visualizerView);
		progress = findViewById(R.id.progress);
		setupVisualizer();

		close = findViewById(R.id.close);
		close.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroyPlayer();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == GONE) {
			destroyPlayer();
		}
	}

	public void setListener(AttachViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The controller is disabled while busy, so the user cannot operate it during preparation.
	 */
	private void showPlayerBusy(boolean show) {
		mediaController.setEnabled(!show);
		if(show) {
			progress.setVisibility(VISIBLE);
		} else {
			progress.setVisibility(GONE);
		}
	}

	/**
	 * Each call creates a new manager that holds the visualizer and controller. onPreExecute runs
	 * on the calling thread before the background step. onPostExecute then hides the busy state
	 * and reports a false result to the listener.
	 */
	public void setAudioUrl(String audioUri) {
		Timber.d("setAudioUrl: start");
		this.audioUri = audioUri;
		playbackManager = new MyAudioPlaybackManager(getContext(), visualizerView, mediaController);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Timber.d("setAudioUrl: onPreExecute");
				showPlayerBusy(true);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				Timber.d("setAudioUrl: doInBackground");
				// The field is read once into a local, so the null check and the setupPlayback
				// call use the same reference even if destroyPlayer clears the field meanwhile. If
				// the field is already null, the task returns false and the listener gets
				// onAudioDisplayFailed.
				MyAudioPlaybackManager manager = playbackManager;
				if(manager == null) {
					return false;
				}
				return manager.setupPlayback(audioUri);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				Timber.d("setAudioUrl: onPostExecute");
				showPlayerBusy(false);
				if(!success) {
					listener.onAudioDisplayFailed();
				}
			}
		}.execute();
		Timber.d("setAudioUrl: execute");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.close:
				listener.onCloseAttachView(this);
				break;
		}
	}

	/**
	 * Pauses first, then detaches the controller so it stops driving the player, then disposes.
	 * Nulling the field makes repeated calls from detach and GONE do nothing.
	 */
	private void destroyPlayer() {
		if(playbackManager != null) {
			playbackManager.pause();
			mediaController.setMediaPlayer(null);
			playbackManager.dispose();
			playbackManager = null;
		}
	}

	private void setupVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(5f);
		paint.setAntiAlias(true);
		paint.setColor(getContext().getResources().getColor(R.color.ruby));
		BarGraphRenderer renderer = new BarGraphRenderer(2, paint, false);
		visualizerView.addRenderer(renderer);
	}
}
