package com.velrodex.sms.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.drm.DrmContent;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One media item of a slide: its SMIL tag, source name, content type, data (by URI or in memory),
 * timing, and the playback action the player last asked for.
 */
public abstract class MediaModel extends Model implements EventListener {
    protected final Context mContext;
    protected String mTag;
    protected String mSrc;
    protected String mContentType;
    private Uri mUri;
    private byte[] mData;
    protected short mFill;
    protected int mSize;
    protected int mBegin;
    protected int mDuration;
    protected DrmContent mDrmContent;
    private PlaybackAction mAction = PlaybackAction.NO_ACTIVE_ACTION;
    private int mSeekTo;

    /**
     * A null content type or source name is taken from the URI: its stored type and display name,
     * or for a file its extension and file name.
     */
    public MediaModel(Context context, String tag, String contentType, String src, Uri uri) {
        mContext = context;
        mTag = tag;
        mContentType = contentType;
        mSrc = src;
        mUri = uri;
        if (uri != null && (contentType == null || src == null)) {
            readUriInfo(uri);
        }
        mSize = measureSize();
    }

    public MediaModel(Context context, String tag, String contentType, String src, byte[] data) {
        mContext = context;
        mTag = tag;
        mContentType = contentType;
        mSrc = src;
        mData = data;
        mSize = data == null ? 0 : data.length;
    }

    public MediaModel(Context context, String tag, String contentType, String src, DrmContent drmContent) {
        this(context, tag, contentType, src, drmContent.getData());
        mDrmContent = drmContent;
        mUri = drmContent.getUri();
        if (mData == null) {
            mSize = measureSize();
        }
    }

    private void readUriInfo(Uri uri) {
        String name = null;
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver resolver = mContext.getContentResolver();
            type = resolver.getType(uri);
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex < 0) {
                        nameIndex = c.getColumnIndex("_data");
                    }
                    if (nameIndex >= 0) {
                        name = c.getString(nameIndex);
                    }
                    if (type == null && c.getColumnIndex("mime_type") >= 0) {
                        type = c.getString(c.getColumnIndex("mime_type"));
                    }
                }
            } catch (RuntimeException e) {
                AppLogger.logErrorThrowable("MediaModel", "Cannot query " + uri, e);
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name != null && name.indexOf('/') >= 0) {
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        if (type == null && name != null && name.lastIndexOf('.') >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        }
        if (mSrc == null) {
            mSrc = name == null ? "" : name.replace(' ', '_');
        }
        if (mContentType == null) {
            mContentType = type;
        }
    }

    private int measureSize() {
        if (mUri == null) {
            return 0;
        }
        byte[] data = readUri();
        return data == null ? 0 : data.length;
    }

    private byte[] readUri() {
        try (InputStream in = mContext.getContentResolver().openInputStream(mUri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            AppLogger.logErrorThrowable("MediaModel", "Cannot read " + mUri, e);
            return null;
        }
    }

    public String getTag() {
        return mTag;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getContentType() {
        return mContentType;
    }

    public Uri getUri() {
        return mUri;
    }

    void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * The bytes held in memory, or else read from the URI.
     */
    public byte[] getData() {
        return mData != null ? mData : readUri();
    }

    public int getMediaSize() {
        return mSize;
    }

    public int getBegin() {
        return mBegin;
    }

    public void setBegin(int begin) {
        mBegin = begin;
        notifyObservers(true);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
        notifyObservers(true);
    }

    public short getFill() {
        return mFill;
    }

    public void setFill(short fill) {
        mFill = fill;
        notifyObservers(true);
    }

    public boolean isText() {
        return MediaType.TEXT.equals(mTag);
    }

    public boolean isImage() {
        return MediaType.IMAGE.equals(mTag);
    }

    public boolean isVideo() {
        return MediaType.VIDEO.equals(mTag);
    }

    public boolean isAudio() {
        return MediaType.AUDIO.equals(mTag);
    }

    public boolean isVisualMedia() {
        return !isAudio();
    }

    public boolean isDrmProtected() {
        return mDrmContent != null;
    }

    public PlaybackAction getCurrentAction() {
        return mAction;
    }

    public int getSeekTo() {
        return mSeekTo;
    }

    /**
     * Asks the views to start, pause, stop or seek this media; they read it back through
     * getCurrentAction and getSeekTo.
     */
    public void setCurrentAction(PlaybackAction action, int seekTo) {
        mAction = action;
        mSeekTo = seekTo;
        notifyObservers(false);
    }

    /**
     * Turns a SMIL media event into the playback action for the views.
     */
    @Override
    public void handleEvent(Event evt) {
        String type = evt.getType();
        if ("SmilMediaStart".equals(type)) {
            setCurrentAction(PlaybackAction.START, 0);
        } else if ("SmilMediaEnd".equals(type)) {
            setCurrentAction(PlaybackAction.STOP, 0);
        } else if ("SmilMediaPause".equals(type)) {
            setCurrentAction(PlaybackAction.PAUSE, 0);
        } else if ("SmilMediaSeek".equals(type)) {
            setCurrentAction(PlaybackAction.SEEK, mSeekTo);
        }
    }
}
