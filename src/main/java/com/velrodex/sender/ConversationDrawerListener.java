/*
 * Resizes the conversation's preview views as its sliding drawer opens and closes, and reverses
 * the drawer handle's transition each time. The opened flag makes each handler act only on a real
 * change of state, so a repeated open or close event leaves the layout alone. Orientation is
 * checked at each event: portrait adjusts previewList and landscape adjusts previewLayout.
 */
package com.velrodex.sender;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

class ConversationDrawerListener implements SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerScrollListener {
    final CustomConversation conversation;

    ConversationDrawerListener(CustomConversation conv) {
        conversation = conv;
    }

    private boolean opened;

    @Override
    public void onDrawerOpened() {
        if (!opened) {
            conversation.handleDrawable.reverseTransition(150);
            opened = true;
            ViewGroup.LayoutParams params = conversation.previewList.getLayoutParams();
            ViewGroup.LayoutParams params2 = conversation.previewLayout.getLayoutParams();
            if (SenderUtils.getOrientation(conversation.getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT) {

                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                // Leaves room for the drawer plus 7 pixels. For example, a display height of 800
                // and a drawer height of 300 give 800 - 300 + 7 = 507.
                params.height = SenderUtils.getDisplayHeight(true) - conversation.drawer.getHeight() + 7;

                conversation.previewList.setLayoutParams(params);
            } else {
                // For example, a display height of 480 and a density of 1.5 give 480 - 345 = 135.
                params2.width = SenderUtils.getDisplayHeight(true) - (int) (230 * SenderUtils.getDensity());
                params2.height = ViewGroup.LayoutParams.FILL_PARENT;
                conversation.previewLayout.setLayoutParams(params2);
            }
        }
    }

    public void onDrawerClosed() {
        if (opened) {
            conversation.handleDrawable.reverseTransition(150);
            opened = false;
            ViewGroup.LayoutParams params = conversation.previewList.getLayoutParams();
            ViewGroup.LayoutParams params2 = conversation.previewLayout.getLayoutParams();
            if (SenderUtils.getOrientation(conversation.getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT) {
                // Only the height is restored here; the width set to FILL_PARENT on open stays as
                // it is.
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
                conversation.previewList.setLayoutParams(params);
            } else {
                params2.width = ViewGroup.LayoutParams.FILL_PARENT;
                params2.height = ViewGroup.LayoutParams.FILL_PARENT;

                conversation.previewLayout.setLayoutParams(params2);
            }
        }

    }

    /**
     * Scrolling needs no handling; the empty bodies only satisfy the scroll interface.
     */
    @Override
    public void onScrollEnded() {

    }

    @Override
    public void onScrollStarted() {

    }

}
