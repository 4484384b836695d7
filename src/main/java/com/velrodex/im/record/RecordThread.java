/*
 * Hands recorded buffers from the caller to a background loop. enqueue copies each chunk into the
 * synchronized pendingBuffers list, and run takes the chunks in order and writes them through an
 * AudioRecorder2 whose file the constructor already opened.
 */
package com.velrodex.im.record;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecordThread extends LoopingWorker
{
    public static int    bufferSize    = 1024;
    private PcmBuffer    currentBuffer;
    private AudioRecorder2 recorder      = new AudioRecorder2();
    private List<PcmBuffer> pendingBuffers = Collections.synchronizedList(new LinkedList<PcmBuffer>());



    public RecordThread(String file)
    {
        recorder.startRecording(file);
    }

    @Override
    public void run()
    {
        // The loop keeps draining queued buffers after the worker stops running and only then
        // closes the recorder. While the queue is empty it polls every 20 ms.
        while (isRunning() || pendingBuffers.size() > 0)
        {
            if (pendingBuffers.size() > 0)
            {
                currentBuffer = pendingBuffers.remove(0);
                recorder.writeData(currentBuffer.data, currentBuffer.length);
                
            }
            else
            {
                try
                {
                    Thread.sleep(20);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        stop();
    }

    public void enqueue(byte[] data, int length)
    {
        PcmBuffer buf = new PcmBuffer(this);
        buf.length = length;
        // length must not exceed bufferSize (1024 bytes), or the copy throws.
        System.arraycopy(data, 0, buf.data, 0, length);
        pendingBuffers.add(buf);
    }

    public void stop()
    {
        recorder.stop();
    }
    
    @Override
    public void onStop()
    {
        stop();
    }


}
