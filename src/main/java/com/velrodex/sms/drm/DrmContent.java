package com.velrodex.sms.drm;

import android.net.Uri;

/**
 * A DRM-wrapped MMS part. No DRM agent runs in this app, so the content is kept as it came; the
 * type of the wrapped media is read from the headers of an OMA DRM message.
 */
public class DrmContent {
    private static final String DRM_MESSAGE = "application/vnd.oma.drm.message";

    private final String mType;
    private final Uri mUri;
    private final byte[] mData;

    public DrmContent(String type, Uri uri, byte[] data) {
        mType = type;
        mUri = uri;
        mData = data;
    }

    /**
     * The type of the media inside: for a DRM message, its first Content-Type header; otherwise the
     * type the part was declared with.
     */
    public String getContentType() {
        if (DRM_MESSAGE.equalsIgnoreCase(mType) && mData != null) {
            String head = new String(mData, 0, Math.min(mData.length, 1024), java.nio.charset.StandardCharsets.ISO_8859_1);
            for (String line : head.split("\r?\n")) {
                if (line.isEmpty() && head.indexOf("Content-Type") < 0) {
                    break;
                }
                if (line.regionMatches(true, 0, "Content-Type:", 0, 13)) {
                    return line.substring(13).trim();
                }
            }
        }
        return mType;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
