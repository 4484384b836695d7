package com.velrodex.sms.model;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One slide of a slideshow: at most one text, one picture or video, one sound and one vCard, shown
 * together for the slide's duration. Adding media of a kind the slide already holds replaces it;
 * a video also replaces the picture and the sound, since they cannot play beside it.
 */
public class Slide extends Model implements Iterable<MediaModel>, EventListener {
    public static final int DEFAULT_DURATION = 5000;

    private final ArrayList<MediaModel> mMedia = new ArrayList<>();
    private final SlideshowModel mParent;
    private MmsTextPart mText;
    private ImageModel mImage;
    private VideoModel mVideo;
    private AudioModel mAudio;
    private VCardMedia mVCard;
    private int mDuration = DEFAULT_DURATION;
    private boolean mVisible = true;

    public Slide(SlideshowModel parent) {
        mParent = parent;
    }

    /**
     * Adds the media, replacing media it cannot stand beside. The slideshow's size limit is checked
     * first, and SmsArgumentException leaves the slide as it was.
     */
    public boolean add(MediaModel media) {
        if (media == null) {
            return false;
        }
        ArrayList<MediaModel> replaced = new ArrayList<>();
        if (media.isText()) {
            replaced.add(mText);
        } else if (media.isImage()) {
            replaced.add(mImage);
            replaced.add(mVideo);
        } else if (media.isVideo()) {
            replaced.add(mImage);
            replaced.add(mVideo);
            replaced.add(mAudio);
        } else if (media.isAudio()) {
            replaced.add(mAudio);
            replaced.add(mVideo);
        } else if (media instanceof VCardMedia) {
            replaced.add(mVCard);
        }
        int freed = 0;
        for (MediaModel old : replaced) {
            if (old != null) {
                freed += old.getMediaSize();
            }
        }
        if (mParent != null) {
            mParent.checkSize(media.getMediaSize() - freed);
        }
        for (MediaModel old : replaced) {
            if (old != null) {
                remove(old);
            }
        }
        if (media.isText()) {
            mText = (MmsTextPart) media;
        } else if (media.isImage()) {
            mImage = (ImageModel) media;
        } else if (media.isVideo()) {
            mVideo = (VideoModel) media;
        } else if (media.isAudio()) {
            mAudio = (AudioModel) media;
        } else if (media instanceof VCardMedia) {
            mVCard = (VCardMedia) media;
        }
        mMedia.add(media);
        for (Object observer : observers) {
            media.addObserver((IModelChangedObserver) observer);
        }
        for (ModelChangeListener listener : ((ObservableModel) this).observers) {
            media.addObserver(listener);
        }
        if (mParent != null) {
            mParent.changeSize(this, media.getMediaSize());
        }
        if (media.isAudio() || media.isVideo()) {
            updateDuration(media.getDuration());
        }
        notifyObservers(true);
        return true;
    }

    private boolean remove(MediaModel media) {
        if (media == null || !mMedia.remove(media)) {
            return false;
        }
        if (media == mText) {
            mText = null;
        } else if (media == mImage) {
            mImage = null;
        } else if (media == mVideo) {
            mVideo = null;
        } else if (media == mAudio) {
            mAudio = null;
        } else if (media == mVCard) {
            mVCard = null;
        }
        if (mParent != null) {
            mParent.changeSize(this, -media.getMediaSize());
        }
        media.release();
        notifyObservers(true);
        return true;
    }

    public void clearMedia() {
        for (MediaModel media : new ArrayList<>(mMedia)) {
            remove(media);
        }
    }

    public int size() {
        return mMedia.size();
    }

    public MediaModel getMedia(int index) {
        return mMedia.get(index);
    }

    @Override
    public Iterator<MediaModel> iterator() {
        return mMedia.iterator();
    }

    public boolean hasText() {
        return mText != null;
    }

    public boolean hasImage() {
        return mImage != null;
    }

    public boolean hasVideo() {
        return mVideo != null;
    }

    public boolean hasAudio() {
        return mAudio != null;
    }

    public boolean hasVcard() {
        return mVCard != null;
    }

    public MmsTextPart getTextPart() {
        return mText;
    }

    public ImageModel getImage() {
        return mImage;
    }

    public VideoModel getVideo() {
        return mVideo;
    }

    public AudioModel getAudio() {
        return mAudio;
    }

    public VCardMedia getVCard() {
        return mVCard;
    }

    public boolean removeText() {
        return remove(mText);
    }

    public boolean removeImage() {
        return remove(mImage);
    }

    public boolean removeVideo() {
        return remove(mVideo);
    }

    public boolean removeAudio() {
        return remove(mAudio);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
        notifyObservers(true);
    }

    /**
     * Lengthens the slide so that media of the given play time fits in it; it never shortens.
     */
    public void updateDuration(int duration) {
        if (duration > mDuration) {
            setDuration(duration);
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        notifyObservers(false);
    }

    /**
     * The player shows the slide on SmilSlideStart and hides it on SmilSlideEnd.
     */
    @Override
    public void handleEvent(Event evt) {
        if ("SmilSlideStart".equals(evt.getType())) {
            setVisible(true);
        } else if ("SmilSlideEnd".equals(evt.getType())) {
            setVisible(false);
        }
    }

    @Override
    protected void onObserverAttached(IModelChangedObserver observer) {
        for (MediaModel media : mMedia) {
            media.addObserver(observer);
        }
    }

    @Override
    protected void onObserverDetached(IModelChangedObserver observer) {
        for (MediaModel media : mMedia) {
            media.removeObserver(observer);
        }
    }

    /** A listener of the slide also hears of its media's changes, as an observer does. */
    @Override
    protected void onObserverAdded(ModelChangeListener listener) {
        for (MediaModel media : mMedia) {
            media.addObserver(listener);
        }
    }

    @Override
    protected void onObserverRemoved(ModelChangeListener listener) {
        for (MediaModel media : mMedia) {
            media.removeObserver(listener);
        }
    }

    @Override
    protected void onRelease() {
        for (MediaModel media : mMedia) {
            media.release();
        }
    }
}
