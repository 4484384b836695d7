/*
 * Records audio into an Ogg file. startRecording opens an OggFileWriter and writes its two header
 * pages, writeData appends each buffer as one packet, and stop flushes the last page and closes
 * the file.
 */
package com.velrodex.im.record;

import java.io.IOException;

public class AudioRecorder2
{
    private int              mode              = 0;
 
    protected int  sampleRate  = 8000;
   
    protected int channels = 1;

    protected int frameCount = 1;

    protected boolean stereo = false;

    OggFileWriter            writer            = null;
    
    public void startRecording(String file)
    {
        startWriting(file);
    }

    
    private void startWriting(String file)
    {
        // Mode 0, 44100 Hz and stereo replace the field defaults before the writer is built, while
        // channels and frameCount keep their default of 1.
        mode = 0;
        sampleRate = 44100;
        stereo = true;
        writer = new OggFileWriter(mode, sampleRate, channels, frameCount, stereo);
        try
        {
            writer.open(file);
            writer.writeHeaders("Velrodex Record by Android");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public void stop()
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // Clearing the writer makes a second stop do nothing, and any later writeData does
            // nothing too.
            writer = null;
        }
    }


    public void writeData(byte[] data, int length)
    {
        if (writer != null)
        {
            try
            {
                writer.writePacket(data, 0, length);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
