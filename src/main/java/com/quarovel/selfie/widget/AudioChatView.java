/*
 * Chat bubble player in which every instance shares one static MyMediaPlayer, and each view
 * registers with it for reset and progress callbacks. The first click resets the player to this
 * view's source and prepares it asynchronously, and onPrepared starts playback and marks setup
 * done. Later clicks toggle pause and resume. Progress callbacks move the seek bar only when the
 * player's URI equals this view's source, and user drags seek the shared player. onReset clears
 * setupDone, so the next click prepares again.
 */
package com.quarovel.selfie.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.util.MyMediaPlayer;

import timber.log.Timber;

public class AudioChatView extends LinearLayout implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MyMediaPlayer.OnMediaActionsListener
{

	public static final int SEEKBAR_MAX = 100;
	private static final int SHOW_PROGRESS = 1;
	/**
	 * Shared by all instances; created lazily in initMediaPlayer and cleared by
	 * destroyMediaPlayer, after which the next view init creates a new one.
	 */
	private static MyMediaPlayer mediaPlayer;
	/**
	 * True while the user drags the thumb, so onUpdateProgress does not move it under their
	 * finger.
	 */
	private boolean dragging = false;
	/**
	 * False until onPrepared; it decides whether a click prepares the source or just toggles
	 * playback.
	 */
	private boolean setupDone = false;


	private ImageView playPauseBtn;
	private SeekBar seekBar;
	private String source;
	private ProgressBar progress;

	public AudioChatView(Context context) {
		super(context);
		init();
	}

	public AudioChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioChatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.chat_audio_view, this);
		setOrientation(HORIZONTAL);

		playPauseBtn = findViewById(R.id.play_btn);
		playPauseBtn.setOnClickListener(this);

		seekBar = findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(seekListener);

		progress = findViewById(R.id.progress);
		progress.setIndeterminate(true);


		seekBar.setMax(SEEKBAR_MAX);
		initMediaPlayer();
	}

	/**
	 * Reuses the existing player if there is one and only registers this view, so one player
	 * serves every chat view.
	 */
	private void initMediaPlayer() {
		if(mediaPlayer == null) {
			mediaPlayer = new MyMediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		mediaPlayer.register(this);
	}

	@Override
	public void onClick(View v) {
		// The button is hidden and the spinner shown until onPrepared reverses them. On an
		// exception, the catch block restores the play icon and button, and setupDone stays false
		// so the next click retries.
		if(!setupDone) {
			playPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
			playPauseBtn.setVisibility(GONE);
			progress.setVisibility(VISIBLE);
			seekBar.setEnabled(true);

			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(source);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.prepareAsync();
				// The completion listener is set on the shared player, so the last view to start
				// playback gets the play icon back.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
					}
				});

			} catch(Exception e) {
				if(getContext() instanceof Activity) {
					SelfieApp.handleError(((Activity) getContext()), "Could not play audio file", e, SelfieApp.ActionType.ACTION);
				}
				progress.setVisibility(GONE);
				playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
				playPauseBtn.setVisibility(VISIBLE);
			}
		} else {
			doPauseResume();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.setupDone = true;
		progress.setVisibility(GONE);
		playPauseBtn.setVisibility(VISIBLE);
		updatePausePlay();
		// Playback starts after updatePausePlay, so the icon is set while the player is not yet
		// playing; later progress callbacks refresh it.
		mp.start();
	}

	public void updatePausePlay() {
		if(playPauseBtn != null && mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				playPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
			}
		}
	}

	private void doPauseResume() {
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePausePlay();
	}

	/**
	 * The seek bar stays disabled until this view starts playback or gets a matching progress
	 * update.
	 */
	public void setSource(String source) {
		this.source = source;
		seekBar.setEnabled(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only unregisters the view; the shared player is not paused or reset here.
		if(mediaPlayer != null) {
			mediaPlayer.unregister(this);
			Timber.d("detached for file: %s", source);
		}
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if(!fromUser) {
				return;
			}
			// Seeks only when the shared player holds this view's source, so dragging another
			// bubble's bar does not move the current track.
			if(mediaPlayer.getUri() == null) {
				return;
			}
			if(mediaPlayer.getUri().equals(source)) {
				// Maps 0–100 onto the duration, for example a duration of 30000 at progress 40
				// gives 12000; the long multiply keeps large durations from overflowing int.
				long newPosition = ((long) mediaPlayer.getDuration() * progress) / 100L;
				mediaPlayer.seekTo((int) newPosition);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			updatePausePlay();
		}
	};

	@Override
	public void onReset() {
		seekBar.setProgress(0);
		playPauseBtn.setImageResource(android.R.drawable.ic_media_play);
		setupDone = false;
	}

	@Override
	public void onUpdateProgress(long percent) {
		// All registered views get this callback, and the source match limits the update to the
		// view that owns the playing file.
		if(mediaPlayer.getUri().equals(source) && !dragging) {
			if(seekBar != null) {
				seekBar.setEnabled(true);
				seekBar.setProgress((int) percent);
				updatePausePlay();
			}
		}
	}

	public static void destroyMediaPlayer() {
		mediaPlayer = null;
	}
}
