/*
 * ImageView that also carries an int state, starting at 0, and a byte array; neither affects
 * drawing, since onDraw only calls the superclass. setData keeps the caller's own array, so later
 * changes to it show through getData.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HcImageView extends ImageView {
	private int state = 0;
	private byte[] data;
	

	public HcImageView(Context context) {
		super(context);
	}

	public HcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public void setData(byte[] data){
		this.data=data;
	}

	public byte[] getData(){
		return this.data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
