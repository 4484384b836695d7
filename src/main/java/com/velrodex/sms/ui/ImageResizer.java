package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.google.android.mms.pdu.PduPart;
import com.velrodex.common.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture's size, type and camera rotation, and makes an MMS part of it that fits a box and
 * a byte limit: the picture as it is when it already fits, else scaled, turned upright and saved
 * as JPEG at falling quality until it fits.
 */
public class ImageResizer {
    private static final String TAG = "ImageResizer";
    private static final int MIN_QUALITY = 30;

    private final Context context;
    private final Uri uri;
    private int width;
    private int height;
    private int rotation;
    private String contentType;
    private boolean forceResize;
    private boolean fullSize;

    public ImageResizer(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            AppLogger.logErrorThrowable(TAG, "Cannot read " + uri, e);
        }
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
        contentType = options.outMimeType;
        if (contentType == null) {
            contentType = context.getContentResolver().getType(uri);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                }
            }
        } catch (IOException | RuntimeException e) {
            rotation = 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Degrees clockwise the picture must be turned to stand upright.
     */
    public int getRotation() {
        return rotation;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Re-encodes the picture even when it already fits.
     */
    public void setForceResize(boolean force) {
        forceResize = force;
    }

    /**
     * Keeps the picture's pixels as long as possible, lowering the JPEG quality before the size.
     */
    public void setFullSize(boolean full) {
        fullSize = full;
    }

    /**
     * The number of bytes of the picture at the URI, or 0 when it cannot be read.
     */
    public static int getImageSize(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int size = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                size += n;
            }
            return size;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A part for the picture within maxWidth x maxHeight and maxBytes, or null when the picture
     * cannot be read or made small enough.
     */
    public PduPart createPart(int maxWidth, int maxHeight, int maxBytes) {
        PduPart part = new PduPart();
        int size = getImageSize(context, uri);
        boolean upright = rotation == 0;
        if (!forceResize && upright && size > 0 && size <= maxBytes && width <= maxWidth && height <= maxHeight
                && contentType != null) {
            part.setContentType(contentType.getBytes());
            part.setDataUri(uri);
        } else {
            byte[] data = compressToSize(maxWidth, maxHeight, maxBytes);
            if (data == null) {
                return null;
            }
            part.setContentType("image/jpeg".getBytes());
            part.setData(data);
        }
        String name = part.getData() != null || uri.getLastPathSegment() == null
                ? "image_" + System.currentTimeMillis() + ".jpg" : uri.getLastPathSegment();
        part.setContentLocation(name.getBytes());
        return part;
    }

    /**
     * The picture as upright JPEG bytes within the box and the byte limit, or null.
     */
    public byte[] compressToSize(int maxWidth, int maxHeight, int maxBytes) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        int boxWidth = rotation % 180 == 0 ? maxWidth : maxHeight;
        int boxHeight = rotation % 180 == 0 ? maxHeight : maxWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / options.inSampleSize > boxWidth || height / options.inSampleSize > boxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            AppLogger.logErrorThrowable(TAG, "Cannot decode " + uri, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap upright = rotate(bitmap, rotation);
        if (upright != null && upright != bitmap) {
            bitmap.recycle();
            bitmap = upright;
        }
        int quality = fullSize ? 90 : 80;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxBytes) {
                return out.toByteArray();
            }
            if (fullSize && quality > MIN_QUALITY) {
                quality -= 10;
                continue;
            }
            int w = bitmap.getWidth() * 3 / 4;
            int h = bitmap.getHeight() * 3 / 4;
            if (w < 16 || h < 16) {
                return null;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, w, h, true);
            bitmap.recycle();
            bitmap = smaller;
        }
    }
}
