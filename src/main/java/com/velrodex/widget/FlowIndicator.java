package com.velrodex.widget;

/** Shows which page of a ViewFlow is selected, following its scrolling and switches. */
public interface FlowIndicator extends OnViewSwitchListener {
    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);

    int getCurrentIndex();
}
