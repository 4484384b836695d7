package com.velrodex.sms.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.sms.SmsArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideshowModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Slide textSlide(SlideshowModel slideshow, String src, String text, int duration) {
        Slide slide = new Slide(slideshow);
        MmsTextPart part = new MmsTextPart(context, "text/plain", src, slideshow.getLayout().getTextRegion());
        part.setText(text);
        slide.add(part);
        slide.setDuration(duration);
        slideshow.addSlide(slide);
        return slide;
    }

    @Test
    public void twoSlidesSurviveThePduBodyThroughSmil() {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        textSlide(slideshow, "text_0.txt", "first", 5000);
        textSlide(slideshow, "text_1.txt", "second", 7000);

        PduBody body = slideshow.toPduBody();
        assertEquals("application/smil", new String(body.getPart(0).getContentType()));
        SlideshowModel read = SlideshowModel.createFromPduBody(context, body, false);

        assertEquals(2, read.size());
        assertEquals("first", read.getSlide(0).getTextPart().getText());
        assertEquals("second", read.getSlide(1).getTextPart().getText());
        assertEquals(7000, read.getSlide(1).getDuration());
    }

    @Test
    public void withoutSmilEachRepeatedKindStartsASlide() {
        PduBody body = new PduBody();
        for (String text : new String[] {"one", "two"}) {
            PduPart part = new PduPart();
            part.setContentType("text/plain".getBytes());
            part.setCharset(CharacterSets.UTF_8);
            part.setContentLocation((text + ".txt").getBytes());
            part.setData(text.getBytes());
            body.addPart(part);
        }
        SlideshowModel read = SlideshowModel.createFromPduBody(context, body, false);

        assertEquals(2, read.size());
        assertEquals("two", read.getSlide(1).getTextPart().getText());
    }

    @Test
    public void withoutSmilAVideoAfterAudioStartsASlide() {
        PduBody body = new PduBody();
        for (String type : new String[] {"audio/amr", "video/3gpp"}) {
            PduPart part = new PduPart();
            part.setContentType(type.getBytes());
            part.setContentLocation(type.replace('/', '.').getBytes());
            part.setData(new byte[] {1, 2, 3});
            body.addPart(part);
        }
        SlideshowModel read = SlideshowModel.createFromPduBody(context, body, false);

        assertEquals(2, read.size());
        assertTrue(read.getSlide(0).hasAudio());
    }

    @Test
    public void frozenMediaKeepsItsFillThroughSmil() {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        textSlide(slideshow, "text_0.txt", "first", 5000).getTextPart().setFill((short) 1);

        SlideshowModel read = SlideshowModel.createFromPduBody(context, slideshow.toPduBody(), false);

        assertEquals(1, read.getSlide(0).getTextPart().getFill());
    }

    @Test
    public void mediaPastTheSizeLimitIsRefused() {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideshow);
        slideshow.addSlide(slide);
        try {
            slide.add(new MmsTextPart(context, "text/plain", "big.txt", CharacterSets.UTF_8,
                    new byte[MediaLimits.currentMaxSize() + 1], slideshow.getLayout().getTextRegion()));
            fail();
        } catch (SmsArgumentException expected) {
        }
        assertFalse(slide.hasText());
    }
}
