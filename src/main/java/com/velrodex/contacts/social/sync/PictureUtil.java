package com.velrodex.contacts.social.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Friend pictures: download, the cache files under the app's cache folder, and the bytes a
 * contact photo row takes.
 */
public class PictureUtil {

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Writes text as the whole file; a failure leaves no cache entry. */
    public static void writeToFile(String text, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            file.delete();
        }
    }

    /** The file's text, or null when there is no such file. */
    public static String readFromFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The cached picture, or null when none is cached. */
    public static Bitmap readBitmap(File file) {
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void saveBitmap(File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            file.delete();
        }
    }

    /** The picture at url, or null when it can't be fetched or decoded. */
    public static Bitmap downloadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            byte[] data = readAll(new URL(url).openStream());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
