/*
 * Captures microphone audio as 16-bit mono PCM at 44.1 kHz on its own thread and feeds it frame by
 * frame to an EncodeWorker on a second thread. start() launches run(), which starts the encoder
 * thread and then loops: it reads 160-sample frames, records each frame's peak, quarters the
 * samples and queues copies until the running flag is cleared. stop() clears the flag, which
 * through onStop halts the encoder, and the loop then releases the AudioRecord. Callers poll
 * getPeakLevel() and getElapsedSeconds() while recording.
 */
package com.velrodex.im.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velrodex.sender.SenderUtils;

public class AudioRecorder extends LoopingWorker {

    private short peakLevel = 0;
    private int elapsedSeconds = 0;
    public static int FRAME_SIZE = 160;

	private EncodeWorker encoder;

    private Thread recordThread;
    private Thread encodeThread = null;

    public AudioRecorder(String filePath) {
        encoder = new EncodeWorker(filePath);
    }

    public void start() {
        // A capture thread that is still running is interrupted before a new one replaces the
        // reference.
        if (recordThread != null && recordThread.isAlive()) {
            recordThread.interrupt();
        }

        recordThread = new Thread(this);
        // The flag must be set before start(), or the loop in run() could see it cleared and exit
        // at once.
        this.setRunning(true);
        recordThread.start();
    }

    public void stop() {
        // Clearing the flag triggers onStop(), which halts the encoder; the capture loop exits on
        // its next check.
        this.setRunning(false);

        if (recordThread != null && recordThread.isAlive()) {
            recordThread.interrupt();
            recordThread = null;
        }
    }

    void attenuate(short[] recording, int offset, int sampleCount) {
        for (int i = 0; i < sampleCount; i++) {
            // An arithmetic shift by 2 divides each sample by 4, rounding down: 1001 becomes 250
            // and -5 becomes -2.
            recording[i + offset] >>= 2;
        }
    }

    
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public int getPeakLevel() {
        // Scales the 0..32767 peak onto 0..5, e.g. 16384*5/32767 = 2. Resetting to 0 makes a
        // second call with no new frame in between return 0.
        int level = peakLevel * 5 / 32767;
        peakLevel = 0;
        return level;
    }

    @Override
    public void run() {
        super.run();

        encoder.setRunning(true);
        encodeThread = new Thread(encoder);
        encodeThread.start();

        int cfg;
        if(SenderUtils.supportsChannelInMono()) {
            cfg = AudioFormat.CHANNEL_IN_MONO;
        }else{
            cfg = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }
        int bufferSize = AudioRecord.getMinBufferSize(44100,
        		cfg,
                AudioFormat.ENCODING_PCM_16BIT);
        short[] buffer = new short[FRAME_SIZE];
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,cfg,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        recorder.startRecording();

        long startTime = System.currentTimeMillis();

        try {
            // If this throws InterruptedException, the recorder is released and the encoder
            // stopped without entering the loop.
            Thread.sleep(0);
        } catch (InterruptedException e) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception ignored) { }
            encoder.setRunning(false);
            return;
        }

        while (true) {
            if (!this.isRunning()) {
                break;
            }

            int read = recorder.read(buffer, 0, FRAME_SIZE);
            short decibel = 0;
            // The peak is the largest positive sample, taken before attenuation; it starts at 0,
            // so an all-negative frame gives 0.
            for (int i = 0; i < FRAME_SIZE; i++)
                if (decibel < buffer[i])
                    decibel = buffer[i];
            peakLevel = decibel;

            // The whole buffer is attenuated, even when read returned fewer samples.
            attenuate(buffer, 0, buffer.length);

            if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                throw new IllegalStateException(
                        "read() returned AudioRecord.ERROR_INVALID_OPERATION");
            } else if (read == AudioRecord.ERROR_BAD_VALUE) {
                throw new IllegalStateException(
                        "read() returned AudioRecord.ERROR_BAD_VALUE");
            } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                throw new IllegalStateException(
                        "read() returned AudioRecord.ERROR_INVALID_OPERATION");
            }

            long now = System.currentTimeMillis();
            // Whole seconds since capture began, truncated, e.g. 2500 ms gives 2.
            elapsedSeconds = (int) ((now - startTime) / 1000L);

            if (read > 0) {
                // enqueueFrame copies the samples, so this buffer can be reused for the next read.
                encoder.enqueueFrame(buffer, read);
            }
        }

        try {
            recorder.stop();
            recorder.release();
        } catch (Exception ignored) { }

        encoder.setRunning(false);
    }

    @Override
    public void onStop() {
        // Runs inside setRunning(false). It ends the encoder's loop and interrupts its thread, and
        // the encoder's own onStop interrupts the file writer.
        encoder.setRunning(false);

        if (encodeThread != null) {
            encodeThread.interrupt();
            encodeThread = null;
        }
    }


    public boolean hasMinimumDuration() {
        // True only from 2 whole seconds on; 1999 ms gives 1 and false.
        return elapsedSeconds > 1;
    }
}
