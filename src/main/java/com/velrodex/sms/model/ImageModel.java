package com.velrodex.sms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velrodex.sms.drm.DrmContent;

/**
 * The picture of a slide. The bitmap is decoded on demand, sampled down to at most MAX_SIDE pixels
 * a side.
 */
public class ImageModel extends RegionMediaModel {
    private static final int MAX_SIDE = 640;

    public ImageModel(Context context, Uri uri, RegionModel region) {
        this(context, null, null, uri, region);
        MediaLimitProvider.getPolicy().checkImageType(mContentType);
    }

    public ImageModel(Context context, String contentType, String src, Uri uri, RegionModel region) {
        super(context, MediaType.IMAGE, contentType, src, uri, region);
    }

    public ImageModel(Context context, String contentType, String src, DrmContent drmContent,
            RegionModel region) {
        super(context, MediaType.IMAGE, contentType, src, drmContent, region);
    }

    public Bitmap getBitmap() {
        byte[] data = getData();
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The undecoded bytes, for showing an animated GIF frame by frame.
     */
    public byte[] getGifData() {
        return getData();
    }
}
