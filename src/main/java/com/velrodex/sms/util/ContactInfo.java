/*
 * Holds one contact's fields plus its photo. It keeps the raw photo bytes and a softly held
 * decoded bitmap, which the owning ContactCache decodes again after the collector clears it.
 */
package com.velrodex.sms.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class ContactInfo {

    public String name;
    public String phone;
    public String email;
    public String address;
    public String title;
    public long pid;
    public long id;
    public int presence;
    public int flags;
    boolean dirty;
    private boolean stale;
    /**
     * Decodes photoData in getBitmap; it must be non-null whenever a photo has been set.
     */
    final ContactCache decoder;
    public boolean hasPhoto;
    public SoftReference<Bitmap> photoRef;
    public byte[] photoData;
    public boolean selected;
    
    public boolean isStale() {
        return stale;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    public ContactInfo(ContactCache decoder) {
        this.decoder = decoder;
        this.hasPhoto = false;
        this.photoRef = null;
        this.photoData = null;
        this.selected = false;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=" + name);
        sb.append(", phone=" + phone);
        sb.append(", pid=" + pid);
        sb.append(", presence=" + presence);
        sb.append(", stale=" + stale);
        return sb.toString();
    }
    
   
    /**
     * Returns null when no photo was set. Otherwise it decodes photoData again if the soft
     * reference is missing or cleared; the result can still be null if decodeBitmap returns null
     * or the reference is cleared at once.
     */
    public Bitmap getBitmap() {
    	if (this.hasPhoto) {
	    	// Decode again when the cached bitmap was collected
	    	if ((this.photoRef == null || this.photoRef.get() == null) && (this.photoData != null && this.photoData.length > 0)) {
	    		this.photoRef = new SoftReference<Bitmap>(decoder.decodeBitmap(this.photoData));
	    	}
	    	
	    	if (this.photoRef != null && this.photoRef.get() != null)
	    		return this.photoRef.get();
	    	
    	}
    	return null;
    }
    
    /**
     * Null or empty data is ignored, so an earlier photo and hasPhoto stay as they were. photoRef
     * is not reset, so getBitmap keeps returning the old bitmap until the collector clears it.
     */
    public void setPhotoData(byte[] data) {
    	if (data != null && data.length > 0) {
    		this.photoData = data;
    		this.hasPhoto = true;
    	}
    }
    
    public byte[] getPhotoData() {
    	return this.photoData;
    }
}
