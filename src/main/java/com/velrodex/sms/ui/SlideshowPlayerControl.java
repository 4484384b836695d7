/*
 * Adapts an AudioPlayer to MediaController's control interface, so a slideshow's audio can be
 * started and paused from a standard controller. Position and duration come from the player. The
 * playing flag is kept here, starts as true and changes only on start and pause through this
 * control. Buffering always reports 100 percent.
 */
package com.velrodex.sms.ui;

import android.widget.MediaController;

import com.velrodex.sms.media.player.AudioPlayer;

class SlideshowPlayerControl implements MediaController.MediaPlayerControl{

	final SlideshowActivity activity;
    private final AudioPlayer player;
    /**
     * Reflects the last start or pause made through this control, not the player's own state.
     */
    private boolean playing;
    
    public SlideshowPlayerControl(SlideshowActivity activity,
    		AudioPlayer aplayer) {
        this.activity = activity;
        playing = true;
        this.player = aplayer;
    }

    /**
     * The full buffer is always reported, so the controller shows no buffering gap.
     */
    public int getBufferPercentage() {
        return 100;
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        player.pause();
        playing = false;
    }

    public void seekTo(int pos) {
    }

    public void start() {
        player.start();
        playing = true;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    /**
     * The slideshow's player keeps no audio session of its own.
     */
    public int getAudioSessionId() {
        return 0;
    }
}
