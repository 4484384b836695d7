package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Hands the Uri captured at creation to attachMediaUri, ignoring which button was pressed.
 */
class ComposeMessageActivity$AttachUriClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final Uri uri;

  ComposeMessageActivity$AttachUriClickListener(ComposeMessageActivity paramComposeMessageActivity, Uri paramUri) {
    this.activity = paramComposeMessageActivity;
    this.uri = paramUri;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.attachMediaUri(this.uri);
  }
}
