package com.velrodex.media.frames;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioFrameSourceTest {
    /** A 2x1 GIF of two frames over a black and red palette: the first is all black, the second starts red. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 255, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0,
            0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x4c, 0x01, 0,
            0x3B};

    @Test
    public void framesAreDecodedWithTheirDelays() {
        AudioFrameSource source = new AudioFrameSource();

        assertEquals(AudioFrameSource.STATUS_OK, source.read(new ByteArrayInputStream(GIF)));
        assertEquals(2, source.getFrameCount());
        assertEquals(200, source.getDelay(1));
        assertEquals(0xff000000, source.getFrame(0).getPixel(0, 0));
        assertEquals(0xffff0000, source.getFrame(1).getPixel(0, 0));
        assertEquals(source.getFrame(0), source.nextBitmap());
    }
}
