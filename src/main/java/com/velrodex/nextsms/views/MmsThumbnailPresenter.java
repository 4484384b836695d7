/*
 * Binds the first slide of a slideshow model to a thumbnail view through that view's
 * SlideViewInterface. present takes slide 0 and bindSlide resets the view before choosing one
 * media kind in a fixed order: image, then video, then audio, then vCard. Video, audio and vCard
 * parts that report DRM protection get a placeholder bitmap in place of their content. Images are
 * bound straight from their bitmap with no DRM check. onModelChanged does nothing, so a model
 * change shows only after present is called again.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.Presenter;
import com.velrodex.sms.model.AudioModel;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.ObservableModel;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VCardMedia;
import com.velrodex.sms.model.VideoModel;
import com.velrodex.sms.ui.ResettableSize;
import com.velrodex.sms.ui.SlideViewInterface;

public class MmsThumbnailPresenter extends Presenter {
    public MmsThumbnailPresenter(Context context, ResettableSize view, ObservableModel model) {
        super(context, view, model);
    }
    
    private void bindSlide(SlideViewInterface mediaView, Slide slide) {
        // Reset comes first so that each call starts from a reset view before one part is bound.
        mediaView.reset();
        
        // A slide with both an image and audio shows only the image, because the first matching
        // branch wins.
        if (slide.hasImage()) {
            bindImagePart(mediaView, slide.getImage());
        } else if (slide.hasVideo()) {
            bindVideoPart(mediaView, slide.getVideo());
        } else  if (slide.hasAudio()) {
            bindAudioPart(mediaView, slide.getAudio());
        } else if (slide.hasVcard()) {
            // A vCard is shown as an image through setImage, using the bitmap from the VCardMedia.
            bindPicPart(mediaView, slide.getVCard());
        }
    }
    
    private void bindImagePart(SlideViewInterface mediaView, ImageModel imagePart) {
        mediaView.setImage(imagePart.getContentType(),
                imagePart.getBitmap());
    }
    
    private void bindVideoPart(SlideViewInterface mediaView, VideoModel videoPart) {
        if (videoPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, videoPart.getContentType());
        } else {
            mediaView.setVideo(videoPart.getContentType(),
                    videoPart.getUri());
        }
    }
    
    private void bindPicPart(SlideViewInterface mediaView, VCardMedia picPart) {
        if (picPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, picPart.getContentType());
        } else {
            mediaView.setImage(picPart.getContentType(),
                    picPart.getBitmap());
        }
    }
    
    private void bindDrmPlaceholder(SlideViewInterface mediaView, String contentType) {
        // The placeholder is decoded from resources on every call and keeps the real part's
        // content type.
        mediaView.setImage(contentType, BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_mms_drm_protected));
    }

	@Override
	public void onModelChanged(ObservableModel model, boolean dataChanged) {
	}

	protected void bindAudioPart(SlideViewInterface mediaView, AudioModel audioPart) {
        if (audioPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, audioPart.getContentType());
        } else {
            mediaView.setAudio(audioPart.getUri(),
            		audioPart.getContentType(), audioPart.getExtras()
            		);
        }
    }

	@Override
	public void present() {
		// model must be a SlideshowModel for this cast. A null first slide leaves the view
		// untouched.
		Slide firstSlide = ((SlideshowModel) model).getSlide(0);
        if (null != firstSlide) {
            // The view passed to the constructor must also implement SlideViewInterface, or this
            // cast throws ClassCastException.
            bindSlide((SlideViewInterface)view, firstSlide);
        }
		
	}

}
