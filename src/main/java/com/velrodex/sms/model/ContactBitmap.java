/*
 * Wraps one contact Bitmap, which stays null when built with no argument.
 */
package com.velrodex.sms.model;

import android.graphics.Bitmap;

public class ContactBitmap {

	private Bitmap mBm = null;
	
	public ContactBitmap(){
		
	}
	public ContactBitmap(Bitmap bm){
		mBm = bm;
	}

	public Bitmap getBitmap() {
		return mBm;
	}
}
