/*
 * Holds one queued image request and its result: the target view, whether the image is applied as
 * background or foreground, the URL, whether to cache, an adapter to notify, and the decode
 * bounds, plus imageData and bitmap, which DownloadThread fills.
 */
package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ImageTask {

	final ImageLoader owner;

	public int state;

	public ImageView imageView;

	public Bitmap bitmap;

	public String url;

	public byte[] imageData;

	public boolean cacheable;

	public boolean asBackground;

	public BaseAdapter adapter;
	
	public int maxWidth;
	
	public int maxHeight;

	public ImageTask(ImageLoader owner, ImageView imageView, String url,
			Bitmap bitmap, boolean cacheable, boolean asBackground,
			BaseAdapter adapter, int maxWidth, int maxHeight) {
		this.owner = owner;
		this.state = 0;
		this.imageView = imageView;
		this.url = url;
		this.bitmap = bitmap;
		this.cacheable = cacheable;
		this.asBackground = asBackground;
		this.adapter = adapter;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;

	}

	/**
	 * Both overloads need a non-null imageView, which callers check first; this one applies the
	 * downloaded bitmap, and the other applies a cached or default bitmap with the same background
	 * or foreground choice.
	 */
	public void applyBitmap() {
		if (asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void applyBitmap(Bitmap img) {

		if (asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(img));
		} else {
			imageView.setImageBitmap(img);
		}
	}

}
