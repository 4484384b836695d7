/*
 * Holds the three child views of an inflated gallery row, so GalleryAdapter can rebind a recycled
 * row without calling findViewById again.
 */
package com.velrodex.sms.ui.myhc;

import android.widget.ImageView;
import android.widget.TextView;

public final class GalleryViewHolder
{
	final HcGalleryOnlineActivity activity;

	public ImageView imageView;
    public TextView shortName;
    public TextView description;

	public GalleryViewHolder(HcGalleryOnlineActivity ctx)
    {
        super();
        activity = ctx;
    }
}
