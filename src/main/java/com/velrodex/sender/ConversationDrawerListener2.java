/*
 * Reacts to a sliding drawer in CustomConversationList by flipping its handle transition and
 * resizing either the conversation list or the preview layout. The opened flag makes each open or
 * close act only once, even if the callback repeats.
 */
package com.velrodex.sender;

import android.view.ViewGroup;
import android.widget.SlidingDrawer;

class ConversationDrawerListener2 implements SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerScrollListener {
    final CustomConversationList conversationList;
    private boolean opened;

    ConversationDrawerListener2(final CustomConversationList conversationList) {
        this.conversationList = conversationList;
    }

    public void onDrawerOpened() {
        if (!opened) {
            // reverseTransition(150) flips the handle drawable over 150 ms; the same call on close
            // flips it back.
            conversationList.handleTransition.reverseTransition(150);
            opened = true;
            ViewGroup.LayoutParams lp = conversationList.convList.getLayoutParams();
            ViewGroup.LayoutParams pl = conversationList.previewLayout.getLayoutParams();
            // With orientation value 1, the list is shortened to leave room for the drawer: screen
            // size 800 and drawer height 300 give 800 - 300 + 7 = 507. Otherwise the preview width
            // becomes screen size minus 230 scaled by density, e.g. 800 - 230 * 1.5 = 455.
            if (SenderUtils.getOrientation(conversationList.getApplicationContext()) == 1) {
                lp.width = ViewGroup.LayoutParams.FILL_PARENT;
                lp.height = SenderUtils.getScreenSize(true) - conversationList.previewDrawer.getHeight() + 7;
                conversationList.convList.setLayoutParams(lp);
            } else {
                pl.width = SenderUtils.getScreenSize(true) - (int) (230 * SenderUtils.getDensity());
                pl.height = ViewGroup.LayoutParams.FILL_PARENT;
                conversationList.previewLayout.setLayoutParams(pl);
            }

        }
    }

    public void onScrollEnded() {
    }

    public void onScrollStarted() {
    }

    public void onDrawerClosed() {
        if (opened) {
            conversationList.handleTransition.reverseTransition(150);
            opened = false;
            ViewGroup.LayoutParams lp = conversationList.convList.getLayoutParams();
            ViewGroup.LayoutParams pl = conversationList.previewLayout.getLayoutParams();
            // Closing undoes the resize by returning the changed dimensions to FILL_PARENT.
            if (SenderUtils.getOrientation(conversationList.getApplicationContext()) == 1) {
                lp.height = ViewGroup.LayoutParams.FILL_PARENT;
                conversationList.convList.setLayoutParams(lp);
            } else {
                pl.width = ViewGroup.LayoutParams.FILL_PARENT;
                pl.height = ViewGroup.LayoutParams.FILL_PARENT;
                conversationList.previewLayout.setLayoutParams(pl);
            }
        }
    }

}
