package com.velrodex.sms.transaction;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactNames;

import java.io.File;

/**
 * Holds one SMS, MMS or "hc" message row as the medium widget shows it: preview text, thumbnail
 * and previewType.
 */
class WidgetMessageItem {

    String          protocol;
    String          address;
    String          formattedAddress;
    Uri             messageUri;
    int             messageType;
    int             slideCount;
    SlideshowModel  slideshow;
    String          subject    = "";
    String          bodyText;
    Bitmap          thumbnail  = null;
    /**
     * previewType: 0 none, 1 text, 2 image, 3 video frame, 4 audio icon, 5 size notice. Later
     * steps overwrite earlier ones.
     */
    int             previewType  = 0;
    long            messageId;
    long            threadId;
    long            timestamp;
    int             status;
    boolean         hasSubject = false;
    boolean         loaded = false;

    String rawSubject = "";
    Context mContext;
    private String mediaPath;
    private int    mediaSize;
    final HcMediumWidgetProvider provider;
    /**
     * Reads a row from the SMS/MMS cursor. Column 0 is the protocol, 1 the id and 2 the thread;
     * the other columns depend on the protocol.
     */
    WidgetMessageItem(HcMediumWidgetProvider hcMediumWidgetProvider,Context context, Cursor cursor, boolean lazyDownload) {
    	this.provider = hcMediumWidgetProvider;
        rawSubject = "";
        mContext = context;
        protocol = cursor.getString(0);
        messageId = cursor.getLong(1);
        threadId = cursor.getLong(2);
        if ("sms".equals(protocol)){
            messageUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
            address = cursor.getString(3);
            bodyText = cursor.getString(4);
            timestamp = cursor.getLong(5);
            status = cursor.getInt(6);
        }
        else{
        	
            // Every row whose protocol is not "sms" is handled as MMS.
            messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId);
            messageType = cursor.getInt(13);
            EncodedStringValue subject;
            String subStr= cursor.getString(9);
            if (!TextUtils.isEmpty(subStr)) {
            	// Column 10 holds the charset used to decode the subject text in column 9.
            	subject = SmsMmsHelper.newEncodedString(cursor.getInt(10), subStr);
                this.subject = subject.getString();
                rawSubject = this.subject;
                // Checked again after decoding, because a non-empty raw value can decode to empty.
                hasSubject = !TextUtils.isEmpty(this.subject);
                if ( hasSubject)
                	this.subject = mContext.getResources().getString(R.string.inline_subject,
                            this.subject);
            }
            timestamp = cursor.getLong(11);
            // This column holds seconds while SMS dates are already milliseconds, so 1,000 becomes
            // 1,000,000.
            timestamp *= 1000;
            // Runs before status is read. With lazyDownload false nothing is loaded and loaded
            // stays false.
            processMessage(context, lazyDownload);
            status = cursor.getInt(12);
        }
    }

    /**
     * A notification gets only a size notice; any other MMS gets its first slide parsed. Both
     * happen only when lazyDownload is true.
     */
    final void processMessage(Context context, boolean lazyDownload) {
        // 130 is the MMS notification indication type
        if (130 == messageType) {
            if (lazyDownload) {
                showNotification(context);
            }
        } else {
            if (lazyDownload) {
                loadSlideshow(context);
            }
        }
    }
    
    /**
     * Reads a MsgTable row, laid out differently: column 0 is the media type, 9 the address, 10
     * and 11 the media size and path.
     */
    WidgetMessageItem(HcMediumWidgetProvider hcMediumWidgetProvider,Context context, Cursor cursor){
    	this.provider = hcMediumWidgetProvider;
        mContext = context;
        protocol = "hc";
        messageId = cursor.getLong(1);
        threadId = cursor.getLong(2);
        messageUri = ContentUris.withAppendedId(MsgTable.CONTENT_URI, messageId);
        address = cursor.getString(9);
        bodyText = cursor.getString(4);
        timestamp = cursor.getLong(5);
        status = cursor.getInt(6);
        messageType = cursor.getInt(0);
        // Media fields are read only for media types; for type 0 mediaPath stays null.
        if (messageType>0){
            mediaSize = cursor.getInt(10);
            mediaPath = cursor.getString(11);

        }
    }

    /**
     * Replaces bodyText with a size notice. Any load failure is swallowed, which leaves the cursor
     * body and previewType 0.
     */
    private void showNotification(Context context) {
        loaded = true;
        String messageId;

        NotificationInd notifInd;
        PduPersister p = PduPersister.getPduPersister(context);

        try {
            notifInd = (NotificationInd) p.load(messageUri);
            resolveAddress(notifInd.getFrom(), messageUri);

            int sizekb = (int) notifInd.getMessageSize();
            messageId = "<MMS Notification:" + context.getString(R.string.message_size_label)
                    + String.valueOf((sizekb + 1023) / 1024) + mContext.getString(R.string.kilobyte) + ">";
            bodyText=messageId;
            previewType = 5;
        } catch (Exception e) {
        }

    }

    /**
     * Builds the preview from slide 0 only. Errors are swallowed and leave whatever fields were
     * already set.
     */
    private void loadSlideshow(Context context) {
        loaded = true;

        PduPersister p = PduPersister.getPduPersister(context);

        try {
            MultimediaMessagePdu msgPdu = (MultimediaMessagePdu) p.load(messageUri);
            slideshow = SlideshowModel.createFromPduBody(context, msgPdu.getBody(), true);
            slideCount = ComposeLauncher.getSlideshowMediaType(slideshow);
            // 132 is the MMS retrieve confirmation type
            if (132 == messageType) {
                // Only this type has its sender read from the PDU; other types keep the address
                // they already have.
                resolveAddress(((RetrieveConf) msgPdu).getFrom(), messageUri);
            }
            processTextInfo(context, slideshow.getSlide(0));

        } catch (Exception e) {

        }

    }

    /**
     * Text sets previewType 1, then image, video or audio overrides it while bodyText keeps the
     * text. A null text or image model ends the method early.
     */
    private void processTextInfo(Context context, Slide slide) {
        if (slide == null)
            return;

        if (slide.hasText()) {
        	if(slide.getTextPart()==null)
           	 return;
            // subject already carries the inline-subject label added in the constructor.
            if (hasSubject)
            	bodyText = subject + "-" + slide.getTextPart().getText();
            else
            	bodyText = slide.getTextPart().getText();
            previewType = 1;
        }
        if (slide.hasImage()) {
        	if(slide.getImage()==null)
           	 return;
            thumbnail = slide.getImage().getBitmap();
            previewType = 2;
        } else if (slide.hasVideo()) {
        	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mContext, slide.getVideo().getUri());
                thumbnail= 
                		SenderUtils.getVideoFrame(retriever);
            } catch (Exception e) {

            } finally {
                // Released in finally so the retriever is freed even when grabbing the frame
                // fails.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // Set even when no frame was read, in which case thumbnail stays null.
            previewType = 3;
        } else if (slide.hasAudio()) {

            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mms_sound);
            previewType = 4;
        }
    }
    
    /**
     * With no sender in the PDU, the address is looked up by message URI. An empty address gives
     * an empty formattedAddress.
     */
    private void resolveAddress(EncodedStringValue encodedAddress, Uri uri) {
        if (encodedAddress != null) {
            address = encodedAddress.getString();
        } else {
            address = ContactNames.getAddressFromUri(mContext, uri);

        }

        formattedAddress = TextUtils.isEmpty(address) ? "" :ContactCache.getInstance().formatRecipients( mContext,address);
    }
    
    boolean isMms() {
    	return "mms".equals(protocol);
    }
    
    boolean isHcMessage(){
    	return "hc".equals(protocol);
    }
    
    
    
    /**
     * For "hc" messages. Remote media (a path starting with "http") gets only a size notice, like
     * an MMS notification; local files get a thumbnail.
     */
    final void loadThumbnail() {
    	loaded = true;
		 if (mediaPath.startsWith("http")){
			 bodyText = "<MMS Notification:" + mContext.getString(R.string.message_size_label)
		                + String.valueOf((mediaSize + 1023) / 1024) + mContext.getString(R.string.kilobyte) + ">";
	            previewType = 5; 
        	return ;
        }
		 // message types: 1 image, 2 video, 3 audio
		 if (messageType ==1){
	        	// Scaled to a bound of 240.
	        	thumbnail =SenderUtils.loadScaledBitmap(mContext, 240, mediaPath);
	           	 previewType = 2;
	        }else if (messageType ==2){
	        	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		            try {
		                retriever.setDataSource(mContext, Uri.fromFile(new File(mediaPath)));
		                thumbnail= 
		                		SenderUtils.getVideoFrame(retriever);
		            } catch (Exception e) {

		            } finally {
		                try {
		                    retriever.release();
		                } catch (Exception ignored) {
		                }
		            }
		            previewType = 3;
	        }else if (messageType ==3){
	        	 thumbnail = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_mms_sound);
		         previewType = 4;
	        }

    }

}
