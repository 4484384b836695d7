/*
 * A vertical LinearLayout that shows one image as an animated GIFView above a button and a
 * progress bar, and hands that image to the picking activity as an attachment. Each constructor
 * inflates the layout and then calls onFinishInflate itself. That call binds the button, disables
 * it and shows the progress bar. A later setImageBytes call supplies the bytes, hides the progress
 * bar, swaps in a new GIFView and enables the button. Clicking the button writes the bytes to a
 * cache file, asks the media scanner to index it, looks up its media Uri and passes it to
 * ImagePickerActivity.attachImage.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScanner;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdSenseSpec;
import com.velrodex.common.Logger;
import com.velrodex.common.SkinManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.Constants;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImagePickerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ImagePreview extends LinearLayout {
	/**
	 * Bytes of the image on show, set by setImageBytes and written out by sendImageAttachment;
	 * while null, clicking the button does nothing.
	 */
	private byte[] imageBytes;
	private String source;
	private Button previewButton;
	private AdWhirlLayout adWhirlLayout;
	private AdSenseSpec adSenseSpec;
	/**
	 * At most one GIFView child exists at a time; every replacement removes and releases the
	 * previous one first.
	 */
	private GIFView gifView = null;
	private String label = "";
	private ProgressBar mProgressBar;
	/**
	 * Position given to the five-argument constructor; -1 when another constructor is used.
	 */
	int index = -1;
	public ImagePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImagePreview(Context context, String source, byte[] imageBytes,String label) {
		super(context);

		this.source = source;
		this.imageBytes = imageBytes;
        this.imageBytes = null;
        this.label = label;
		this.inflate(context, R.layout.yc_image_preview, this);
		SkinManager.applySkin(R.layout.yc_image_preview, this);	
		onFinishInflate();
	}
	
	public ImagePreview(Context context, String source, byte[] imageBytes,String label,int index) {
		super(context);

		this.source = source;
		this.imageBytes = imageBytes;
        this.imageBytes = null;
        this.label = label;
        this.index = index;
		this.inflate(context, R.layout.yc_image_preview, this);
		onFinishInflate();
		
	}
	
	public ImagePreview(Context context, String source) {
		super(context);

		this.source = source;
		
		this.inflate(context, R.layout.yc_image_preview, this);
		
		SkinManager.applySkin(R.layout.yc_image_preview, this);
		
		
		onFinishInflate();
	}
	
		
	/**
	 * Uses one fixed cache path, so each send overwrites the file from the previous send. If the
	 * parent directory cannot be created, the method logs and returns without attaching anything.
	 */
	final void sendImageAttachment() {
        byte[] b = imageBytes;

        try {
            if (b != null) {
                String name = Constants.BASE_DIR + "cache/hc_attach_cache.gif";
                File f = new File(name);

                if (!f.exists()) {
                    File parent = f.getParentFile();

                    if (!parent.exists()) {
                        if (!parent.mkdirs()) {
                            Logger.log("",
                                "select images mkdirs for " + parent.getPath() +
                                " failed!");

                            return;
                        }
                    }

                    // The empty file is created only when missing; writeToFile then fills it with
                    // the current bytes.
                    f.createNewFile();
                }

                SenderUtils.writeToFile(imageBytes, f);
                // Asks the media scanner to index the file so that findMediaUri can resolve it to
                // a content Uri; until scanning finishes, the lookup can return null.
                getContext()
                    .sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(f)));

                Uri uri = SenderUtils.findMediaUri(getContext(), name);

                // Retry once after giving the media scanner time to index the file.
                if (uri == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    uri = SenderUtils.findMediaUri(getContext(), name);
                }

                ((ImagePickerActivity) getContext()).attachImage(uri);
            }
        } catch (IOException ex) {
        }
    }
	
	private MediaScanner createMediaScanner() {
		return new MediaScanner(getContext(), "external");
	}

	/**
	 * Calling this again does nothing, because gifView is set to null after release.
	 */
	public void releaseGif(){
		if(gifView!=null){
			this.removeView(gifView);
			gifView.releaseGif();
			gifView=null;
		}
	}
	
	public void onRecycle(){
	}
		
	/**
	 * A null argument is ignored, leaving the current image, the progress bar and the button state
	 * as they are.
	 */
	public void setImageBytes(byte[] imageBytes) {
		
		if(imageBytes!=null){
			this.imageBytes = imageBytes;
			if(mProgressBar!=null)
				mProgressBar.setVisibility(View.GONE);
	
			ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
			if (gifView != null) {
				this.removeView(gifView);
				gifView.releaseGif();
				gifView=null;
			}

			gifView=new GIFView(getContext(),in);
			this.addView(gifView);
			try {
				// Closing a ByteArrayInputStream has no effect, so the empty catch never runs in
				// practice.
				in.close();
			} catch (IOException e) {
			}
			
	    	previewButton.setEnabled(true);
	        this.setOrientation(LinearLayout.VERTICAL);	
	        
	        
		}	
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View mainLL = findViewById(R.id.mainLL);
		SenderUtils.applyBackground((Activity)getContext(), mainLL);
		previewButton = (Button) findViewById(R.id.Button01);
		previewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendImageAttachment();
			}
		});
		previewButton.setEnabled(false);
		mProgressBar = (ProgressBar)findViewById(R.id.progess_indicator);
		mProgressBar.setVisibility(View.VISIBLE);
		
		// A GIFView is built here only if bytes are already set; otherwise the progress bar stays
		// visible until setImageBytes is called.
		if(imageBytes!=null){
			ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
			if (gifView != null) {
				this.removeView(gifView);
				gifView.releaseGif();
				gifView=null;
			}
			   
			gifView=new GIFView(getContext(),in);
			this.addView(gifView);
			this.setOrientation(LinearLayout.VERTICAL);	
		}
	}
}
