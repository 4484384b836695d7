package com.velrodex.sms.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.AppLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The slides of an MMS with their layout. It is built from the parts of a PDU body, following the
 * SMIL part when there is one, and turned back into a PDU body to be saved or sent. The total size
 * of its media is kept, and media that would take it past the message size limit is refused.
 */
public class SlideshowModel extends Model implements Iterable<Slide> {
    private static final String TAG = "SlideshowModel";
    private static final String SMIL_TYPE = "application/smil";

    private final Context mContext;
    private final ArrayList<Slide> mSlides = new ArrayList<>();
    private LayoutModel mLayout;
    private PduBody mPduBody;
    private int mTotalSize;

    private SlideshowModel(Context context, LayoutModel layout) {
        mContext = context;
        mLayout = layout;
    }

    /**
     * An empty slideshow in the default layout.
     */
    public static SlideshowModel createNew(Context context) {
        return new SlideshowModel(context, new LayoutModel());
    }

    public static SlideshowModel createFromMessageUri(Context context, Uri uri) throws MmsException {
        return createFromPduBody(context, getPduBody(context, uri), false);
    }

    /**
     * Reads the body of the stored message at the URI.
     */
    public static PduBody getPduBody(Context context, Uri uri) throws MmsException {
        GenericPdu pdu = PduPersister.getPduPersister(context).load(uri);
        if (!(pdu instanceof MultimediaMessagePdu)) {
            throw new MmsException("Not a multimedia message: " + uri);
        }
        return ((MultimediaMessagePdu) pdu).getBody();
    }

    /**
     * Builds the slides from the SMIL part, or when there is none (or it cannot be read), from the
     * parts in their order, starting a new slide whenever one kind of media comes again or a video
     * follows a sound it would replace. With skipBadParts a part that cannot be made into media is
     * left out; otherwise its error is thrown.
     */
    public static SlideshowModel createFromPduBody(Context context, PduBody body, boolean skipBadParts) {
        SmilDocument smil = null;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            if (SMIL_TYPE.equalsIgnoreCase(typeOf(part)) && part.getData() != null) {
                try {
                    smil = SmilDocument.parse(new String(part.getData(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    AppLogger.logErrorThrowable(TAG, "Unreadable SMIL, using part order", e);
                }
                break;
            }
        }
        SlideshowModel slideshow = smil == null || smil.pars.isEmpty()
                ? fromParts(context, body, skipBadParts) : fromSmil(context, smil, body, skipBadParts);
        slideshow.mPduBody = body;
        return slideshow;
    }

    private static SlideshowModel fromSmil(Context context, SmilDocument smil, PduBody body, boolean skipBadParts) {
        LayoutModel layout;
        if (smil.rootWidth > 0 && smil.rootHeight > 0) {
            ArrayList<RegionModel> regions = new ArrayList<>();
            for (SmilDocument.Region r : smil.regions) {
                regions.add(new RegionModel(r.id, r.fit == null ? "meet" : r.fit, r.left, r.top, r.width, r.height));
            }
            layout = new LayoutModel(new RegionModel(null, 0, 0, smil.rootWidth, smil.rootHeight), regions);
        } else {
            layout = new LayoutModel();
        }
        SlideshowModel slideshow = new SlideshowModel(context, layout);
        for (SmilDocument.Par par : smil.pars) {
            Slide slide = new Slide(slideshow);
            slide.setDuration(par.duration);
            for (SmilDocument.Element element : par.elements) {
                try {
                    slide.add(SmilMediaFactory.createMediaModel(context, element, layout, body));
                } catch (RuntimeException e) {
                    if (!skipBadParts) {
                        throw e;
                    }
                    AppLogger.logErrorThrowable(TAG, "Skipping " + element.src, e);
                }
            }
            slideshow.addSlide(slide);
        }
        return slideshow;
    }

    private static SlideshowModel fromParts(Context context, PduBody body, boolean skipBadParts) {
        SlideshowModel slideshow = createNew(context);
        LayoutModel layout = slideshow.getLayout();
        Slide slide = null;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String type = typeOf(part);
            if (type == null || SMIL_TYPE.equalsIgnoreCase(type)) {
                continue;
            }
            String src = nameOf(part, i);
            MediaModel media;
            try {
                if (type.toLowerCase().contains("vcard")) {
                    VCardMedia vcard = new VCardMedia(context, type, src, part.getDataUri(), layout.getTextRegion());
                    vcard.setName(part.getContentLocation() != null ? part.getContentLocation() : src.getBytes(), part.getCharset());
                    media = vcard;
                } else if (ContentType.isTextType(type)) {
                    media = new MmsTextPart(context, type, src, part.getCharset(), part.getData(), layout.getTextRegion());
                } else if (ContentType.isImageType(type)) {
                    media = new ImageModel(context, type, src, part.getDataUri(), layout.getImageRegion());
                } else if (ContentType.isVideoType(type)) {
                    media = new VideoModel(context, type, src, part.getDataUri(), layout.getImageRegion());
                } else if (ContentType.isAudioType(type)) {
                    media = new AudioModel(context, type, src, part.getDataUri());
                } else {
                    throw new com.velrodex.sms.SmsProtocolException("Unsupported Content-Type: " + type);
                }
            } catch (RuntimeException e) {
                if (!skipBadParts) {
                    throw e;
                }
                AppLogger.logErrorThrowable(TAG, "Skipping " + src, e);
                continue;
            }
            if (slide == null || holdsKindOf(slide, media)) {
                slide = new Slide(slideshow);
                slideshow.addSlide(slide);
            }
            slide.add(media);
        }
        return slideshow;
    }

    private static boolean holdsKindOf(Slide slide, MediaModel media) {
        if (media.isText()) {
            return slide.hasText();
        } else if (media.isImage() || media.isVideo()) {
            return slide.hasImage() || slide.hasVideo() || (media.isVideo() && slide.hasAudio());
        } else if (media.isAudio()) {
            return slide.hasAudio() || slide.hasVideo();
        }
        return slide.hasVcard();
    }

    private static String typeOf(PduPart part) {
        return part.getContentType() == null ? null : new String(part.getContentType());
    }

    private static String nameOf(PduPart part, int index) {
        byte[] name = part.getContentLocation();
        if (name == null) {
            name = part.getName();
        }
        if (name == null) {
            name = part.getFilename();
        }
        if (name == null) {
            name = part.getContentId();
        }
        return name == null ? "part_" + index : new String(name).replace("<", "").replace(">", "");
    }

    public LayoutModel getLayout() {
        return mLayout;
    }

    public int size() {
        return mSlides.size();
    }

    public Slide getSlide(int index) {
        return index >= 0 && index < mSlides.size() ? mSlides.get(index) : null;
    }

    @Override
    public Iterator<Slide> iterator() {
        return mSlides.iterator();
    }

    public void addSlide(Slide slide) {
        add(mSlides.size(), slide);
    }

    public void add(int index, Slide slide) {
        mSlides.add(index, slide);
        for (Object observer : observers) {
            slide.addObserver((IModelChangedObserver) observer);
        }
        for (ModelChangeListener listener : ((ObservableModel) this).observers) {
            slide.addObserver(listener);
        }
        for (MediaModel media : slide) {
            mTotalSize += media.getMediaSize();
        }
        notifyObservers(true);
    }

    public Slide remove(int index) {
        Slide slide = mSlides.remove(index);
        for (MediaModel media : slide) {
            mTotalSize -= media.getMediaSize();
        }
        slide.release();
        notifyObservers(true);
        return slide;
    }

    /**
     * Throws SmsArgumentException when adding this many bytes would pass the message size limit.
     */
    void checkSize(int increase) {
        if (increase > 0) {
            MediaLimitProvider.getPolicy().checkMessageSize(mTotalSize, increase);
        }
    }

    /**
     * Counts media added to or removed from a slide; a slide not yet in the slideshow is counted
     * when it is added.
     */
    void changeSize(Slide slide, int delta) {
        if (mSlides.contains(slide)) {
            mTotalSize += delta;
        }
    }

    /**
     * One slide with at most one medium besides its text: shown as an attachment, not a slideshow.
     */
    public boolean isSimple() {
        if (mSlides.size() != 1) {
            return false;
        }
        Slide slide = mSlides.get(0);
        int media = slide.size() - (slide.hasText() ? 1 : 0);
        return media <= 1;
    }

    /**
     * Tells observers that media was changed from outside, so views show it again.
     */
    public void refresh() {
        notifyObservers(true);
    }

    /**
     * A body with the SMIL part first, then each medium as a part named by its source; media with a
     * stored copy refer to it by URI.
     */
    public PduBody toPduBody() {
        PduBody body = new PduBody();
        PduPart smil = new PduPart();
        smil.setContentId("<smil>".getBytes());
        smil.setContentLocation("smil.xml".getBytes());
        smil.setContentType(SMIL_TYPE.getBytes());
        smil.setData(SmilDocument.create(this).toXml().getBytes(StandardCharsets.UTF_8));
        body.addPart(smil);
        for (Slide slide : mSlides) {
            for (MediaModel media : slide) {
                PduPart part = new PduPart();
                String src = media.getSrc();
                part.setContentLocation(src.getBytes());
                int dot = src.lastIndexOf('.');
                part.setContentId(("<" + (dot > 0 ? src.substring(0, dot) : src) + ">").getBytes());
                String type = media.getContentType();
                part.setContentType((type == null ? "application/octet-stream" : type).getBytes());
                if (media instanceof MmsTextPart) {
                    part.setCharset(((MmsTextPart) media).getCharset());
                    part.setData(media.getData());
                } else if (media.getUri() != null) {
                    part.setDataUri(media.getUri());
                } else {
                    part.setData(media.getData());
                }
                if (type != null && type.toLowerCase().contains("vcard") && !(media instanceof MmsTextPart)) {
                    part.setCharset(CharacterSets.UTF_8);
                }
                body.addPart(part);
            }
        }
        mPduBody = body;
        return body;
    }

    /**
     * After the body has been stored, points each medium at the stored copy of its part.
     */
    public void sync(PduBody body) {
        for (Slide slide : mSlides) {
            for (MediaModel media : slide) {
                PduPart part = body.getPartByContentLocation(media.getSrc());
                if (part != null && part.getDataUri() != null) {
                    media.setUri(part.getDataUri());
                }
            }
        }
        mPduBody = body;
    }

    public PduBody getPduBody() {
        return mPduBody;
    }

    /**
     * Removes slides left with no media, keeping at least one.
     */
    public void finishEditing() {
        for (int i = mSlides.size() - 1; i >= 0 && mSlides.size() > 1; i--) {
            Slide slide = mSlides.get(i);
            if (slide.size() == 0 || (slide.size() == 1 && slide.hasText() && slide.getTextPart().getText().isEmpty())) {
                remove(i);
            }
        }
    }

    /**
     * Throws SmsArgumentException when the media, texts included, pass the message size limit.
     */
    public void prepareForSend() {
        mTotalSize = 0;
        for (Slide slide : mSlides) {
            for (MediaModel media : slide) {
                mTotalSize += media instanceof MmsTextPart ? media.getData().length : media.getMediaSize();
            }
        }
        MediaLimitProvider.getPolicy().checkMessageSize(mTotalSize, 0);
    }

    @Override
    protected void onObserverAttached(IModelChangedObserver observer) {
        mLayout.addObserver(observer);
        for (Slide slide : mSlides) {
            slide.addObserver(observer);
        }
    }

    /** A listener of the slideshow also hears of each slide's changes, as an observer does. */
    @Override
    protected void onObserverAdded(ModelChangeListener listener) {
        for (Slide slide : mSlides) {
            slide.addObserver(listener);
        }
    }

    @Override
    protected void onObserverRemoved(ModelChangeListener listener) {
        for (Slide slide : mSlides) {
            slide.removeObserver(listener);
        }
    }

    @Override
    protected void onObserverDetached(IModelChangedObserver observer) {
        mLayout.removeObserver(observer);
        for (Slide slide : mSlides) {
            slide.removeObserver(observer);
        }
    }

    @Override
    protected void onRelease() {
        mLayout.release();
        for (Slide slide : mSlides) {
            slide.release();
        }
    }
}
