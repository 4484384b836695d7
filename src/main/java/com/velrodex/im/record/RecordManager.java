/*
 * Keeps at most one RecordFile, tied to a message id, and runs its play() on a worker thread.
 * startRecording() stops the current one and opens the file only if it exists and is readable,
 * then starts a RecordTask. isRecording() matches the id only while that thread is alive.
 */
package com.velrodex.im.record;

import android.os.Handler;

import java.io.File;

public class RecordManager {
	private String filePath = null;
	RecordFile recordFile = null;
	private Thread workerThread = null;

	private RecordManager() {
	}

	private static RecordManager instance;

	public static RecordManager getInstance() {
		if (null == instance) {
			instance = new RecordManager();
		}

		return instance;
	}

	public boolean isRecording(long messageId) {
		if (null != recordFile && messageId == recordFile.getMessageId()
				&& null != workerThread && workerThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	private Handler mHandler;

	/**
	 * Set this before startRecording, because the handler is passed to RecordFile when it is
	 * built.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	private void openFile(String filePath, long messageId) {
		this.filePath = filePath;
		File file = new File(this.filePath);

		if (file.exists() && file.canRead()) {
			try {
				// If construction fails, recordFile stays null, so the task that starts next does
				// nothing.
				recordFile = new RecordFile(file, mHandler, messageId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void startRecording(String filePath, long messageId) {
		stopRecording();
		// A null or empty path only stops the current recording.
		if (null != filePath && !filePath.equals("")) {
			openFile(filePath, messageId);
			RecordTask workerTask = new RecordTask(this);
			workerThread = new Thread(workerTask);
			workerThread.start();
		}

	}

	public void stopRecording() {
		if (null != recordFile) {
			recordFile.stop();
			recordFile = null;
		}

		if (null != workerThread && workerThread.isAlive() ) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

}
