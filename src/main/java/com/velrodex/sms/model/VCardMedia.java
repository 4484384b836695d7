/*
 * Media part for a vCard attachment: it is not visual media, shows a fixed people icon, and holds
 * a contact name decoded from raw bytes using a stored charset. Playback events set or clear the
 * started flag and notify observers each time.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.mms.pdu.CharacterSets;
import com.velrodex.common.VCardHelper;
import com.velrodex.nextsms.R;

import org.w3c.dom.events.Event;

import java.io.UnsupportedEncodingException;

/**
 * Media part representing a vCard element.
 */
public class VCardMedia extends RegionMediaModel {
	boolean started = true;
    private String mName = "";
    private int charset = 4;

    public VCardMedia(Context mContext, String tag, String src, Uri uri,
            RegionModel callback) {
        super(mContext, MediaType.VCARD, tag, src, uri, callback);
    }

    @Override
    public boolean isVisualMedia() {
        return false;
    }
    
    @Override
    public void handleEvent(Event evt) {
        // A start event sets started; any other event clears it unless mFill is 1, and observers
        // are notified in both cases.
        if (evt.getType().equals("SmilMediaStart")) {
            started = true;
        } else if (mFill != 1) {
          started = false;
        }
        notifyObservers(false);
    }

    /**
     * Decodes the icon resource anew on each call.
     */
    public Bitmap getBitmap() {
        return BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_vcard_people);
    }
    
    public String getName(){
        return mName;
    }

    /**
     * The bytes are decoded with the given charset, then the name is extracted from the text.
     */
    public void setName(byte[] mName,int charset){
        // charset is stored first because decodeName reads the field, not a parameter.
        this.charset=charset;
        this.mName = VCardHelper.extractName(decodeName(mName));
    }

    // charset 0 means no specific charset: use the platform default
    private String  decodeName( byte[] rawBytes)
    {
      if (rawBytes != null) {
    	        // If the charset's MIME name is unsupported, the catch decodes with the platform
    	        // default instead; null bytes give an empty name.
    	        try {
    	        	if(charset==0){
    	        		return new String(rawBytes);
    	        	}
    	        	else
    	        		return new String(rawBytes, CharacterSets.getMimeName(charset));
    	        } catch (UnsupportedEncodingException e){
    	              return new String(rawBytes);
    	        }
    	 } else {
    	        return "";
    	 }
    }
}
