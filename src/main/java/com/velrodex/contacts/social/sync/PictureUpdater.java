/*
 * Runs on the UI thread to put a newly loaded photo into its row when that row is on screen.
 */
package com.velrodex.contacts.social.sync;

import android.view.View;
import android.widget.ImageView;

import com.velrodex.nextsms.R;

class PictureUpdater implements Runnable {
    final PictureLoader owner;
    final int friendPos;
    final Friend friend;

    @Override
    public void run() {
        // Children exist only for visible rows, so position 12 with row 10 first gives child 2,
        // and an off-screen row gives null.
        View view = owner.friendList.listView2.getChildAt(friendPos - owner.friendList.listView2.getFirstVisiblePosition());
        if (view != null) {
            ImageView image = (ImageView) view.findViewById(R.id.profile_picture);
            if (friend.hasPhoto()) {
                image.setImageBitmap(friend.getPhoto());
            }
        }
    }

    PictureUpdater(PictureLoader outer, int position, Friend loadedFriend) {
        owner = outer;
        friendPos = position;
        friend = loadedFriend;
    }
}
