package com.velrodex.sms.ui;

/**
 * Lays out a slide's image, text and video areas, each as left, top, width and height.
 */
public interface RegionSetter extends SlideshowView {
    public void setImageRegion(int left, int top, int width, int height);
    public void setTextRegion(int left, int top, int width, int height);
    public void setVideoRegion(int left, int top, int width, int height);

    public void setOnSizeChangedListener(PositionListener listener);
}
