package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Hands the Uri captured at creation to attachMediaUri, ignoring which button was pressed.
 */
class ComposeMessageActivity$AttachUriClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final Uri uri;

  ComposeMessageActivity$AttachUriClickListener(ComposeMessageActivity activity, Uri uri) {
    this.activity = activity;
    this.uri = uri;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.attachMediaUri(this.uri);
  }
}
