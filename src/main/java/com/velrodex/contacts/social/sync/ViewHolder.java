package com.velrodex.contacts.social.sync;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one friend row in FriendAdapter.
 */
class ViewHolder {
    TextView localName;
    TextView realName;
    TextView matchStatus;
    ImageView profilePicture;
    ImageView contactPicture;
    Button bindButton;
    Button editButton;
}
