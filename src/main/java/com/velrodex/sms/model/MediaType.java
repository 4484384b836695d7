package com.velrodex.sms.model;

/**
 * The SMIL tags of slide media, and the content type a vCard part is sent with.
 */
public class MediaType {
    public static final String TEXT = "text";
    public static final String IMAGE = "img";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String VCARD = "vcard";
    public static final String REF = "ref";
    public static final String VCARD_TYPE = "text/x-vCard";

    /**
     * The SMIL presentation of the slideshow, for the slideshow player.
     */
    public static org.a.a.b.f createDocument(SlideshowModel slideshow) {
        return SmilDocument.create(slideshow);
    }
}
