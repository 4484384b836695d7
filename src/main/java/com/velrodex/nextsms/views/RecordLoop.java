package com.velrodex.nextsms.views;

import com.velrodex.im.record.AudioRecorder;
import com.velrodex.im.util.VoiceRecorder;

/**
 * Background loop that starts the recorder, then polls it every 100 ms until recording is cleared.
 */
class RecordLoop implements  Runnable{

	final RecordHandler handler;

	public RecordLoop(RecordHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		// The Speex recorder is bound to its file, so each recording gets a new one on the popup's
		// current path. The AMR recorder is created once and takes the path on each start.
		// stopRecord holds the popup's lock too: one that came first leaves nothing to start, and
		// one that comes later finds the recorder started.
		synchronized(handler.popup){
			if(!handler.popup.recording)
				return;
			if(handler.popup.isSpeex){
				handler.popup.spxRecorder=new AudioRecorder(handler.popup.filePath);
				handler.popup.spxRecorder.start();
			}else {
				if(handler.popup.amrRecorder==null)
					handler.popup.amrRecorder=new VoiceRecorder();
				handler.popup.amrRecorder.startRecording(handler.popup.filePath);
			}
		}
		while(handler.popup.recording){
			int elapsedSeconds=0;
			if(handler.popup.isSpeex)
				elapsedSeconds=handler.popup.spxRecorder.getElapsedSeconds();
			else {
				elapsedSeconds=handler.popup.amrRecorder.getElapsedSeconds();
			}
			// At 60 seconds the loop stops itself and asks the handler's thread to stop and keep
			// the recording.
			if(elapsedSeconds>=60){
				handler.popup.recording=false;
				handler.post(new RecordLoopPost(this));
				continue;
			}
			// A negative elapsed time ends the loop at once. Any other value queues a UI refresh
			// (213).
			if(elapsedSeconds>=0){
				handler.popup.mHandler.sendEmptyMessage(213);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					handler.popup.recording=false;
				}
			}else {
				handler.popup.recording=false;
				break;
			}
		}
	}
	
}
