package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.nextsms.R;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;

/**
 * Decodes an image off the UI path and attaches the resulting part to the compose draft.
 */
class MediaAttachListener
        implements DialogInterface.OnClickListener {
    final ComposeMessageActivity     activity;

    private final Uri imageUri;
    private final PduPartListener mediaResultListener;

    public MediaAttachListener(ComposeMessageActivity activity,Uri uri) {
        this.activity = activity;
        this.mediaResultListener=new PduPartListener(){
        	@Override
			public void onPartReady(PduPart part){

        		Context c=activity;
                Resources res=c.getResources();
                // A null part means decoding failed: a toast is shown and nothing is stored.
                if(part==null)
                {
                    Toast.makeText(c,res.getString(R.string.failed_to_add_media, activity.getPictureTypeName()), Toast.LENGTH_SHORT).show();
                }
                else
                {
		                	// The flag is set before persisting and stays set even if persisting
		                	// fails below.
		                	activity.updateMmsFlag(4, true);
		                    try {
		                        // The part is stored under the draft's row id, so draftUri must
		                        // end in a numeric id.
		                        long id = ContentUris.parseId(activity.draftUri);
		                        Uri partUri = SmsMmsHelper.persistPartReflect(activity.pduPersister, part, id);
		                        activity.attachmentEditor.setImageUri(partUri);
		                        activity.attachmentEditor.setSlideshow(activity.slideshow, 1);
		                    }
		                     catch (MmsException e1) {
		                        Toast.makeText(c,res.getString(R.string.failed_to_add_media, activity.getPictureTypeName()), Toast.LENGTH_SHORT).show();
		                    }
		                    catch (SmsProtocolException e2){
		                    	// A protocol error means the format is unsupported. State and
		                    	// argument errors both report a resize failure.
		                    	ComposeLauncher.showErrorDialog(c,res.getString(R.string.unsupported_media_format, activity.getPictureTypeName()),res.getString(R.string.select_different_media, activity.getPictureTypeName()));
		                    }catch (SmsStateException e3){
		                    	ComposeLauncher.showErrorDialog(c,res.getString(R.string.failed_to_resize_image),res.getString(R.string.resize_image_error_information));
		                    }catch (SmsArgumentException e4){
		                    	ComposeLauncher.showErrorDialog(c,res.getString(R.string.failed_to_resize_image),res.getString(R.string.resize_image_error_information));
		                    }
		                       
		                    
		                
                }
        	
               }
        };
        imageUri=uri;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
      
      // The button pressed is ignored; any click starts the decode.
      ComposeLauncher.decodeImageAsync(activity,imageUri, activity.attachHandler,this.mediaResultListener, true);
    }


    public void attachMedia()
    {
       ComposeLauncher.decodeImageAsync(activity,imageUri, activity.attachHandler,this.mediaResultListener, true);
    }

}
