package com.velrodex.sms.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.SmilDocument;

/**
 * Plays a SMIL document slide by slide. Each slide is started with its media, kept for its duration
 * and ended, by SMIL events sent to the slide and its media; after the last slide the document gets
 * "SimlDocumentEnd".
 */
public class AudioPlayer {
    private enum State { IDLE, PLAYING, PAUSED, STOPPED, COMPLETED }

    private static AudioPlayer player;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmilDocument document;
    private State state = State.IDLE;
    private int slideIndex;
    /** Milliseconds of the current slide already played before the last start. */
    private int slidePlayed;
    private long startedAt;

    private final Runnable endSlide = new Runnable() {
        @Override
        public void run() {
            endSlide();
        }
    };

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getPlayer() {
        if (player == null) {
            player = new AudioPlayer();
        }
        return player;
    }

    public void setDocument(org.a.a.b.f document) {
        this.document = (SmilDocument) document;
    }

    private SlideshowModel slideshow() {
        return document == null ? null : document.getSlideshow();
    }

    /**
     * Starts from the first slide.
     */
    public synchronized void play() {
        if (slideshow() == null) {
            return;
        }
        handler.removeCallbacks(endSlide);
        slideIndex = 0;
        startSlide();
    }

    /**
     * Drops the place reached and plays the current document from its start.
     */
    public synchronized void reload() {
        if (state == State.PLAYING || state == State.PAUSED) {
            endMedia(current());
        }
        state = State.IDLE;
        play();
    }

    private Slide current() {
        SlideshowModel slideshow = slideshow();
        return slideshow == null ? null : slideshow.getSlide(slideIndex);
    }

    private void startSlide() {
        Slide slide = current();
        if (slide == null) {
            complete();
            return;
        }
        state = State.PLAYING;
        slidePlayed = 0;
        startedAt = SystemClock.uptimeMillis();
        slide.handleEvent(SmilDocument.event("SmilSlideStart"));
        send(slide, "SmilMediaStart");
        handler.postDelayed(endSlide, slide.getDuration());
    }

    private synchronized void endSlide() {
        Slide slide = current();
        if (slide != null) {
            endMedia(slide);
            slide.handleEvent(SmilDocument.event("SmilSlideEnd"));
        }
        slideIndex++;
        if (slideIndex < slideshow().size()) {
            startSlide();
        } else {
            complete();
        }
    }

    private void complete() {
        state = State.COMPLETED;
        slideIndex = 0;
        if (document != null) {
            document.dispatchEvent(SmilDocument.event("SimlDocumentEnd"));
        }
    }

    private static void endMedia(Slide slide) {
        if (slide != null) {
            send(slide, "SmilMediaEnd");
        }
    }

    private static void send(Slide slide, String type) {
        for (MediaModel media : slide) {
            media.handleEvent(SmilDocument.event(type));
        }
    }

    public synchronized void pause() {
        if (state != State.PLAYING) {
            return;
        }
        handler.removeCallbacks(endSlide);
        slidePlayed += (int) (SystemClock.uptimeMillis() - startedAt);
        state = State.PAUSED;
        send(current(), "SmilMediaPause");
    }

    /**
     * Goes on where pause left off.
     */
    public synchronized void start() {
        if (state != State.PAUSED) {
            return;
        }
        Slide slide = current();
        state = State.PLAYING;
        startedAt = SystemClock.uptimeMillis();
        send(slide, "SmilMediaStart");
        handler.postDelayed(endSlide, Math.max(0, slide.getDuration() - slidePlayed));
    }

    /**
     * Pauses while the screen is away, to go on or reload when it comes back.
     */
    public void suspendPlayback() {
        pause();
    }

    public synchronized void stop() {
        handler.removeCallbacks(endSlide);
        if (state == State.PLAYING || state == State.PAUSED) {
            endMedia(current());
        }
        state = State.STOPPED;
        slideIndex = 0;
    }

    public boolean isCompleted() {
        return state == State.COMPLETED;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isStopped() {
        return state == State.STOPPED;
    }

    /**
     * Milliseconds from the start of the slideshow to the point reached.
     */
    public synchronized int getCurrentPosition() {
        SlideshowModel slideshow = slideshow();
        if (slideshow == null) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < slideIndex && i < slideshow.size(); i++) {
            position += slideshow.getSlide(i).getDuration();
        }
        position += slidePlayed;
        if (state == State.PLAYING) {
            position += (int) (SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public int getDuration() {
        SlideshowModel slideshow = slideshow();
        int duration = 0;
        for (int i = 0; slideshow != null && i < slideshow.size(); i++) {
            duration += slideshow.getSlide(i).getDuration();
        }
        return duration;
    }
}
