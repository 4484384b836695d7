/*
 * Background loader for friend photos, started by FriendList.startPictureLoader. It walks the
 * shown list but prefers the first visible friend still missing a photo. Each photo is read from
 * its cache file or else downloaded from the pic_square address and saved, and its row is updated
 * through PictureUpdater on the UI thread.
 */
package com.velrodex.contacts.social.sync;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class PictureLoader implements Runnable {
    final FriendList friendList;
    private final Set<Friend> failed = new HashSet<>();

    @Override
    public void run() {
        for (int i = 0; i < friendList.friends.size(); i++) {
            int friendPos = nextUnloaded(i);
            Friend friend = friendList.friends.get(friendPos);
            if (!friend.hasPhoto()) {
                File f = new File(friendList.getCacheDir(), friend.getPicTag());
                Bitmap image = PictureUtil.readBitmap(f);
                if (image == null) {
                    image = PictureUtil.downloadBitmap(friend.getPicSquare());
                }
                if (image != null) {
                    friend.setPhoto(image);
                    PictureUtil.saveBitmap(f, image);
                } else {
                    // Failed friends are remembered so nextUnloaded stops choosing them; otherwise
                    // a visible friend with no reachable picture would be picked again on every
                    // pass.
                    failed.add(friend);
                }
                postPicture(friend, friendPos);
                if (friendPos != i) {
                    // When a visible friend was served instead of position i, i does not advance.
                    // For example, at i 0 with rows 5 to 9 visible and row 5 unloaded, row 5 loads
                    // and position 0 is taken up again.
                    i--;
                }
            }
        }

    }

    private void postPicture(Friend friend, int friendPos) {
        friendList.runOnUiThread(new PictureUpdater(this, friendPos, friend));
    }

    // Prefers the first visible friend without a photo whose load has not failed, otherwise the
    // given position.
    private int nextUnloaded(int current) {
        int first = friendList.listView2.getFirstVisiblePosition();
        int last = friendList.listView2.getLastVisiblePosition();
        int next = -1;
        int i = first;
        do {
            if (i > last || i >= friendList.friends.size()) {
                break;
            }
            Friend f = friendList.friends.get(i);
            if (!f.hasPhoto() && !failed.contains(f)) {
                next = i;
                break;
            }
            i++;
        } while (true);
        if (next == -1) {
            next = current;
        }
        return next;
    }

    PictureLoader(FriendList list) {
        friendList = list;
    }
}
