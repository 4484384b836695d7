/*
 * Declares what a slideshow view must offer. This covers showing or removing a slide by index, and
 * setting text, image, audio and video with separate visibility switches. It also covers showing
 * or hiding the controls and progress, and setting how images fit their region. It inherits size
 * resetting from ResettableSize.
 */
package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

public interface SlideshowView extends ResettableSize {
    public void showSlideAt(int index);

    public void removeSlideAt(int position);

    public void clearContent();

	public void startAudio();

    /**
     * Audio is given as a Uri with a name and a map of extra values.
     */
    public void setAudio(Uri audio, String name, Map<String, ?> extras);

    public void setImage(String name, Bitmap bitmap);

	public void setImageVisibility(boolean visible);

	public void setText(String name, String text);

	public void setTextVisibility(boolean visible);

    public void setVideo(String name, Uri video);

    public void setVideoVisibility(boolean visible);

	public void showControls();
    public void hideControls();
    public void showProgress();
    public void hideProgress();
	
    /**
     * The fit mode is passed as a string.
     */
    public void setImageRegionFit(String fit);
}
