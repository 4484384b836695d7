/*
 * Runnable that holds every argument of an MMS send and passes them unchanged to the activity's
 * sendMms when run, so the call can be scheduled rather than made inline.
 */
package com.velrodex.sms.ui;

import android.net.Uri;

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

    /**
     * Parameters follow sendMms's argument order rather than the field declaration order, so
     * callers pass them as sendMms expects.
     */
    ComposeMessageActivity$SendMmsRunnable(ComposeMessageActivity activity, String[] addresses, String text, int mode, Uri uri, int sliceIndex, int flag, String subject)
    {
        this.activity = activity;
        this.addresses = addresses;
        this.text = text;
        this.mode = mode;
        this.uri = uri;
        this.sliceIndex = sliceIndex;
        this.flag = flag;
        this.subject = subject;
    }

    @Override
    public void run()
    {
        this.activity.sendMms(this.addresses, this.text, this.mode, this.uri, this.sliceIndex, this.flag, this.subject);
    }
}
