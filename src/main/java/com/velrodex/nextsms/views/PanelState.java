/*
 * Motion phases of HcPanel; onScroll sets TRACKING and onFling sets FLYING.
 */
package com.velrodex.nextsms.views;

enum PanelState {
    ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING
}
