package com.velrodex.sms.ui;

import android.net.Uri;

/**
 * Runnable that captures every sendMms argument, so the send can run later or on another thread.
 */
class ComposeMessageActivity$SendMmsRunnable
    implements Runnable
{
    final ComposeMessageActivity activity;
    final String[] addresses;
    final int flag;
    final int mode;
    final String subject;
    final String text;
    final Uri uri;
    final int sliceIndex;

    ComposeMessageActivity$SendMmsRunnable(ComposeMessageActivity paramComposeMessageActivity, String[] paramArrayOfString, String paramString1, int paramInt1, Uri paramUri, int paramInt2, int paramInt3, String paramString2)
    {
        this.activity = paramComposeMessageActivity;
        this.addresses = paramArrayOfString;
        this.text = paramString1;
        this.mode = paramInt1;
        this.uri = paramUri;
        this.sliceIndex = paramInt2;
        this.flag = paramInt3;
        this.subject = paramString2;
    }

    @Override
    public void run()
    {
        // Arguments are passed in the same order the constructor received them.
        this.activity.sendMms(this.addresses, this.text, this.mode, this.uri, this.sliceIndex, this.flag, this.subject);
    }
}
