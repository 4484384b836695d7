package com.velrodex.sms.ui;

/**
 * Something whose width and height can be read and put back with reset.
 */
public interface ResettableSize {
    /**
     * Get the width
     */
    int getWidth();

    /**
     * Get the height
     */
    int getHeight();

    /**
     * Reset its size
     */
    void reset();

}
