/*
 * Plays one source through a MediaPlayer that setupPlayback prepares off the main thread and then
 * swaps in under the object's lock, which the control methods and dispose also hold. The prepared
 * flag gates each player call, so the controller's queries before setup or after dispose get 0 or
 * false. dispose is final: a setup that finishes after it releases its new player and returns
 * false. The controller is hooked to this manager by a post to the main thread, and only if the
 * player it was posted for is still current.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;

import com.skd.androidrecording.visualizer.VisualizerView;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays one audio source for an attachment view: a MediaPlayer driven by the view's
 * MyMediaController and shown in its VisualizerView while it plays.
 */
public class MyAudioPlaybackManager implements MediaController.MediaPlayerControl {

    private final Context context;
    private final VisualizerView visualizerView;
    private final MyMediaController mediaController;
    private MediaPlayer mediaPlayer;
    /**
     * True only while mediaPlayer holds a prepared player; the control methods test it instead of
     * null, and dispose clears it.
     */
    private boolean prepared = false;
    private boolean disposed = false;

    public MyAudioPlaybackManager(Context context, VisualizerView visualizerView, MyMediaController mediaController) {
        this.context = context;
        this.visualizerView = visualizerView;
        this.mediaController = mediaController;
    }

    /**
     * Loads and prepares the source (a uri or a file path); blocks, so it runs off the main
     * thread. Returns whether playback can start. The controller is hooked up on the main thread.
     */
    public boolean setupPlayback(String source) {
        // Built outside the lock because prepare blocks; nothing else sees this player until it is
        // stored below.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setDataSource(context, Uri.parse(source));
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "setupPlayback: cannot play %s", source);
            // A player that failed is never stored, so dispose could not reach it; it is released
            // here.
            player.release();
            return false;
        }
        synchronized (this) {
            // dispose may have run while prepare blocked; the new player is then released rather
            // than stored, so nothing plays after dispose.
            if (disposed) {
                player.release();
                return false;
            }
            // A second setupPlayback replaces the earlier player and releases it, so only one
            // player is held at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = player;
            prepared = true;
        }
        // On completion the controller is shown again, which refreshes its progress once; it stops
        // repeating because the player no longer plays.
        player.setOnCompletionListener(mp -> mediaController.show(0));
        mediaController.post(() -> {
            // The post runs later on the main thread; if another setup or a dispose has since
            // replaced or cleared the player, this stale one is not hooked up.
            if (mediaPlayer == player) {
                mediaController.setMediaPlayer(this);
                mediaController.setEnabled(true);
            }
        });
        return true;
    }

    /**
     * Releases the player; the manager cannot play afterwards.
     */
    public synchronized void dispose() {
        visualizerView.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        disposed = true;
    }

    @Override
    public synchronized void start() {
        if (!prepared) {
            return;
        }
        try {
            visualizerView.link(mediaPlayer);
        } catch (RuntimeException e) {
            // the visualizer needs the audio-recording permission; playback works without it
            Timber.w(e, "start: no visualizer");
        }
        mediaPlayer.start();
    }

    @Override
    public synchronized void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public synchronized int getDuration() {
        // Without a prepared player the duration and position read 0, for example while setup is
        // still running or after dispose.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public synchronized int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public synchronized void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The source is fully prepared before playback, so the buffer is reported as complete.
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return prepared ? mediaPlayer.getAudioSessionId() : 0;
    }
}
