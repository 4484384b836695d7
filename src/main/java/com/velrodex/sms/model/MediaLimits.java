/*
 * Enforces a total message size limit and the accepted image, audio and video content types,
 * throwing an SMS exception when a check fails. Once setContext has stored a context, the limit
 * comes from SenderUtils in kilobytes; before that, maxMessageSize is used. The type lists are
 * built once, when the class loads.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.google.android.mms.ContentType;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsRuntimeException;

import java.util.ArrayList;

public class MediaLimits implements MediaLimitPolicy {
    /**
     * Fallback limit in bytes (300 * 1024 = 307200). checkMessageSize overwrites it with each
     * limit it computes, so later fallbacks reuse the last value.
     */
    public static int maxMessageSize = 300 * 1024;//300kb
    /**
     * Turns the kilobyte setting into bytes, so 500 becomes 512000; if the lookup throws, the
     * current maxMessageSize is kept.
     */
    static public int currentMaxSize() {
        int size = maxMessageSize;
        if(mContext != null){
            try{
                size = 1024*SenderUtils.getMaxMmsSizeKb(mContext);
            }catch (Exception e){

            }
        }
        return size;
    }
    private static Context mContext = null;
    private static final ArrayList<String> imageTypes = buildImageTypes();
    private static final ArrayList<String> audioTypes = ContentType.getAudioTypes();
    private static final ArrayList<String> videoTypes = ContentType.getVideoTypes();

    /**
     * Appends PNG and GIF when ContentType's list lacks them, so both are always accepted.
     */
    public static ArrayList<String> buildImageTypes() {
        ArrayList<String> list = ContentType.getImageTypes();
        if (list.indexOf(ContentType.IMAGE_PNG) < 0) {
            list.add(ContentType.IMAGE_PNG);
        }

        if (list.indexOf(ContentType.IMAGE_GIF) < 0) {
            list.add(ContentType.IMAGE_GIF);
        }
        return list;
    }

    public MediaLimits() {

    }

    static public void setContext(Context c) {
        mContext = c;
    }


    @Override
    public void checkMessageSize(int currentSize, int increaseSize) {
        if (currentSize < 0 || increaseSize < 0) {
            throw new SmsRuntimeException("Negative message size or increase size");
        }
        int finalSize = currentSize + increaseSize;
        maxMessageSize = currentMaxSize();
        // finalSize < 0 catches int overflow of the sum. With the default limit, 300000 plus 10000
        // gives 310000, which is over 307200, so SmsArgumentException is thrown.
        if (finalSize < 0 || finalSize > maxMessageSize) {
            throw new SmsArgumentException("Exceed message size limitation");
        }
    }

    @Override
    public void checkPartSize(int decodedLen, int partSizeAllowed) {
    }

    @Override
    public void checkImageType(String contentType) {
        if (contentType == null) {
            throw new SmsRuntimeException("Null content type to be check");
        }
        if (!imageTypes.contains(contentType)) {
            throw new SmsProtocolException("Unsupported image content type : " + contentType);
        }
    }

    @Override
    public void checkAudioType(String contentType) {
        if (contentType == null) {
            throw new SmsRuntimeException("Null content type to be check");
        }
        if (!audioTypes.contains(contentType)) {
            throw new SmsProtocolException("Unsupported audio content type : " + contentType);
        }
    }

    @Override
    public void checkVideoType(String contentType) {
        if (contentType == null) {
            throw new SmsRuntimeException("Null content type to be check");
        }
        if (!videoTypes.contains(contentType)) {
            throw new SmsProtocolException("Unsupported video content type : " + contentType);
        }
    }
}
