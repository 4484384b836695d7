/*
 * Flips the handle transition of CustomPopup when its drawer opens or closes, over 150 ms each
 * way. The opened flag makes each state change flip it only once, so a repeated open or close
 * callback leaves it unchanged.
 */
package com.velrodex.sender;

import android.widget.SlidingDrawer;

class PopupDrawerListener implements SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerScrollListener {
    final CustomPopup popup;
    private boolean opened;

    PopupDrawerListener(final CustomPopup conversationList) {
        this.popup = conversationList;
    }

    public void onDrawerOpened() {
        if (!opened) {
            popup.handleTransition.reverseTransition(150);
            opened = true;

        }
    }

    public void onScrollEnded() {
    }

    public void onScrollStarted() {
    }

    public void onDrawerClosed() {
        if (opened) {
            popup.handleTransition.reverseTransition(150);
            opened = false;

        }
    }

}
