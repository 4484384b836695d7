package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.nextsms.views.attachment.SlideView;
import com.velrodex.sms.media.player.AudioPlayer;
import com.velrodex.sms.model.MediaType;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.events.EventTarget;

import java.util.concurrent.TimeUnit;

/**
 * Plays a slideshow the way SlideshowActivity does: presenter by name, SMIL document, player.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowPlaybackTest {
    private static String shownText(SlideView view) {
        return ((TextView) ((ScrollView) view.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    @Test
    public void slidesAreShownInTurnUntilTheDocumentEnds() {
        Context context = RuntimeEnvironment.getApplication();
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        for (String text : new String[] {"first", "second"}) {
            Slide slide = new Slide(slideshow);
            MmsTextPart part = new MmsTextPart(context, "text/plain", text + ".txt", slideshow.getLayout().getTextRegion());
            part.setText(text);
            slide.add(part);
            slideshow.addSlide(slide);
        }
        SlideView view = new SlideView(context);
        PresenterFactory.getPresenter("SlideshowPresenter", context, view, slideshow);
        final boolean[] ended = {false};
        org.a.a.b.f document = MediaType.createDocument(slideshow);
        ((EventTarget) document).addEventListener("SimlDocumentEnd", event -> ended[0] = true, false);
        AudioPlayer player = AudioPlayer.getPlayer();
        player.setDocument(document);
        player.play();

        ShadowLooper.idleMainLooper();
        assertEquals("first", shownText(view));
        ShadowLooper.idleMainLooper(Slide.DEFAULT_DURATION, TimeUnit.MILLISECONDS);
        assertEquals("second", shownText(view));
        assertFalse(ended[0]);
        ShadowLooper.idleMainLooper(Slide.DEFAULT_DURATION, TimeUnit.MILLISECONDS);
        assertTrue(ended[0]);
    }
}
