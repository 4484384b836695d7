/*
 * An image view capped at 178 density-scaled pixels per side that can show either a timed sequence
 * of bitmaps or a looping audio animation. As a Runnable, run loops until stopped is set: it shows
 * the current bitmap, sleeps for the current delay, then pulls the next bitmap and its delay from
 * the frame source. startAudio builds and starts a three-frame background animation, and stopAudio
 * halts it and clears the background. reset stops the loop, interrupts and drops the thread,
 * discards the animation, releases the frame source and restores the defaults.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.media.frames.AudioFrameSource;
import com.velrodex.sender.SenderUtils;

public class SuperImageView extends ImageView implements Runnable {
    private AudioFrameSource frameSource;
    /**
     * Milliseconds to sleep before fetching the next frame. It is 1000 until the frame source
     * supplies a value, and reset restores it.
     */
    private int frameDelay = 1000;
    Thread updateThread = null;
    private Bitmap bitmap;
    /**
     * Starts true, so run exits at once unless it is cleared first. Only reset writes it in this
     * class.
     */
    private boolean stopped = true;
    private Boolean leftSide = null;


    public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperImageView(Context context) {
        super(context);
        initView();
    }
    //图像显示方式，0，默认，2，音频类型
    private int displayMode;

    public void initView() {
        // 178 times the density, truncated: at density 2.0 the cap is 356 px. Adjusting view
        // bounds keeps the aspect ratio within these caps.
        setMaxWidth((int) (178 * SenderUtils.getDensity()));
        setMaxHeight((int) (178 * SenderUtils.getDensity()));
        setAdjustViewBounds(true);
    }

    private AnimationDrawable audioAnimation;

    /**
     * Modes 0 and 1 always show the bitmap. Mode 2 shows it only while the audio animation is
     * absent or stopped, and any other mode leaves the image unchanged.
     */
    public void updateImage() {
        if (displayMode == 1)
            setImageBitmap(bitmap);
        else if (displayMode == 2) {
            if (audioAnimation == null || !audioAnimation.isRunning()) {
                setImageBitmap(bitmap);
            }
        } else if (displayMode == 0) {
            setImageBitmap(bitmap);

        }

    }


    @Override
    public void run() {
        // stopped is checked only at the top of each pass. Every exception is swallowed, including
        // the InterruptedException that reset's interrupt raises during sleep, so the loop ends
        // only through the flag. Each bitmap stays on screen for the delay read right after it was
        // fetched; the first waits the initial 1000 ms.
        while (true) {
            if (stopped)
                break;
            try {
                updateImage();
                Thread.sleep(frameDelay);
                bitmap = frameSource.nextBitmap();
                frameDelay = frameSource.getDelay(frameSource.getCurrentFrameIndex());
            } catch (Exception e) {
            }
        }
    }


    /**
     * Built once from three 300 ms frames chosen by leftSide. A null leftSide selects the
     * right-side frames.
     */
    public void startAudio() {
        if (audioAnimation == null) {
            audioAnimation = new AnimationDrawable();
            for (int i = 1; i <= 3; i++) {
                if (Boolean.TRUE.equals(leftSide)) {
                    audioAnimation.addFrame(SenderUtils.getDrawableByName("audio_left_" + i), 300);
                } else {
                    audioAnimation.addFrame(SenderUtils.getDrawableByName("audio_right_" + i), 300);
                }
            }
            audioAnimation.setOneShot(false);
        }
        // Drawn as the background, so the image set by updateImage stays in front of the
        // animation.
        setBackgroundDrawable(audioAnimation);
        audioAnimation.start();
    }


    public void stopAudio() {
        if (audioAnimation != null)
            audioAnimation.stop();
        // The background is cleared even when no animation was ever built.
        setBackgroundDrawable(null);
    }


    /**
     * stopped is set first so run exits on its next check. Dropping audioAnimation makes the next
     * startAudio rebuild its frames with the leftSide current at that time.
     */
    public void reset() {
        stopped = true;
        displayMode = 0;
        leftSide = null;
        frameDelay = 1000;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        if (audioAnimation != null) {
            audioAnimation.stop();
            audioAnimation = null;
        }
        if (frameSource != null)
            frameSource.release();
        bitmap = null;

    }
}
