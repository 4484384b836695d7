/*
 * A GridView that turns off its vertical fading edge when constructed and otherwise measures
 * exactly as its superclass does. setParentHeight keeps the given view in parentView.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HcServiceGridView extends GridView {
	
	private View parentView;


	
	public HcServiceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalFadingEdgeEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	public void onMeasures(){
		
		
	}
	
	

	/**
	 * Only stores the reference; no height is read or applied here.
	 */
	public void setParentHeight(View parent) {
		parentView = parent;
	}

	

	
}
