/*
 * Holds the input for one ImageFilterTask run: the image URI, filter type and strength that go to
 * ImageFilterActivity.applyFilter, plus the owning activity.
 */
package com.velrodex.sms.ui;

import android.net.Uri;

class ImageTaskParams {
	final ComposeMessageActivity activity;
	public Uri uri;
	public int filterType;
	public float strength;

	public ImageTaskParams(ComposeMessageActivity activity, Uri uri, int filterType, float strength) {
		super();
		this.activity = activity;
		this.uri = uri;
		this.filterType = filterType;
		this.strength = strength;
	}

}
