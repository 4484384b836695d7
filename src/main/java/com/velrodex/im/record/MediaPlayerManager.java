/*
 * Plays one audio file at a time through a lazily created singleton and reports playback state to
 * an optional Handler. play() releases any current player and prepares a new MediaPlayer
 * asynchronously. Only once it is prepared does it attach the completion and error listeners, mark
 * itself playing and start. Each status message carries the current message id, and isPlaying()
 * answers per message id.
 */
package com.velrodex.im.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class MediaPlayerManager {
    private MediaPlayer player;
    boolean playing;
    private Handler mHandler;

    private long playingId;

    private MediaPlayerManager() {
    }

    private static MediaPlayerManager instance;

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * The finally clears the player even if release() throws; 10100 is sent after each successful
     * release.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                try {
                    player.stop();
                } catch (IllegalStateException ignored) {
                    // stop is not allowed while preparing; release still frees the player
                }
                player.release();
                playing = false;
                sendStatus(10100);
            } finally {
                player = null;
            }
        }
    }


    public synchronized void stopPlaying() {
        try {
            releasePlayer();
        } finally {
            playing = false;
        }
    }

    final void onPlaybackError() {
        stopPlaying();
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    final void sendStatus(int what) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = what;
            // obj is the boxed current playingId, which stays set after playback stops.
            msg.obj = playingId;

            mHandler.sendMessage(msg);
        }
    }

    public synchronized void play(String path, long messageId) {
        // Any existing player, prepared or still preparing, is released first, so at most one
        // exists.
        if (playing || player != null) {
            stopPlaying();
        }

        if (!playing) {

            try {
                playingId = messageId;
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                // stopPlaying sends 10100 here, and 10098 follows.
                                stopPlaying();
                                sendStatus(10098);
                                playing = false;
                            }
                        });

                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // 10100 from the release comes before 10099. Returning true marks
                                // the error handled, so MediaPlayer does not also call the
                                // completion listener.
                                onPlaybackError();
                                sendStatus(10099);
                                return true;
                            }
                        });

                        // playing turns true only here, so isPlaying() stays false while
                        // preparation is pending.
                        playing = true;
                        player.start();
                    }
                });

                player.prepareAsync();

            } catch (IOException e) {
                // If setDataSource fails, the player is released without 10100 and only 10099 is
                // sent.
                Log.e("aaaa", "Unexpected IOException.", e);
                player.release();
                player = null;
                playing = false;
                sendStatus(10099);

            }
        }
    }

    public boolean isPlaying(Long messageId) {
        // Unboxes through equals, so a null messageId throws NullPointerException.
        return messageId.equals(playingId) && playing;
    }
}
