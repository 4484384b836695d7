package com.velrodex.sms.ui;

/**
 * A slide view that places its picture, text and video in the regions of the slide layout and
 * reports when its own size changes, so the regions can be scaled to it.
 */
public interface AdaptableSlideViewInterface extends SlideViewInterface {
    void setOnSizeChangedListener(OnSizeChangedListener listener);

    void setMargins(int left, int top, int width, int height);

    void setPaddings(int left, int top, int width, int height);

    void setLayoutBounds(int left, int top, int width, int height);

    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }
}
