/*
 * Feeds a Gallery with thumbnails of the backgrounds held by the owning DoodleActivity. Each
 * thumbnail is an 85 dp square ImageView framed by the gallery item background from the theme. The
 * count comes from backgroundPictures but the images come from backgroundPicturesBre, so the
 * second array must be at least as long as the first.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class BackgroundGalleryAdapter extends BaseAdapter {

    final DoodleActivity activity;
    int backgroundStyle;
    private Context mContext;

    public BackgroundGalleryAdapter(DoodleActivity doodleActivity, Context context) {
        super();
        activity = doodleActivity;
        mContext = context;
        // Reads the first Gallery styleable attribute as the item background resource; this is 0
        // when the theme sets none.
        TypedArray typedarray = doodleActivity.obtainStyledAttributes(R.styleable.Gallery);
        backgroundStyle = typedarray.getResourceId(0, 0);
    }

    public int getCount() {
        return activity.backgroundPictures.length;
    }

    /**
     * Position doubles as item and id.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * A new view is built on every call, and the recycled view is ignored. The side is 85 times
     * the density, e.g. 127 px at density 1.5.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        android.widget.ImageView imageview = new ImageView(mContext);
        activity.getResources();
        imageview.setImageResource(activity.backgroundPicturesBre[i]);
        imageview.setScaleType(ScaleType.FIT_XY);
        imageview
                .setLayoutParams(new android.widget.Gallery.LayoutParams(
                        (int) (85F * SenderUtils.getDensity()),
                        (int) (85F * SenderUtils.getDensity())));
        imageview.setBackgroundResource(backgroundStyle);
        return imageview;
    }
}
