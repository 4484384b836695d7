/*
 * Callbacks for the start and end of sliding, tracking and flinging.
 */
package com.velrodex.nextsms.views;

public interface PanelSlideListener {

    public void onSlideStart();

    public void onSlideEnd();

    public void onTrackStart();

    public void onTrackEnd();

    public void onFlingEnd();
}
