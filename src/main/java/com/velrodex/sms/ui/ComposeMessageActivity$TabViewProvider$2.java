package com.velrodex.sms.ui;

import android.net.Uri;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecordListener;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.model.MediaAttachment;

import java.io.File;

/**
 * Attaches a finished voice recording and sends it straight away.
 */
class ComposeMessageActivity$TabViewProvider$2
    implements RecordListener
{
    final ComposeMessageActivity activity;

    ComposeMessageActivity$TabViewProvider$2(ComposeMessageActivity param95)
    {
        this.activity = param95;
    }

    @Override
    public void onRecordSaved(String paramString1, String paramString2)
    {
        // Switching to MMS first makes an audio-only message go out as MMS.
        if (!this.activity.hasAttachmentCount())
            this.activity.setMmsMode(true);
        Uri localUri = Uri.fromFile(new File(paramString1));
        if (localUri == null)
        {
            this.activity.updateMmsFlag(4, this.activity.hasAttachments());
        }
        else
        {
            try
            {
                // Velrodex channel recordings go in as a single media attachment carrying the
                // second string, others as slideshow audio.
                boolean bool = this.activity.isVelrodexChannel();
                if (bool)
                {
                    this.activity.currentMedia = new MediaAttachment(this.activity.getApplicationContext(), "audio/*", "hcaudio", localUri, 1, paramString2);
                    this.activity.attachmentEditor.setAttachment(this.activity.currentMedia, 3);
                }
                else
                {
                    this.activity.attachmentEditor.setAudioUri(localUri);
                    this.activity.attachmentEditor.setSlideshow(this.activity.slideshow, 3);
                }
                // Sending runs inside the try, so its exceptions of these types are handled like
                // attach failures.
                this.activity.chooseSimAndSend();
            }
            catch (MmsException localMmsException)
            {
                // An attach failure is logged and reported with a short toast naming the audio
                // type.
                AppLogger.logErrorThrowable("", "add audio failed", localMmsException);
                Toast.makeText(ComposeMessageActivity.activeInstance, this.activity.getFormattedString(R.string.failed_to_add_media, new Object[] { this.activity.getAudioTypeName() }), 0).show();
            }
            catch (SmsProtocolException localSmsProtocolException)
            {
                // A protocol error means the format is unsupported, so the user is asked to pick
                // different audio.
                ComposeLauncher.showErrorDialog(this.activity, this.activity.getFormattedString(R.string.unsupported_media_format, new Object[] { this.activity.getAudioTypeName() }), this.activity.getFormattedString(R.string.select_different_media, new Object[] { this.activity.getAudioTypeName() }));
            }
            catch (SmsArgumentException localSmsArgumentException)
            {
                // An argument error hands the URI to the general audio path instead.
                this.activity.handleAudioUri(localUri);
            }
        }
    }
}
