package com.velrodex.sms.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.velrodex.sms.drm.DrmContent;

import java.util.HashMap;

/**
 * The sound of a slide. It has no region; its duration and tags (album, artist) are read from the
 * file.
 */
public class AudioModel extends MediaModel {
    private final HashMap<String, String> mExtras = new HashMap<>();

    public AudioModel(Context context, Uri uri) {
        this(context, null, null, uri);
        MediaLimitProvider.getPolicy().checkAudioType(mContentType);
    }

    public AudioModel(Context context, String contentType, String src, Uri uri) {
        super(context, MediaType.AUDIO, contentType, src, uri);
        mDuration = readDuration(context, uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            putExtra("album", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            putExtra("artist", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        } catch (RuntimeException e) {
            // Not a readable media file: no tags.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public AudioModel(Context context, String contentType, String src, DrmContent drmContent) {
        super(context, MediaType.AUDIO, contentType, src, drmContent);
    }

    private void putExtra(String key, String value) {
        if (value != null) {
            mExtras.put(key, value);
        }
    }

    public HashMap<String, String> getExtras() {
        return mExtras;
    }

    /**
     * The play time in milliseconds, or 0 when the file gives none.
     */
    static int readDuration(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
