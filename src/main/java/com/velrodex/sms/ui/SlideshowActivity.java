/*
 * Plays a message's slides, with their audio, in a slide view. onCreate takes the id from the last
 * path segment of the intent URI and builds a SlideshowModel from that URI, finishing if that
 * fails. It clears auto play when any media is a GIF and binds a presenter to the slide view.
 * Playback setup is posted to the main-thread handler: it gets the player from
 * AudioPlayer.getPlayer(), attaches a MediaController, builds a document from the model, and
 * finishes the activity when that document's "SimlDocumentEnd" event arrives. Touches and most
 * keys reveal the controller, and onStop either stops or suspends playback depending on whether
 * the activity is finishing.
 */
package com.velrodex.sms.ui;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.nextsms.views.attachment.SlideView;
import com.velrodex.sms.media.player.AudioPlayer;
import com.velrodex.sms.model.MediaType;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

import java.util.List;

public class SlideshowActivity extends TopBarActivity2 implements EventListener {
    /**
     * Cleared in onCreate when any slide holds media whose content type is image/gif, compared
     * case-insensitively.
     */
    boolean canAutoPlay = true;
    /**
     * Set by the posted runnable in onCreate, and set to null again in onStop when finishing.
     */
    org.a.a.b.f document;
    private Handler mHandler;
    private MediaController mediaController;
    AudioPlayer player;
    /**
     * Parsed from the last URI path segment; Long.parseLong throws NumberFormatException if that
     * segment is not numeric.
     */
    private long slideshowId;

    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.slideshow);
        Uri uri = getIntent().getData();
        List<String> segments = uri.getPathSegments();
        if (segments != null) {
            this.slideshowId = Long.parseLong(segments.get(segments.size() - 1));
        }
        SlideshowModel slideshow;
        try {
            slideshow = SlideshowModel.createFromMessageUri(this, uri);
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", "Cannot present the slide show.", e);
            finish();
            return;
        }
        int i = 0;
        while (i < slideshow.size()) {
            Slide slide = slideshow.getSlide(i);
            if (slide != null) {
                for (int j = 0; j < slide.size(); j++) {
                    // The break leaves only the inner loop; the outer loop still visits every
                    // slide, which is harmless since the flag is only ever cleared.
                    if ("image/gif".equalsIgnoreCase(slide.getMedia(j).getContentType())) {
                        this.canAutoPlay = false;
                        break;
                    }
                }
            }
            i++;
        }
        PresenterFactory.getPresenter("SlideshowPresenter", this, (SlideView) findViewById(R.id.slide_view), slideshow);
        final SlideshowModel slideshowModel = slideshow;
        // This runs after onCreate returns, so player, mediaController and document stay null
        // until then; onTouchEvent and onKeyDown check for that.
        this.mHandler.post(new Runnable() {
            public void run() {
                player = AudioPlayer.getPlayer();
                initPlayer();
                document = MediaType.createDocument(slideshowModel);
                ((EventTarget) document).addEventListener("SimlDocumentEnd", SlideshowActivity.this, false);
                player.setDocument(document);
                // A player that is completed, paused or stopped is reloaded with the new document;
                // otherwise play() starts it.
                if (isPlayerBusy()) {
                    player.reload();
                } else {
                    player.play();
                }
            }

            private boolean isPlayerBusy() {
                return player.isCompleted() || player.isPaused() || player.isStopped();
            }
        });
        setViewSkin();
    }

    /**
     * Must run after player is assigned, because the control wraps this.player. Passing false
     * creates the controller without fast-forward and rewind buttons.
     */
    final void initPlayer() {
        this.mediaController = new MediaController(this, false);
        this.mediaController.setMediaPlayer(new SlideshowPlayerControl(this, this.player));
        this.mediaController.setAnchorView(findViewById(R.id.slide_view));
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!(this.player == null || this.mediaController == null)) {
            this.mediaController.show();
        }
        // Returning false leaves the touch unconsumed, even when the controller is shown.
        return false;
    }

    protected void onPause() {
        super.onPause();
        // Once the listener is removed, an end event arriving after the activity is paused no
        // longer finishes it.
        if (this.document != null) {
            ((EventTarget) this.document).removeEventListener("SimlDocumentEnd", this, false);
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.player != null) {
            // When finishing, the view is reset, the player stopped and the document dropped;
            // otherwise playback is only suspended.
            if (isFinishing()) {
                SlideView slideView = (SlideView) findViewById(R.id.slide_view);
                if (slideView != null) {
                    slideView.reset();
                }
                this.player.stop();
                this.document = null;
            } else {
                this.player.suspendPlayback();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // These key codes skip the controller and go straight to the superclass. Any other key
            // also shows the controller once playback is set up, and super.onKeyDown handles every
            // key.
            case 4:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 82:
                break;
            default:
                if (!(this.player == null || this.mediaController == null)) {
                    this.mediaController.show();
                    break;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posting to the handler makes finish run on the main thread whatever thread dispatches the
     * event; only the document-end type finishes the activity.
     */
    public void handleEvent(final Event event) {
        this.mHandler.post(new Runnable() {
            public void run() {
                if (event.getType().equals("SimlDocumentEnd")) {
                    finish();
                }
            }
        });
    }
}
