package com.velrodex.sms.model;

import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.drm.DrmContent;

/**
 * The video of a slide. Its duration is read from the file.
 */
public class VideoModel extends RegionMediaModel {

    public VideoModel(Context context, Uri uri, RegionModel region) {
        this(context, null, null, uri, region);
        MediaLimitProvider.getPolicy().checkVideoType(mContentType);
    }

    public VideoModel(Context context, String contentType, String src, Uri uri, RegionModel region) {
        super(context, MediaType.VIDEO, contentType, src, uri, region);
        mDuration = AudioModel.readDuration(context, uri);
    }

    public VideoModel(Context context, String contentType, String src, DrmContent drmContent,
            RegionModel region) {
        super(context, MediaType.VIDEO, contentType, src, drmContent, region);
    }
}
