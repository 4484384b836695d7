package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.AudioPart;
import com.velrodex.sms.model.ImagePart;
import com.velrodex.sms.model.MmsModel;
import com.velrodex.sms.model.PicPart;
import com.velrodex.sms.model.SlideItem;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VideoPart;
import com.velrodex.sms.ui.BaseMmsPresenter;
import com.velrodex.sms.ui.MediaView;
import com.velrodex.sms.ui.PresenterView;

/**
 * Presenter that shows only the first slide of the model as a thumbnail.
 */
public class MmsThumbnailPresenter extends BaseMmsPresenter {
    public MmsThumbnailPresenter(Context context, PresenterView view, MmsModel model) {
        super(context, view, model);
    }
    
    /**
     * One media kind is bound per slide, in priority order: image, video, audio, picture. Reset
     * runs before any setter.
     */
    private void bindSlide(MediaView mediaView, SlideItem slide) {
        mediaView.reset();
        
        if (slide.hasImage()) {
            bindImagePart(mediaView, slide.getImage());
        } else if (slide.hasVideo()) {
            bindVideoPart(mediaView, slide.getVideo());
        } else  if (slide.hasAudio()) {
            bindAudioPart(mediaView, slide.getAudio());
        } else if (slide.hasPicture()) {
            bindPicPart(mediaView, slide.getPicture());
        }
    }
    
    private void bindImagePart(MediaView mediaView, ImagePart imagePart) {
        mediaView.setImage(imagePart.getContentType(),
                imagePart.getBitmap());
    }
    
    private void bindVideoPart(MediaView mediaView, VideoPart videoPart) {
        if (videoPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, videoPart.getContentType());
        } else {
            mediaView.setVideo(videoPart.getContentType(),
                    videoPart.getUri());
        }
    }
    
    private void bindPicPart(MediaView mediaView, PicPart picPart) {
        if (picPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, picPart.getContentType());
        } else {
            mediaView.setImage(picPart.getContentType(),
                    picPart.getBitmap());
        }
    }
    
    /**
     * DRM-protected video, picture and audio parts show this fixed resource bitmap instead of
     * their content, tagged with the part's own content type.
     */
    private void bindDrmPlaceholder(MediaView mediaView, String contentType) {
        mediaView.setImage(contentType, BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_mms_drm_protected));
    }

	/**
	 * Left empty, so media changes do not redraw the thumbnail.
	 */
	@Override
	public void onMediaChanged(MmsModel model, boolean dataChanged) {
	}

	protected void bindAudioPart(MediaView mediaView, AudioPart audioPart) {
        if (audioPart.isDrmProtected()) {
            bindDrmPlaceholder(mediaView, audioPart.getContentType());
        } else {
            mediaView.setAudio(audioPart.getUri(),
            		audioPart.getContentType(), audioPart.getExtras()
            		);
        }
    }

	@Override
	public void bindFirstSlide() {
		// mModel must be a SlideshowModel for this cast. A null first slide leaves the view
		// untouched.
		SlideItem firstSlide = ((SlideshowModel) mModel).getSlide(0);
        if (null != firstSlide) {
            bindSlide((MediaView)mView, firstSlide);
        }
		
	}

}
