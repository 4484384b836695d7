/*
 * Describes one media attachment: on construction it normalizes the URI and fills the file name,
 * and for images the pixel size and rotation, from either a content provider row or a file path.
 * getBitmap later uses those stored sizes to decode a downsampled preview, rotates it when
 * auto-rotate is enabled, and keeps the result behind a SoftReference so memory pressure can drop
 * it. Any failure while loading metadata is printed and swallowed, so the object always
 * constructs, possibly with default sizes and the caller's file name.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageResizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MediaAttachment extends ObservableModel {
    /**
     * Width, height and rotation stay 0, 0 and -1 unless the image probe in loadFileInfo or
     * loadContentInfo runs.
     */
    private int imageWidth;
    private int imageHeight;
    private int rotation = -1;
    /**
     * Starts empty so the first getBitmap call decodes; a later call decodes again whenever the
     * cache has been cleared or holds null.
     */
    private SoftReference<Bitmap> bitmapCache = new SoftReference(null);
    protected Context mContext;
    protected String mimeType;
    protected String fileName;
    private Uri uri;
    private final HashMap<String, String> extras;

    public MediaAttachment(Context context, String mimeType, String fileName, Uri uri) {
        uri = SenderUtils.normalizeUri(uri);
        mContext = context;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.uri = uri;
        extras = new HashMap();
        loadMediaInfo(this.uri);
    }

    public MediaAttachment(Context context, String mimeType, String fileName, Uri uri, int extraType, String extraData) {
        uri = SenderUtils.normalizeUri(uri);
        mContext = context;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.uri = uri;
        extras = new HashMap();
        // The type is stored as text, so 3 becomes "3"; getExtras exposes this map only for audio.
        extras.put("extra_type", extraType + "");
        extras.put("extra_data", extraData);
        loadMediaInfo(this.uri);
    }

    /**
     * A URI whose path has no slash keeps the whole path as the file name; a null path throws, and
     * loadMediaInfo catches that.
     */
    private void loadFileInfo(Uri uri) {
        String uriPath = uri.getPath();
        int pos = uriPath.lastIndexOf('/');
        String fileName = pos >= 0 ? uriPath.substring(pos + 1) : uriPath;
        this.fileName = fileName;
        if (isImage()) {
            ImageResizer imageResizer = new ImageResizer(this.mContext, uri);
            this.imageWidth = imageResizer.getWidth();
            this.imageHeight = imageResizer.getHeight();
            this.rotation = imageResizer.getRotation();
        }
    }

    /**
     * Fails with MmsException when the query returns no cursor or no rows, and the caller swallows
     * it.
     */
    private void loadContentInfo(Uri uri) throws MmsException {
        Cursor cursor = SqliteWrapper.query(this.mContext, this.mContext.getContentResolver(), uri, null, null, null, null);
        if (cursor == null) {
            throw new MmsException("Bad URI: " + uri);
        }
        try {
            if (cursor.moveToFirst()) {
                String data;
                try {
                    data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                } catch (IllegalArgumentException e) {
                    data = uri.toString();
                }
                if (data == null) {
                    data = uri.toString();
                }
                // With no slash, lastIndexOf gives -1, so substring(0) keeps the whole string.
                String fileName = data.substring(data.lastIndexOf('/') + 1);
                this.fileName = fileName;
            } else {
                throw new MmsException("Nothing found: " + uri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the cursor is closed in the finally block, so the image probe never overlaps
        // the open query.
        if (isImage()) {
            ImageResizer imageResizer = new ImageResizer(this.mContext, uri);
            this.imageWidth = imageResizer.getWidth();
            this.imageHeight = imageResizer.getHeight();
            this.rotation = imageResizer.getRotation();
        }
    }

    /**
     * Schemes other than content and file leave the metadata untouched; a null scheme throws and
     * is caught here like any other failure.
     */
    private void loadMediaInfo(Uri uri) {
        try {
            if (uri.getScheme().equals("content")) {
                loadContentInfo(uri);
            } else if (uri.getScheme().equals("file")) {
                loadFileInfo(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Uri getUri() {
        return this.uri;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only the exact wildcard type matches, ignoring case, so "image/png" does not count as an
     * image here.
     */
    public boolean isImage() {
        return "image/*".equalsIgnoreCase(this.mimeType);
    }

    public boolean isVideo() {
        return "video/*".equalsIgnoreCase(this.mimeType);
    }

    public boolean isAudio() {
        return "audio/*".equalsIgnoreCase(this.mimeType);
    }

    public Bitmap getBitmap() {
        if (!isImage()) {
            return null;
        }
        Bitmap bitmap = this.bitmapCache.get();
        if (bitmap == null) {
            bitmap = decodeSampledBitmap(480, getUri());
            // rotation is -1 when no image probe ran and 0 when no turn is needed, so both skip
            // rotating.
            if (this.rotation > 0 && SenderConfig.isAutoRotateEnabled(this.mContext)) {
                Bitmap rotatedBitmap = ImageResizer.rotate(bitmap, this.rotation);
                if (rotatedBitmap != null) {
                    // The unrotated source is freed only once a rotated copy exists, so a failed
                    // rotation still returns the original.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = rotatedBitmap;
                }
            }
            // A null decode result is cached too, which behaves like an empty cache on the next
            // call.
            this.bitmapCache = new SoftReference(bitmap);
        }
        return bitmap;
    }

    public HashMap<String, String> getExtras() {
        // Callers get null for every non-audio attachment, even when extras were set through the
        // constructor.
        return isAudio() ? this.extras : null;
    }

    /**
     * Picks a power-of-two inSampleSize from the stored dimensions; for 2000x1500 with reqSize 480
     * it goes 1, 2, 4, 8 and stops at 8 (250x187). Unknown sizes of 0 leave it at 1.
     */
    private Bitmap decodeSampledBitmap(int reqSize, Uri uri) {
        int sampleSize = 1;
        int width = this.imageWidth;
        int height = this.imageHeight;
        // Halve until both dimensions fit within reqSize
        while (width / sampleSize > reqSize || height / sampleSize > reqSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap resizeBitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = this.mContext.getContentResolver().openInputStream(uri);
            resizeBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("", e.getMessage(), e);
                }
            }
        } catch (FileNotFoundException e2) {
            AppLogger.logErrorThrowable("", e2.getMessage(), e2);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e22) {
                    AppLogger.logErrorThrowable("", e22.getMessage(), e22);
                }
            }
        } catch (OutOfMemoryError e3) {
            AppLogger.logErrorThrowable("", e3.getMessage(), e3);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e222) {
                    AppLogger.logErrorThrowable("", e222.getMessage(), e222);
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2222) {
                    AppLogger.logErrorThrowable("", e2222.getMessage(), e2222);
                }
            }
            throw th;
        }
        return resizeBitmap;
    }

}
