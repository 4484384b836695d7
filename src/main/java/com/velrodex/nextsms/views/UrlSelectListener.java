package com.velrodex.nextsms.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/** Opens the link picked from a message's link chooser. */
class UrlSelectListener implements DialogInterface.OnClickListener {
    final MessageListItem item;
    final List<String> urls;

    UrlSelectListener(MessageListItem item, List<String> urls) {
        this.item = item;
        this.urls = urls;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only list rows have non-negative indices; button presses are ignored here.
        if (which >= 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(which)));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            item.getContext().startActivity(intent);
        }
    }
}
