/*
 * Shows a 160 dp recording indicator and drives one Speex or AMR recording. startRecord shows the
 * popup, picks the file and sends 211; the handler then starts RecordLoop. The loop creates the
 * recorder under this object's lock and sends 213 ticks. stopRecord uses the same lock and either
 * discards the file or reports it through 212. The package-private fields are the state these
 * classes share.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.im.record.AudioRecorder;
import com.velrodex.im.util.VoiceRecorder;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.io.File;

public class RecordPopup extends PopupWindow {

	
	private Context mContext;
	/**
	 * Built without a Looper argument, so messages run on the thread that created the popup,
	 * including the 213 ticks RecordLoop sends.
	 */
	Handler mHandler;
	private View contentView;
	RecordImageView volumeImage;
	TextView tipText;
	/**
	 * Set true by startRecord. Set false by stopRecord, or by RecordLoop after 60 s or on
	 * interrupt. The loop runs only while it stays true.
	 */
	boolean recording=false;
	Thread recordThread;
	RecordListener listener=null;
	boolean deleting=false;
	private RelativeLayout tipLayout;
	AudioRecorder spxRecorder;
	VoiceRecorder amrRecorder;
	/**
	 * Rebuilt on each successful startRecord as the storage root plus /velrodex/audio/<current
	 * millis> and an extension.
	 */
	String filePath;
	boolean isSpeex=false;
	
	public RecordPopup(Context context,RecordListener listener) {
		super(context);	
		this.mContext=context;		
		this.listener=listener;
		mHandler=new RecordHandler(this);
		contentView = LayoutInflater.from(context).inflate(R.layout.chat_record, null);
		contentView.setBackgroundDrawable(SenderUtils.getThemeDrawable("record_bg"));
		volumeImage=(RecordImageView)contentView.findViewById(R.id.img1);
		
		tipText=(TextView)contentView.findViewById(R.id.tx1);
		tipText.setTextColor(SenderUtils.getThemeColor("record_popwindow_tip_text_color"));
		tipLayout=(RelativeLayout)contentView.findViewById(R.id.layout2);
		
		// 160 dp in pixels: a density of 2.0 gives 320 px per side.
		int size=(int)(160f*SenderUtils.getDensity());
        setWidth(size);
        setHeight(size);
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
        setContentView(contentView);
        
	}

	
	public void showDelete(){
		deleting=true;
		volumeImage.showDeleteIcon();
		contentView.setBackgroundDrawable(SenderUtils.getThemeDrawable("record_delect_bg"));
	}
	
	public void hideDelete(){
		deleting=false;
		volumeImage.resetVoiceLevel();
		contentView.setBackgroundDrawable(SenderUtils.getThemeDrawable("record_bg"));
	}
	
	private void showRecordTip(){
		tipLayout.setVisibility(View.VISIBLE);
		volumeImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(mContext.getString(R.string.speak_to_recrod));
	}
	
	private void showTimeShort(){
		tipLayout.setVisibility(View.VISIBLE);
		volumeImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		volumeImage.setVoiceLevel(-1);
		tipText.setText(mContext.getString(R.string.record_time_short));
	}
	
	
	
	public void startRecord(View parent,boolean isSpeex){
		if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			hideDelete();
			showRecordTip();
			recording=true;
			File dir = new File(SenderUtils.getStorageRoot()
	                + "/velrodex/audio/");
	         // If the directory can't be made, the popup stays shown with recording true, but 211
	         // is never sent.
	         if (dir.exists() || dir.mkdirs()) {
	        	 this.isSpeex=isSpeex;
	        	 filePath=SenderUtils.getStorageRoot()
	                 + "/velrodex/audio/" +System.currentTimeMillis()+(isSpeex?".spx":".amr");
	        	 mHandler.sendEmptyMessage(211);	        	
	         }
			
		}
	}
	
	
	/**
	 * Stops recording; 0 discards the recorded file, any other value keeps it
	 * if the recording is long enough.
	 */
	public synchronized void stopRecord(int stop){
		// Holding this lock while clearing the flag makes a RecordLoop that has not yet entered
		// its start block return without creating a recorder.
		recording=false;
		if(stop==0){
			showDelete();
			if(!TextUtils.isEmpty(filePath)){
				try {
					new File(filePath).delete();
				} catch (Exception e) {
					
				}
			}
			if(recordThread!=null){
				recordThread.interrupt();
			}
			if(isSpeex){
				if(spxRecorder!=null){
					spxRecorder.stop();
				}
			}else {
				if(amrRecorder!=null){
					amrRecorder.stop();
				}
			}
			// The delete background stays visible for 100 ms before 214 closes the popup.
			mHandler.sendEmptyMessageDelayed(214, 100);
		}else {
			boolean isShort=true;
			if(isSpeex){
				if(spxRecorder==null){
					// No recorder exists yet, so the popup just closes and no callback is made.
					dismiss();
				}else {
					isShort=!spxRecorder.hasMinimumDuration();
					if(isShort){
						showTimeShort();
						if(spxRecorder!=null){
							spxRecorder.stop();
						}
						if(recordThread!=null){
							recordThread.interrupt();
						}
						// The short-time tip shows for 300 ms. No 212 is sent, and the file is not
						// deleted.
						mHandler.sendEmptyMessageDelayed(214, 300);
					}else {
						// 212 is only queued: on the handler's thread the listener runs after the
						// recorder stops. Past 60 elapsed seconds nothing is reported.
						if(spxRecorder.getElapsedSeconds()<=60)
							mHandler.sendEmptyMessage(212);
						spxRecorder.stop();
						dismiss();
					}
				}
			}else {
				if(amrRecorder==null){
					dismiss();
				}else{
					isShort=!amrRecorder.isLongEnough();
					if(isShort){
						showTimeShort();
						if(amrRecorder!=null){
							amrRecorder.stop();
						}
						if(recordThread!=null){
							recordThread.interrupt();
						}
						mHandler.sendEmptyMessageDelayed(214, 300);
					}else{
						if(amrRecorder.getElapsedSeconds()<=60)
							mHandler.sendEmptyMessage(212);
						amrRecorder.stop();
						dismiss();
					}
				}
			}
						
		}
	}
	
	@Override
	public void dismiss(){
		tipLayout.setVisibility(View.GONE);
		try {
			super.dismiss();
		} catch (Exception e) {
		}
		
	}
	
}
