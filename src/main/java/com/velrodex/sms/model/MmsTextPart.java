package com.velrodex.sms.model;

import android.content.Context;

import com.google.android.mms.pdu.CharacterSets;
import com.velrodex.sms.drm.DrmContent;

import java.io.UnsupportedEncodingException;

/**
 * The text of a slide, kept decoded and encoded again in its charset when the message is built.
 */
public class MmsTextPart extends RegionMediaModel {
    private final int mCharset;
    private CharSequence mText;

    public MmsTextPart(Context context, String contentType, String src, RegionModel region) {
        this(context, contentType, src, CharacterSets.UTF_8, new byte[0], region);
    }

    public MmsTextPart(Context context, String contentType, String src, int charset, byte[] data,
            RegionModel region) {
        super(context, MediaType.TEXT, contentType, src, data, region);
        mCharset = charset == CharacterSets.ANY_CHARSET ? CharacterSets.UTF_8 : charset;
        mText = decode(data);
    }

    public MmsTextPart(Context context, String contentType, String src, int charset,
            DrmContent drmContent, RegionModel region) {
        super(context, MediaType.TEXT, contentType, src, drmContent, region);
        mCharset = charset == CharacterSets.ANY_CHARSET ? CharacterSets.UTF_8 : charset;
        mText = decode(drmContent.getData());
    }

    private String decode(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return mCharset == 0 ? new String(data) : new String(data, CharacterSets.getMimeName(mCharset));
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getText() {
        return mText == null ? "" : mText.toString();
    }

    public void setText(CharSequence text) {
        mText = text;
        mSize = getData().length;
        notifyObservers(true);
    }

    public int getCharset() {
        return mCharset;
    }

    @Override
    public byte[] getData() {
        try {
            return getText().getBytes(CharacterSets.getMimeName(mCharset));
        } catch (UnsupportedEncodingException e) {
            return getText().getBytes();
        }
    }
}
