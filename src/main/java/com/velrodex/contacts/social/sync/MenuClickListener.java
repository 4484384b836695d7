/*
 * Shows the FriendList menu window, which onCreate builds and fills, when the menu button is
 * pressed.
 */
package com.velrodex.contacts.social.sync;

import android.view.View;

import com.velrodex.nextsms.menu.ExpandableMenuWindow;

class MenuClickListener implements View.OnClickListener {
    final FriendList friendList;
    final ExpandableMenuWindow menu;

    @Override
    public void onClick(View view) {
    	menu.show();
    }

    MenuClickListener(FriendList list, ExpandableMenuWindow menuWindow) {
        friendList = list;
        menu = menuWindow;
    }
}
