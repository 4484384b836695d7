package com.velrodex.im.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice clip for RecordManager. play runs on RecordManager's worker thread and
 * returns when the clip ends or stop is called; the handler hears 10098 at the end, 10099 when
 * the clip cannot be played and 10100 when it is stopped, each with the message id, as from
 * MediaPlayerManager.
 */
public class RecordFile {

	private final File file;
	private final Handler handler;
	private final long messageId;
	private MediaPlayer player;
	private boolean finished;
	private boolean stopped;

	public RecordFile(File file, Handler handler, long messageId) {
		this.file = file;
		this.handler = handler;
		this.messageId = messageId;
	}

	public long getMessageId() {
		return messageId;
	}

	public void play() {
		int status = 10098;
		synchronized (this) {
			if (finished) {
				return;
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			try {
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
			} catch (IOException | RuntimeException e) {
				finished = true;
				status = 10099;
			}
		}
		try {
			synchronized (this) {
				while (!finished) {
					wait();
				}
			}
		} catch (InterruptedException e) {
			stopped = true;
		}
		release();
		send(stopped ? 10100 : status);
	}

	/**
	 * Ends the clip; play returns and reports 10100.
	 */
	public void stop() {
		synchronized (this) {
			if (!finished && player != null && player.isPlaying()) {
				player.stop();
			}
			stopped = true;
		}
		finish();
	}

	private synchronized void finish() {
		finished = true;
		notifyAll();
	}

	private synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void send(int what) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = messageId;
			handler.sendMessage(msg);
		}
	}
}
