package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

/**
 * MediaController that lives inside its layout instead of a floating window: it is always shown
 * and never hides, keeps its progress bar running while the player plays, and ignores the anchor
 * a VideoView hands it. The controls appear once a player is set.
 */
public class MyMediaController extends MediaController {

    private MediaPlayerControl player;

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            MyMediaController.super.show(0);
            if (player.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With null the controls stay but are disabled.
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        removeCallbacks(updateProgress);
        if (player == null) {
            setEnabled(false);
            return;
        }
        super.setMediaPlayer(player);
        if (getChildCount() == 0) {
            addView(makeControllerView());
        }
        show(0);
    }

    @Override
    public void setAnchorView(View view) {
        // the controls are part of the layout
    }

    @Override
    public void show(int timeout) {
        if (player == null) {
            return;
        }
        removeCallbacks(updateProgress);
        post(updateProgress);
    }

    @Override
    public void hide() {
        // always shown
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateProgress);
        super.onDetachedFromWindow();
    }
}
