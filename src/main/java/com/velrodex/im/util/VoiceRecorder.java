/*
 * VoiceRecorder wraps MediaRecorder to record microphone audio as AMR narrow-band to a file. It
 * reports elapsed time, capped at 60 seconds, whether the clip passed one second, and a coarse
 * loudness level. Any failure in startRecording, and every stop, releases the recorder, so the
 * next start builds a new one.
 */
package com.velrodex.im.util;

import android.media.MediaRecorder;

public class VoiceRecorder {
	private MediaRecorder recorder = null;
	private long startTime = -1;

	public VoiceRecorder() {

	}

	/**
	 * The format and output file are set only when the recorder is created, so a recorder that
	 * already exists keeps its first path. Any exception releases it and returns false.
	 */
	public boolean startRecording(String targetpath) {
		try {
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(targetpath);
			}
			recorder.prepare();
			recorder.start();
			// getMaxAmplitude reports the peak since its previous call, so this call resets the
			// peak and the first level read covers only the new recording.
			recorder.getMaxAmplitude();
			this.startTime = System.currentTimeMillis();
		} catch (Exception e) {
			this.stop();
			return false;
		}
		return true;
	}

	public boolean isLongEnough() {
		return (recorder != null && this.startTime > 0 && (System
				.currentTimeMillis() - this.startTime) > 1 * 1000);
	}

	public void stop() {
		if (recorder != null) {
			try {
				try {
					recorder.stop();
				} catch (RuntimeException e) {
				}
				recorder.release();
			} catch (IllegalStateException e) {				
			}
			recorder = null;
		}
	}

	public int getElapsedSeconds() {
		if (this.startTime > 0 || recorder != null) {
			final int MAX_SECC= 60;
			long now = System.currentTimeMillis();
			int t=(int) ((now-this.startTime)/1000);
			// For example, 75 seconds of recording reports 60.
			return t>MAX_SECC?MAX_SECC:t;
		}

		return 0;
	}

	public int getAmplitudeLevel() {
		if (recorder == null)
			return 0;
		int a = recorder.getMaxAmplitude();
		// Scales the 0..32767 peak to 0..4; for example, 20000 gives 100000/32768 = 3.
		return ((a * 5) / 32768);
	}
}
