/*
 * Groups the avatar, name and status views of one row belonging to a SearchResultAdapter.
 */
package com.velrodex.sms.ui.im;

import android.widget.ImageView;
import android.widget.TextView;

class ProfileHolder {
    final SearchResultAdapter owner;
    ImageView avatarView;
    TextView nameText;
    TextView statusText;

    ProfileHolder(final SearchResultAdapter owner) {
        this.owner = owner;
    }
}
