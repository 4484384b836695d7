package com.velrodex.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 as the stored blacklists and MIME parts use it.
 */
public class ByteCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(decodeToBytes(text), StandardCharsets.UTF_8);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decodeToBytes(String text) {
        return decode(text.getBytes(StandardCharsets.US_ASCII));
    }
}
