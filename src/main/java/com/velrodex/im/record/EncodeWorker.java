/*
 * Encodes queued PCM frames on its own thread and passes the encoded bytes to a RecordThread that
 * it starts. enqueueFrame copies each frame into a FIFO queue under a private lock. run() polls
 * that queue every 20 ms while it is empty, encodes the oldest frame and hands on each non-empty
 * result until the running flag is cleared.
 */
package com.velrodex.im.record;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EncodeWorker extends LoopingWorker {
	/**
	 * Guards frame removal and encoding against enqueueFrame. It hides LoopingWorker's mutex, so
	 * it is a separate lock from the running flag's lock.
	 */
	private final Object mutex = new Object();
	private HcSpeex encoder;

	private byte[] outputBuffer;
	List<EncodeFrame> pendingFrames = null;

	public static int BUFFER_SIZE = 1024;

	private Thread writerThread;

	private String filePath;

	public EncodeWorker(String path) {
		encoder = new HcSpeex();
		encoder.init();
		outputBuffer = new byte[BUFFER_SIZE];
		pendingFrames = Collections.synchronizedList(new LinkedList<EncodeFrame>());
		this.filePath = path;
	}

	@Override
	public void run() {

		RecordThread writerWorker = new RecordThread(filePath);
		writerThread = new Thread(writerWorker);

		writerWorker.setRunning(true);
		writerThread.start();

		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		while (true) {
			if (!isRunning()) {
				break;
			}

			if (pendingFrames.size() == 0) {
				try {
					Thread.sleep(20);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
			}

			if (pendingFrames.size() > 0) {
				int encodedSize = 0;

				synchronized (mutex) {
					EncodeFrame frame = pendingFrames.remove(0);
					encodedSize = encoder.encode(frame.samples, 0,
							outputBuffer, frame.length);
				}

				if (encodedSize > 0) {
					writerWorker.enqueue(outputBuffer, encodedSize);
					// A fresh array per hand-off keeps the next encode from writing into bytes
					// already passed on.
					outputBuffer = new byte[BUFFER_SIZE];
				}
			}

		}

		writerWorker.setRunning(false);

	}

	public void enqueueFrame(short[] samples, int len) {
		EncodeFrame frame = new EncodeFrame(this);
		synchronized (mutex) {
			frame.length = len;
			// Copies len samples, so len must not exceed BUFFER_SIZE (1024).
			System.arraycopy(samples, 0, frame.samples, 0, len);
			pendingFrames.add(frame);
		}
	}

	@Override
	public void onStop() {
		if (null != writerThread && writerThread.isAlive()) {
			writerThread.interrupt();
		}
	}
}
