/*
 * Shows an image attachment in a single ImageView placed in the base frame's content container;
 * setImage fills it and reset empties it.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A basic view for displaying an image attachment thumbnail.
 */
public class ImageAttachmentView extends BaseAttachmentView {



	public ImageAttachmentView(Context context) {
		this(context, null);
	}

	public ImageAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainImage = new ImageView(context);
		setContentView(mainImage);
	}


	/******************************************************************
	 * implementation of the SlidshowView
	 ******************************************************************/

	@Override
	public void setImage(String name, Bitmap bitmap) {
		mainImage.setImageBitmap(bitmap);
	}

	@Override
	public void reset() {
		mainImage.setImageDrawable(null);
	}

	@Override
	public void setVisibility(boolean visible) {
		// The int argument selects View.setVisibility(int), so this shows or hides the whole frame
		// instead of calling itself.
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
