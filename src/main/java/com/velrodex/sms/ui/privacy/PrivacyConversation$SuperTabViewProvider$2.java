package com.velrodex.sms.ui.privacy;

import android.net.Uri;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecordListener;
import com.velrodex.sms.MessageSizeException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.ui.ComposeLauncher;

import java.io.File;

/**
 * Takes a finished recording from the record popup, attaches it as audio and then sends.
 */
class PrivacyConversation$SuperTabViewProvider$2
  implements RecordListener
{
  final PrivacyConversation$SuperTabViewProvider outer;

  PrivacyConversation$SuperTabViewProvider$2(PrivacyConversation$SuperTabViewProvider param65)
  {
    this.outer = param65;
  }

  @Override
  public void onRecordSaved(String paramString1, String paramString2)
  {
    // Attachment mode is switched on before the audio is attached.
    if (!this.outer.conversation.hasAttachments())
      this.outer.conversation.setAttachmentMode(true);
    Uri localUri = Uri.fromFile(new File(paramString1));
    if (localUri == null)
    {
      this.outer.conversation.updateModeFlag(4, this.outer.conversation.hasAttachmentContent());
    }
    else
    {
      try
      {
        // In compose mode the file is wrapped as a MediaAttachment kept in pendingAudio. Otherwise
        // it is added to the slideshow. Both paths set attachment type 3.
        if (this.outer.conversation.isComposeMode())
        {
          this.outer.conversation.pendingAudio = new MediaAttachment(this.outer.conversation.getApplicationContext(), "audio/*", "hcaudio", localUri, 1, paramString2);
          this.outer.conversation.workingMessage.setAttachment(this.outer.conversation.pendingAudio, 3);
        }
        else
        {
          this.outer.conversation.workingMessage.addAudio(localUri);
          this.outer.conversation.workingMessage.setAttachment(this.outer.conversation.slideshow, 3);
        }
        // This runs only if attaching did not throw. Each of the three exceptions below skips the
        // send.
        this.outer.conversation.chooseSimAndSend();
      }
      catch (MmsException localMmsException)
      {
        AppLogger.logErrorThrowable("", "add audio failed", localMmsException);
        Toast.makeText(PrivacyConversation.instance, this.outer.conversation.formatString(R.string.failed_to_add_media, this.outer.conversation.getAudioTypeName()), 0).show();
      }
      catch (SmsProtocolException localSmsProtocolException)
      {
        ComposeLauncher.showErrorDialog(this.outer.conversation, this.outer.conversation.formatString(R.string.unsupported_media_format, this.outer.conversation.getAudioTypeName()), this.outer.conversation.formatString(R.string.select_different_media, this.outer.conversation.getAudioTypeName()));
      }
      catch (MessageSizeException localMessageSizeException)
      {
        // An oversized recording is reported by its file URI.
        this.outer.conversation.onAttachmentTooLarge(localUri);
      }
    }
  }
}
