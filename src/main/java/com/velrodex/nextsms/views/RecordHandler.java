/*
 * Handles RecordPopup's message codes on the popup's thread. 211 starts a RecordLoop if still
 * recording, and 212 hands the file path and "<seconds>'s" to the listener. 213 refreshes the
 * level image and the remaining time, and 214 dismisses the popup.
 */
package com.velrodex.nextsms.views;

import android.os.Handler;
import android.os.Message;

import com.velrodex.sender.SenderUtils;

class RecordHandler extends Handler{

	final RecordPopup popup;

	public RecordHandler(RecordPopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==211){
			// stopRecord may run between 211 being sent and being handled; in that case no loop
			// starts.
			if(popup.recording){
				popup.recordThread = new Thread(new RecordLoop(this));
	        	 popup.recordThread.start();
			}
		}else if(msg.what==212){
			if(popup.listener!=null){
				popup.listener.onRecordSaved(popup.filePath,(popup.isSpeex?popup.spxRecorder.getElapsedSeconds():popup.amrRecorder.getElapsedSeconds())+"'s");
			}
		}else if(msg.what==213){
			if(popup.isSpeex){
				if(popup.spxRecorder!=null){
					// While the delete state is shown, level updates are skipped so the delete
					// icon stays visible.
					if(!popup.deleting){
						popup.volumeImage.setVoiceLevel(popup.spxRecorder.getPeakLevel());
					}
					// Remaining time is 60 minus elapsed: 42 elapsed seconds shows 18 through the
					// "audio_time" theme string.
					int totalSeconds=60;
					int elapsedSeconds=popup.spxRecorder.getElapsedSeconds();					
					totalSeconds-=elapsedSeconds;	
					popup.tipText.setText(SenderUtils.getThemeString("audio_time", Integer.valueOf(totalSeconds)));
				}
			}else {
				if(popup.amrRecorder!=null){
					if(!popup.deleting){
						popup.volumeImage.setVoiceLevel(popup.amrRecorder.getAmplitudeLevel());
					}
					int totalSeconds=60;
					int elapsedSeconds=popup.amrRecorder.getElapsedSeconds();
					
					totalSeconds-=elapsedSeconds;	
					popup.tipText.setText(SenderUtils.getThemeString("audio_time", Integer.valueOf(totalSeconds)));
				}
			}
		}else if(msg.what==214){
			popup.dismiss();
		}
	}

	
	
	
}
