/*
 * Shows the first slide of a slideshow as a thumbnail in a SlideViewInterface view. refresh takes
 * slide 0, resets the view, and then hands it at most one medium: an image first, else a video,
 * else audio. DRM-protected media never reach the view; a missing-thumbnail bitmap is shown under
 * the media's source name instead. Model change notices are ignored, so the view only changes when
 * refresh is called.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrodex.sms.model.AudioModel;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.Model;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VideoModel;

public class MmsThumbnailPresenter extends Presenter {
    public MmsThumbnailPresenter(Context context,
            ResettableSize view, Model model) {
        super(context, view, model);
    }

    /**
     * Present the first slide of this slide-show in this View.
     */
    @Override
    public void refresh() {
        // The model must be a SlideshowModel and the view a SlideViewInterface, or these casts
        // throw. A null slide 0 leaves the view untouched.
        SlideshowModel slideshow = (SlideshowModel)this.getModel();

        Slide slide = slideshow.getSlide(0);
        if (slide != null) {
            SlideViewInterface slideView = (SlideViewInterface)getView();
            showSlide(slideView, slide);
        }
    }

    @Override
    public void onModelChanged(Model model, boolean dataChanged) {
    }

    private void showSlide(SlideViewInterface view, Slide slide) {
        // reset runs before any medium is set, even when the slide has no image, video or audio.
        view.reset();
        if (slide.hasImage()) {
            showImage(view, slide.getImage());
        } else if (slide.hasVideo()) {
            showVideo(view, slide.getVideo());
        } else if (slide.hasAudio()) {
            showAudio(view, slide.getAudio());
        }
    }

    private void showVideo(SlideViewInterface view, VideoModel video) {
        if (video.isDrmProtected()) {
            showPlaceholder(view, video.getSrc());
        } else {
            view.setVideo(video.getSrc(), video.getUri());
        }

    }

    private void showImage(SlideViewInterface view, ImageModel image) {
        if (image.isDrmProtected()) {
            showPlaceholder(view, image.getSrc());
        } else {
            view.setImage(image.getSrc(), image.getBitmap());
        }
    }

    /**
     * Present an audio file.
     */
    protected void showAudio(SlideViewInterface view, AudioModel audio) {
        if (audio.isDrmProtected()) {
            showPlaceholder(view, audio.getSrc());
        } else {
            view.setAudio(audio.getUri(), audio.getSrc(), audio.getExtras());
        }
    }

    // Shows the missing-thumbnail picture instead of the media
    private void showPlaceholder(SlideViewInterface view, String name) {
        // The placeholder is decoded from resources on every call, and setImage shows it under the
        // protected item's source name.
        Bitmap ib = BitmapFactory.decodeResource(mContext.getResources(),
                com.velrodex.nextsms.R.drawable.ic_missing_thumbnail_picture);
        view.setImage(name, ib);
    }

}
