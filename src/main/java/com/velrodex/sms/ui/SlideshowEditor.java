/*
 * Edits a SlideshowModel through index-based calls. It adds and removes slides, and sets or
 * removes the text, image, video and audio on a given slide. Each new slide starts with a text
 * part placed in the layout's text region, and the slideshow holds at most 10 slides. Media
 * setters build a model from the resolved Uri and add it to the slide. Video and audio also update
 * the slide's duration. Index checks are left to SlideshowModel and Slide.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AudioModel;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VideoModel;

public class SlideshowEditor {
    private final SlideshowModel slideshow;
    private final Context mContext;

    public SlideshowEditor(Context context, SlideshowModel slideshowModel) {
        mContext = context;
        slideshow = slideshowModel;
    }
    
    /**
     * Appends at the end by passing the current size as the index.
     */
    public boolean addSlide() {
        return addSlideAt(slideshow.size());
    }
    
    public SlideshowModel getSlideshow(){
    	
    	return slideshow;
    }

    /**
     * @param index the position to add the slide
     * @return true if succeed in adding new slide
     */
    public boolean addSlideAt(int index) {
        int numSlides = slideshow.size();
        // Nine slides can still grow to ten. Once there are ten, the call logs a warning and
        // returns false without changing anything.
        if (numSlides < 10) {
            Slide newSlide = new Slide(slideshow);
            
            // Add a text component to the new slide.
            
            MmsTextPart textPart = new MmsTextPart(mContext, "text/plain", 
                    "text_" + numSlides + ".txt", 
                    slideshow.getLayout().getTextRegion());
            newSlide.add(textPart);
            
            slideshow.add(index, newSlide);
            return true;
        } else {
            AppLogger.logWarn("", "The limitation of the number of slides is reached.");            
            return false;
        }
    }

    public void removeSlide(int index) {
        slideshow.remove(index);
    }

    public boolean hasTextAt(int index) {
        return  slideshow.getSlide(index).hasText();
    }

    public boolean hasAudioAt(int index) {
        return  slideshow.getSlide(index).hasAudio();
    }

    public boolean hasVideoAt(int index) {
        return  slideshow.getSlide(index).hasVideo();
    }

    /**
     * Null text is ignored. A slide without a text part gets a new one named from the position.
     * Identical text leaves the existing part untouched.
     */
    public void setTextAt(int position, String text) {
        if (text != null) {
            Slide slide = slideshow.getSlide(position);
            MmsTextPart textPart = slide.getTextPart();
            if (textPart == null) {
    			textPart = new MmsTextPart(mContext, "text/plain", 
    					"text_" + position + ".txt", 
    					slideshow.getLayout().getTextRegion());
        		textPart.setText(text);
                slide.add(textPart);
            } else if (!text.equals(textPart.getText())) {
        		textPart.setText(text);
            }
        }
    }

    /**
     * The image uses the layout's image region. After adding it, the slideshow is refreshed and
     * its media type is recomputed.
     */
    public void setImageAt(int position, Uri uri) throws MmsException {
        ImageModel image = new ImageModel(
                mContext, SenderUtils.resolveMediaUri(uri),
                      slideshow.getLayout().getImageRegion());
        slideshow.getSlide(position).add(image);
        slideshow.refresh();
        ComposeLauncher.getSlideshowMediaType(slideshow);
    }

    /**
     * Video shares the image region. The slide's duration is then updated from the video's length,
     * as it is for audio below.
     */
    public void setVideoAt(int position, Uri uri) throws MmsException {
        VideoModel video = new VideoModel(mContext, SenderUtils.resolveMediaUri(uri),
                slideshow.getLayout().getImageRegion());
        Slide slide = slideshow.getSlide(position);
        slide.add(video);
        slide.updateDuration(video.getDuration());
    }

    public void setAudioAt(int position, Uri uri) throws MmsException {
        AudioModel audio = new AudioModel(mContext, SenderUtils.resolveMediaUri(uri));
        Slide slide = slideshow.getSlide(position);
        slide.add(audio);
        slide.updateDuration(audio.getDuration());
    }

    public void removeImageAt(int position) {
        slideshow.getSlide(position).removeImage();
    }

    public void removeAudioAt(int position) {
        slideshow.getSlide(position).removeAudio();
    }

    public void removeVideoAt(int position) {
        slideshow.getSlide(position).removeVideo();
    }

    /**
     * Negative durations are silently ignored; zero is accepted.
     */
    public void setDurationAt(int position, int duration) {
        if (duration >= 0) {
            slideshow.getSlide(position).setDuration(duration);
        }
    }
    
    /**
     * The given value is passed straight through as the layout type.
     */
    public void setCurrentIndex(int currentIndex){
    	
    	slideshow.getLayout().setLayoutType(currentIndex);
    }
}
