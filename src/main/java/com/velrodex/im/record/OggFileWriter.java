/*
 * Writes an Ogg stream to a file. open creates the file, and writeHeaders must come next to emit
 * the info and comment pages. writePacket then gathers packets into pageBuffer with one
 * segment-table entry each, and close flushes them as a last page and closes the stream. Every
 * page uses the same random stream serial and the next page sequence number. Its CRC is computed
 * over the header followed by the body and stored at header offset 22.
 */
package com.velrodex.im.record;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class OggFileWriter extends Encoder
{
    private int          sampleRate;
    private int          channels;
    private int          frameCount;
    private boolean      stereo;

    private int          mode;
    private OutputStream out;
    private int          streamSerial;
    private byte[]       pageBuffer;
    private int          bufferLength;
    private byte[]       segmentTable;
    private int          segmentCount;
    private int          pageSequence;
    private int          packetCount;
    private long         granulePosition;

    public OggFileWriter()
    {
        // streamSerial is still 0 at this point, so each writer draws a fresh random serial.
        if (streamSerial == 0)
        {
            streamSerial = new Random().nextInt();
        }
        pageBuffer = new byte[65565];
        bufferLength = 0;
        segmentTable = new byte[255];
        segmentCount = 0;
        pageSequence = 0;
        packetCount = 0;
        granulePosition = 0;
    }

    public OggFileWriter(int mode, int sampleRate, int channels, int frameCount, boolean stereo)
    {
        this();
        configure(mode, sampleRate, channels, frameCount, stereo);
    }
    
    private void configure(int mode, int sampleRate, int channels, int frameCount, boolean stereo)
    {
        this.mode = mode;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;
        this.stereo = stereo;
    }

    public void close() throws IOException
    {
        flushPage(true);
        out.close();
    }

    public void openFile(File file) throws FileNotFoundException
    {
        file.delete();
        out = new FileOutputStream(file);
    }

    public void open(String path) throws FileNotFoundException
    {
        openFile(new File(path));
    }

    public void writeHeaders(String comment) throws IOException
    {
        // Compose the info header.

        byte[] infoPacket = new byte[1];
        infoPacket[0] = 'P';
        // The info page has header flag 2 and granule 0. Each header call takes the next sequence
        // number, so on a fresh writer the info page is sequence 0 and the comment page is 1.
        byte[] infoHeader = buildPageHeader(2, 0, streamSerial, pageSequence++, 1, infoPacket);
        byte[] infoPage = buildStreamHeader(sampleRate, mode, channels, stereo, frameCount);
        writeInt(infoHeader, 22, Crc32.update(Crc32.update(0, infoHeader, 0, infoHeader.length), infoPage, 0,
                infoPage.length));
        out.write(infoHeader);
        out.write(infoPage);

        // Compose the comment header.

        byte[] commentPacket = new byte[1];
        commentPacket[0] = (byte) (comment.length() + 8);
        byte[] commentHeader = buildPageHeader(0, 0, streamSerial, pageSequence++, 1, commentPacket);
        byte[] commentPage = buildCommentPacket(comment);
        writeInt(commentHeader, 22, Crc32.update(Crc32.update(0, commentHeader, 0, commentHeader.length),
                commentPage, 0, commentPage.length));
        out.write(commentHeader);
        out.write(commentPage);
    }

    public void writePacket(byte[] data, int offset, int count) throws IOException
    {
        if (count > 0)
        {
            // Once more than 250 packets are gathered, the current page is flushed before this one
            // is added, which keeps the count inside the 255-entry segment table.
            if (packetCount > 250)
            {
                flushPage(false);
            }
            System.arraycopy(data, offset, pageBuffer, bufferLength, count);
            bufferLength += count;
            segmentTable[segmentCount++] = (byte) count;
            packetCount++;
            // Example: mode 0 with frameCount 1 adds 160 per packet, so after 10 packets the
            // granule position is 1600. Mode 1 would give 3200 and mode 2 would give 6400.
            granulePosition += (mode == 2 ? 640 : mode == 1 ? 320 : 160) * frameCount;
        }
    }

    private void flushPage(boolean moreData) throws IOException
    {
        // Only close passes true, so the last page gets flag value 4, while pages flushed from
        // writePacket get 0.
        int flags = moreData ? 4 : 0;
        byte[] header = buildPageHeader(flags, granulePosition, streamSerial, pageSequence++, packetCount,
                segmentTable);
        writeInt(header, 22, Crc32.update(Crc32.update(0, header, 0, header.length), pageBuffer, 0,
                bufferLength));
        out.write(header);
        out.write(pageBuffer, 0, bufferLength);
        // These resets start the next page empty. granulePosition is not reset, so it keeps
        // counting across pages.
        bufferLength = 0;
        segmentCount = 0;
        packetCount = 0;
    }

}
